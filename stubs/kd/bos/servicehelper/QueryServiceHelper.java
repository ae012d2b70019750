package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
 * Stand-in of the host platform's query service (the platform can't be had here; see README). Its
 * database is one JSON object that maps each entity name to an array of flat rows, one row per
 * entry line, keyed by dotted field names. Filters, order and top are applied to those rows.
 */
public class QueryServiceHelper {

    private static JSONObject database = new JSONObject();

    /** Sets the database that every later query reads. */
    public static void setData(JSONObject data) {
        database = data;
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBys) {
        return queryDataSet(algoKey, entityName, selectFields, filters, orderBys, -1);
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBys, int top) {
        List<Row> rows = new ArrayList<>();
        for (Map<String, Object> values : select(entityName, selectFields, filters, orderBys, top)) {
            rows.add(new Row(values));
        }
        return new DataSet(rows);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return query(entityName, selectFields, filters, null, -1);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters,
            String orderBys, int top) {
        DynamicObjectCollection objects = new DynamicObjectCollection();
        for (Map<String, Object> values : select(entityName, selectFields, filters, orderBys, top)) {
            objects.add(new DynamicObject(values));
        }
        return objects;
    }

    /** The rows of an entity that meet every filter, ordered, cut to top (when not negative), each with the selected fields. */
    private static List<Map<String, Object>> select(String entityName, String selectFields, QFilter[] filters,
            String orderBys, int top) {
        List<Map<String, Object>> matched = new ArrayList<>();
        JSONArray table = database.optJSONArray(entityName);
        for (int i = 0; table != null && i < table.size(); i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            JSONObject stored = table.getJSONObject(i);
            for (Object key : stored.keySet()) {
                Object value = stored.get(key);
                row.put((String) key, value instanceof JSONNull ? null : value);
            }
            boolean meets = true;
            for (QFilter filter : filters) {
                meets = meets && filter.test(row);
            }
            if (meets) {
                matched.add(row);
            }
        }
        if (orderBys != null) {
            String[] orders = orderBys.split(",");
            matched.sort((a, b) -> {
                for (String order : orders) {
                    String[] parts = order.trim().split("\\s+");
                    int result = QFilter.compareValues(a.get(parts[0]), b.get(parts[0]));
                    if (result != 0) {
                        return parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? -result : result;
                    }
                }
                return 0;
            });
        }
        List<Map<String, Object>> selected = new ArrayList<>();
        for (Map<String, Object> row : matched) {
            if (top >= 0 && selected.size() >= top) {
                break;
            }
            Map<String, Object> values = new LinkedHashMap<>();
            for (String field : selectFields.split(",")) {
                values.put(field.trim(), row.get(field.trim()));
            }
            selected.add(values);
        }
        return selected;
    }
}
