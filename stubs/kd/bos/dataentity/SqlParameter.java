package kd.bos.dataentity;

/** Stand-in for the platform: a SQL parameter, bound by its position. */
public class SqlParameter {
    private final Object value;

    public SqlParameter(String name, int sqlType, Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
