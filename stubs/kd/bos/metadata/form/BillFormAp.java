package kd.bos.metadata.form;

import java.util.List;

import kd.bos.metadata.Plugin;

/** Stand-in for the platform: a bill form's root element, with its list, mobile and mobile list metadata. */
public class BillFormAp extends FormAp {
    private final FormMetadata listMeta;
    private final FormMetadata mobMeta;
    private final FormMetadata mobListMeta;

    public BillFormAp(List<Plugin> plugins, FormMetadata listMeta, FormMetadata mobMeta, FormMetadata mobListMeta) {
        super(plugins);
        this.listMeta = listMeta;
        this.mobMeta = mobMeta;
        this.mobListMeta = mobListMeta;
    }

    public FormMetadata getListMeta() {
        return listMeta;
    }

    public FormMetadata getMobMeta() {
        return mobMeta;
    }

    public FormMetadata getMobListMeta() {
        return mobListMeta;
    }
}
