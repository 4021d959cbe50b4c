package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

/** Stand-in for the platform: the grid of the entry that has its key; a link click reaches its listeners. */
public class EntryGrid extends Control {
    private final List<HyperLinkClickListener> listeners = new ArrayList<>();

    public void addHyperClickListener(HyperLinkClickListener listener) {
        listeners.add(listener);
    }

    public String getEntryKey() {
        return getKey();
    }

    public void setColumnProperty(String field, String property, Object value) {
        send("setColumnProperty", field + " " + property + " " + value);
    }

    public void click(String fieldName, int rowIndex) {
        for (HyperLinkClickListener listener : listeners) {
            listener.hyperLinkClick(new HyperLinkClickEvent(this, fieldName, rowIndex));
        }
    }
}
