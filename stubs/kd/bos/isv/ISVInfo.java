package kd.bos.isv;

/** Stand-in for the platform: a user's developer (ISV) identity. */
public class ISVInfo {
    private final String id;

    public ISVInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
