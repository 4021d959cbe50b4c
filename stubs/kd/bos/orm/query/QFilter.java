package kd.bos.orm.query;

/** Stand-in for the platform: a filter on one field, turned into SQL with its value as a parameter. */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public String toSql() {
        return property + " " + cp + " ?";
    }

    public Object getValue() {
        return value;
    }
}
