package kd.bos.orm.query;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the host platform's query filter (the platform can't be had here; see README).
 * A condition on one property, to which and() and or() add further filters in place; the chain
 * reads as SQL reads "A and B or C", each added filter counting as one parenthesised term.
 */
public class QFilter {

    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nests = new ArrayList<>();
    private final List<Boolean> nestIsOr = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        return nest(false, filter);
    }

    public QFilter and(String property, String cp, Object value) {
        return nest(false, new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        return nest(true, filter);
    }

    private QFilter nest(boolean isOr, QFilter filter) {
        nests.add(filter);
        nestIsOr.add(isOr);
        return this;
    }

    /** Whether a row, keyed by property name, meets this filter and all that were added to it. */
    public boolean test(Map<String, Object> row) {
        boolean any = false;
        boolean run = testOwn(row.get(property));
        for (int i = 0; i < nests.size(); i++) {
            if (nestIsOr.get(i)) {
                any = any || run;
                run = nests.get(i).test(row);
            } else {
                run = run && nests.get(i).test(row);
            }
        }
        return any || run;
    }

    private boolean testOwn(Object actual) {
        switch (cp) {
            case "is null":
                return actual == null;
            case "is not null":
                return actual != null;
            case "in":
                for (Object item : (Object[]) value) {
                    if (actual != null && compareValues(actual, item) == 0) {
                        return true;
                    }
                }
                return false;
            case "=":
                return actual != null && compareValues(actual, value) == 0;
            case "!=":
                return actual != null && compareValues(actual, value) != 0;
            case ">=":
                return actual != null && compareValues(actual, value) >= 0;
            // Any other compare type throws here, although the platform's QFilter also accepts
            // others such as like, <, > and not in.
            default:
                throw new IllegalArgumentException("unsupported compare type: " + cp);
        }
    }

    /**
     * Orders two stored or given values across JSON and Java types: dates (or date strings) by
     * time, numbers (or numeric strings) by value, anything else by its text; null comes first.
     */
    public static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        Date dateA = toDate(a);
        Date dateB = toDate(b);
        if (dateA != null && dateB != null) {
            return dateA.compareTo(dateB);
        }
        BigDecimal numberA = toNumber(a);
        BigDecimal numberB = toNumber(b);
        if (numberA != null && numberB != null) {
            return numberA.compareTo(numberB);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static Date toDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        String text = String.valueOf(value);
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }

    private static BigDecimal toNumber(Object value) {
        try {
            return new BigDecimal(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
