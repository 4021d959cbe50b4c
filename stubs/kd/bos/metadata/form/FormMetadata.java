package kd.bos.metadata.form;

/** Stand-in for the platform: a form's metadata and the app that it belongs to. */
public class FormMetadata {
    private final FormAp rootAp;
    private final String bizappId;

    public FormMetadata() {
        this(new FormAp(), null);
    }

    public FormMetadata(FormAp rootAp, String bizappId) {
        this.rootAp = rootAp;
        this.bizappId = bizappId;
    }

    public FormAp getRootAp() {
        return rootAp;
    }

    public String getBizappId() {
        return bizappId;
    }
}
