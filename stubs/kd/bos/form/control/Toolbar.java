package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

/** Stand-in for the platform: a toolbar; a user's item click reaches its item listeners. */
public class Toolbar extends Control {
    private final List<AbstractFormPlugin> listeners = new ArrayList<>();

    public void addItemClickListener(AbstractFormPlugin plugin) {
        listeners.add(plugin);
    }

    public void click(String itemKey, String operationKey) {
        for (AbstractFormPlugin plugin : listeners) {
            plugin.itemClick(new ItemClickEvent(this, itemKey, operationKey));
        }
    }
}
