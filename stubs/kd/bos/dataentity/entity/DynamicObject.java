package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;

/** Stand-in for the platform: a data row; a path such as objectname.id gives the id set on objectname. */
public class DynamicObject extends LinkedHashMap<String, Object> {
    public Object get(String name) {
        if (!containsKey(name) && name.endsWith(".id")) {
            return super.get(name.substring(0, name.length() - 3));
        }
        return super.get(name);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }
}
