package kd.bos.metadata.entity;

import java.util.List;

import kd.bos.metadata.Plugin;
import kd.bos.metadata.entity.operation.Operation;

/** Stand-in for the platform: a base-data entity, with its base-data controller plugins. */
public class BaseEntity extends MainEntity {
    private final List<Plugin> basedataControllers;

    public BaseEntity(List<Operation> operations, List<Plugin> basedataControllers) {
        super(operations);
        this.basedataControllers = basedataControllers;
    }

    public List<Plugin> getBasedataControllers() {
        return basedataControllers;
    }
}
