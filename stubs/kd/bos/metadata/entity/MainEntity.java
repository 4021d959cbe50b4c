package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.entity.operation.Operation;

/** Stand-in for the platform: an entity's root, with its operations. */
public class MainEntity {
    private final List<Operation> operations;

    public MainEntity() {
        this(new ArrayList<>());
    }

    public MainEntity(List<Operation> operations) {
        this.operations = operations;
    }

    public List<Operation> getOperations() {
        return operations;
    }
}
