package kd.bos.metadata.dao;

/** Stand-in for the platform: the kinds of metadata, each with its design table. */
public enum MetaCategory {
    Form("t_meta_formdesign"), Entity("t_meta_entitydesign");

    final String table;

    MetaCategory(String table) {
        this.table = table;
    }
}
