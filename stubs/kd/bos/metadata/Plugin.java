package kd.bos.metadata;

/** Stand-in for the platform: a plugin registered in metadata. */
public class Plugin {
    private final String className;
    private final boolean enabled;
    private final boolean inherit;
    private final String description;

    public Plugin(String className, boolean enabled, boolean inherit, String description) {
        this.className = className;
        this.enabled = enabled;
        this.inherit = inherit;
        this.description = description;
    }

    public String getClassName() {
        return className;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isInherit() {
        return inherit;
    }

    public String getDescription() {
        return description;
    }
}
