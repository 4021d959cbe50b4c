package kd.bos.metadata.entity.operation;

import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.Plugin;

/** Stand-in for the platform: an entity's operation with its plugins. */
public class Operation {
    private final LocaleString name;
    private final String key;
    private final List<Plugin> plugins;

    public Operation(LocaleString name, String key, List<Plugin> plugins) {
        this.name = name;
        this.key = key;
        this.plugins = plugins;
    }

    public LocaleString getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }
}
