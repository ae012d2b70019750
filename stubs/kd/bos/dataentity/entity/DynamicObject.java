package kd.bos.dataentity.entity;

import java.util.Map;

/**
 * Stand-in of the host platform's entity object (the platform can't be had here; see README): the
 * selected fields of one queried row, by their dotted names.
 */
public class DynamicObject {

    private final Map<String, Object> values;

    public DynamicObject(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String field) {
        return values.get(field);
    }

    public String getString(String field) {
        Object value = values.get(field);
        return value == null ? null : String.valueOf(value);
    }
}
