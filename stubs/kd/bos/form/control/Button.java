package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.plugin.AbstractFormPlugin;

/** Stand-in for the platform: a button; a user's click reaches its click listeners. */
public class Button extends Control {
    private final List<AbstractFormPlugin> listeners = new ArrayList<>();

    public void addClickListener(AbstractFormPlugin plugin) {
        listeners.add(plugin);
    }

    public void click() {
        for (AbstractFormPlugin plugin : listeners) {
            plugin.click(new EventObject(this));
        }
    }
}
