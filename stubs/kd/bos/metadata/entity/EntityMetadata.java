package kd.bos.metadata.entity;

/** Stand-in for the platform: an entity's metadata. */
public class EntityMetadata {
    private final MainEntity rootEntity;

    public EntityMetadata() {
        this(new MainEntity());
    }

    public EntityMetadata(MainEntity rootEntity) {
        this.rootEntity = rootEntity;
    }

    public MainEntity getRootEntity() {
        return rootEntity;
    }
}
