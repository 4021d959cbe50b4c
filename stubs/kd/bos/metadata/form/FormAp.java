package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.Plugin;

/** Stand-in for the platform: a form's root element, with its plugins. */
public class FormAp {
    private final List<Plugin> plugins;

    public FormAp() {
        this(new ArrayList<>());
    }

    public FormAp(List<Plugin> plugins) {
        this.plugins = plugins;
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }
}
