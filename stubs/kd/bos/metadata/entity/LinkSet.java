package kd.bos.metadata.entity;

import java.util.List;

import kd.bos.metadata.Plugin;

/** Stand-in for the platform: a bill's link set, with its plugins. */
public class LinkSet {
    private final List<Plugin> plugIns;

    public LinkSet(List<Plugin> plugIns) {
        this.plugIns = plugIns;
    }

    public List<Plugin> getPlugIns() {
        return plugIns;
    }
}
