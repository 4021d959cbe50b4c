package kd.bos.metadata.entity;

import java.util.List;

import kd.bos.metadata.entity.operation.Operation;

/** Stand-in for the platform: a bill entity, with its link set. */
public class BillEntity extends MainEntity {
    private final LinkSet linkSet;

    public BillEntity(List<Operation> operations, LinkSet linkSet) {
        super(operations);
        this.linkSet = linkSet;
    }

    public LinkSet getLinkSet() {
        return linkSet;
    }
}
