package kd.bos.form.events;

import java.util.EventObject;

/** Stand-in for the platform: a page is about to close. */
public class BeforeClosedEvent extends EventObject {
    public BeforeClosedEvent(Object source) {
        super(source);
    }
}
