package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * Stand-in of the host platform's data set (the platform can't be had here; see README): the rows
 * a query returned, in order.
 */
public class DataSet implements Iterable<Row>, AutoCloseable {

    private final List<Row> rows;

    public DataSet(List<Row> rows) {
        this.rows = rows;
    }

    public DataSet copy() {
        return new DataSet(new ArrayList<>(rows));
    }

    /**
     * Keeps the rows that meet an expression "field = value", where the value is a number or a
     * string in single quotes.
     */
    public DataSet filter(String expression) {
        int at = expression.indexOf('=');
        String field = expression.substring(0, at).trim();
        String value = expression.substring(at + 1).trim();
        if (value.startsWith("'") && value.endsWith("'")) {
            value = value.substring(1, value.length() - 1);
        }
        QFilter filter = new QFilter(field, "=", value);
        List<Row> kept = new ArrayList<>();
        for (Row row : rows) {
            if (filter.test(row.values())) {
                kept.add(row);
            }
        }
        return new DataSet(kept);
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.iterator();
    }

    /**
     * Does nothing here, whereas closing a platform data set releases what its query holds.
     */
    @Override
    public void close() {
    }
}
