package kd.bos.algo;

import java.util.Map;

/**
 * Stand-in of the host platform's data-set row (the platform can't be had here; see README):
 * the selected fields of one row, by their dotted names.
 */
public class Row {

    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String field) {
        return values.get(field);
    }

    public String getString(String field) {
        Object value = values.get(field);
        return value == null ? null : String.valueOf(value);
    }

    public Long getLong(String field) {
        Object value = values.get(field);
        if (value == null) {
            return null;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
    }

    Map<String, Object> values() {
        return values;
    }
}
