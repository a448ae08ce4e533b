/*
 * Evaluates criteria operators for one data type. Each public check takes the expected values from
 * criteria and the attribute's actual text, and returns a match. The aggregation methods reduce a
 * map of value to occurrence count to one result. Comparisons go through helpers that return null
 * when either side is missing or does not parse, and every check treats that null as no match.
 * Most checks use only the first expected value, while in and isContainedIn try each one.
 */
package io.evdezo.h;

import io.evdezo.core.criteria.datatype.DataType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The comparison rules of one data type. Values come from criteria JSON, the actual value is the
 * attribute's text; a null actual value matches no positive check.
 */
public class CriteriaDataType {

    /**
     * Chooses the rules in order and same. Types other than number, version, string, array, date
     * and bool fall back to text comparison.
     */
    public final DataType dataType;

    public CriteriaDataType(DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * Parses the value's text as a double after trimming. "  3.5 " gives 3.5; null or non-numeric
     * text such as "abc" gives null.
     */
    private static Double toNumber(Object value) {
        if (value == null) return null;
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Orders two values by the type: numbers and versions by value, others as text. Null when they
     * can't be compared.
     */
    private Integer order(String actual, Object expected) {
        if (actual == null || expected == null) return null;
        // Numbers need both sides to parse: "10" against 9 gives 1. Version goes to
        // compareVersions. Every other type, date included, compares text lexicographically, where
        // "10" sorts before "9".
        if (dataType == DataType.number) {
            Double a = toNumber(actual), b = toNumber(expected);
            return a == null || b == null ? null : Double.compare(a, b);
        }
        if (dataType == DataType.version) {
            return compareVersions(actual, expected.toString());
        }
        return actual.compareTo(expected.toString());
    }

    private boolean same(String actual, Object expected) {
        if (actual == null || expected == null) return false;
        // Text types need exact text. For bool, any text other than "true" in any case counts as
        // false, so "no" equals "false". Numbers and versions match when order is 0, so "2.0"
        // equals 2, and version "1.0" equals "1".
        if (dataType == DataType.string || dataType == DataType.array || dataType == DataType.date) {
            return actual.equals(expected.toString());
        }
        if (dataType == DataType.bool) {
            return Boolean.parseBoolean(actual.trim()) == Boolean.parseBoolean(expected.toString().trim());
        }
        Integer order = order(actual, expected);
        return order != null && order == 0;
    }

    /**
     * A null or empty list gives null, which then fails every positive check.
     */
    private static Object first(ArrayList<Object> values) {
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public boolean equal(ArrayList<Object> values, String actual) {
        return same(actual, first(values));
    }

    public boolean notEqual(ArrayList<Object> values, String actual) {
        // A missing attribute is neither equal nor not equal. With values [5] and actual "6" this
        // is true.
        return actual != null && !equal(values, actual);
    }

    public boolean in(ArrayList<Object> values, String actual) {
        // A null list matches nothing. Each value is tried with the type's own equality, so for
        // numbers "3" is in [1, 3.0].
        if (values == null) return false;
        for (Object value : values) {
            if (same(actual, value)) return true;
        }
        return false;
    }

    public boolean notIn(ArrayList<Object> values, String actual) {
        return actual != null && !in(values, actual);
    }

    /**
     * True when the actual text contains any of the values.
     */
    public boolean isContainedIn(ArrayList<Object> values, String actual) {
        // Plain substring test on text, whatever the type; null entries are skipped. With values
        // ["ab", null], actual "cab" matches.
        if (values == null || actual == null) return false;
        for (Object value : values) {
            if (value != null && actual.contains(value.toString())) return true;
        }
        return false;
    }

    public boolean isNotContainedIn(ArrayList<Object> values, String actual) {
        return actual != null && !isContainedIn(values, actual);
    }

    public boolean lessThan(ArrayList<Object> values, String actual) {
        // The four ordering checks share order, and a null result makes each false. For numbers,
        // actual "abc" is neither less nor greater than 5.
        Integer order = order(actual, first(values));
        return order != null && order < 0;
    }

    public boolean greaterThan(ArrayList<Object> values, String actual) {
        Integer order = order(actual, first(values));
        return order != null && order > 0;
    }

    public boolean lessThanOrEqual(ArrayList<Object> values, String actual) {
        Integer order = order(actual, first(values));
        return order != null && order <= 0;
    }

    public boolean greaterThanOrEqual(ArrayList<Object> values, String actual) {
        Integer order = order(actual, first(values));
        return order != null && order >= 0;
    }

    /**
     * A date as milliseconds: a number is taken as such, other text is read with the format
     * ("yyyy-MM-dd" when none is given).
     */
    private static Long toMillis(Object value, String dateFormat) {
        if (value == null) return null;
        Double number = toNumber(value);
        // Numeric text is taken as milliseconds before any format is tried, and a fraction is cut
        // off by longValue, so "1000.9" gives 1000. A pattern that is not valid throws
        // IllegalArgumentException and gives null. A new formatter is built on each call.
        if (number != null) return number.longValue();
        try {
            Date date = new SimpleDateFormat(dateFormat == null ? "yyyy-MM-dd" : dateFormat, Locale.US).parse(value.toString());
            return date == null ? null : date.getTime();
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Integer compareDates(String actual, Object expected, String dateFormat) {
        // Both sides are read with the same format; if either fails to parse, all three date
        // checks are false.
        Long a = toMillis(actual, dateFormat), b = toMillis(expected, dateFormat);
        return a == null || b == null ? null : Long.compare(a, b);
    }

    public boolean datePriorTo(ArrayList<Object> values, String actual, String dateFormat) {
        Integer order = compareDates(actual, first(values), dateFormat);
        return order != null && order < 0;
    }

    public boolean datePost(ArrayList<Object> values, String actual, String dateFormat) {
        Integer order = compareDates(actual, first(values), dateFormat);
        return order != null && order > 0;
    }

    public boolean dateEqual(ArrayList<Object> values, String actual, String dateFormat) {
        Integer order = compareDates(actual, first(values), dateFormat);
        return order != null && order == 0;
    }

    /**
     * Compares dotted versions part by part as numbers, a missing part counting as 0: "1.10" is
     * above "1.9". Null when a part is not a number.
     */
    private static Integer compareVersions(String actual, String expected) {
        // Returns at the first unequal part, so later parts are never parsed. "1.10" against "1.9"
        // gives 1, and "2" against "2.0.0" gives 0. "2.x" against "1.x" gives 1 before "x" is
        // read, while "1.x" against "1.y" gives null.
        String[] a = actual.trim().split("\\."), b = expected.trim().split("\\.");
        try {
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                long x = i < a.length ? Long.parseLong(a[i]) : 0, y = i < b.length ? Long.parseLong(b[i]) : 0;
                if (x != y) return Long.compare(x, y);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return 0;
    }

    private static Integer versionOrder(String actual, Object expected) {
        // Applies version rules whatever the data type, so the version checks also work on a
        // string attribute.
        return actual == null || expected == null ? null : compareVersions(actual, expected.toString());
    }

    public boolean versionEqual(ArrayList<Object> values, String actual) {
        Integer order = versionOrder(actual, first(values));
        return order != null && order == 0;
    }

    public boolean versionGreaterThan(ArrayList<Object> values, String actual) {
        Integer order = versionOrder(actual, first(values));
        return order != null && order > 0;
    }

    public boolean versionGreaterThanOrEqual(ArrayList<Object> values, String actual) {
        Integer order = versionOrder(actual, first(values));
        return order != null && order >= 0;
    }

    public boolean versionLessThan(ArrayList<Object> values, String actual) {
        Integer order = versionOrder(actual, first(values));
        return order != null && order < 0;
    }

    public boolean versionLessThanOrEqual(ArrayList<Object> values, String actual) {
        Integer order = versionOrder(actual, first(values));
        return order != null && order <= 0;
    }

    public boolean regex(ArrayList<Object> values, String actual) {
        Object pattern = first(values);
        if (actual == null || pattern == null) return false;
        try {
            // The pattern must match the whole actual text, so "ab" does not match "cab". A
            // pattern that fails to compile is no match. The pattern is compiled again on each
            // call.
            return Pattern.compile(pattern.toString()).matcher(actual).matches();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    /**
     * The number of occurrences counted, whatever the type.
     */
    public Object count(HashMap<Object, Integer> counts) {
        // Null counts are skipped: {"a":2, "b":3} gives 5, and an empty map gives 0. The map
        // itself must not be null.
        int total = 0;
        for (Integer n : counts.values()) total += n == null ? 0 : n;
        return total;
    }

    /**
     * Sum of each numeric value times its occurrences; null for types that are not numbers.
     */
    public Object sum(HashMap<Object, Integer> counts) {
        // Keys that don't parse as numbers are skipped, so {"2":3, "x":1} gives 6.0. The result is
        // a Double even when every value is whole.
        if (dataType != DataType.number) return null;
        double total = 0;
        for (Map.Entry<Object, Integer> entry : counts.entrySet()) {
            Double value = toNumber(entry.getKey());
            if (value != null && entry.getValue() != null) total += value * entry.getValue();
        }
        return total;
    }

    /**
     * Weighted by occurrences: {"2":1, "4":3} gives (2 + 12) / 4 = 3.5. When no numeric key has a
     * count, including an empty map, the result is null rather than 0.
     */
    public Object average(HashMap<Object, Integer> counts) {
        if (dataType != DataType.number) return null;
        double total = 0;
        int n = 0;
        for (Map.Entry<Object, Integer> entry : counts.entrySet()) {
            Double value = toNumber(entry.getKey());
            if (value != null && entry.getValue() != null) {
                total += value * entry.getValue();
                n += entry.getValue();
            }
        }
        return n == 0 ? null : total / n;
    }

    /**
     * Counts play no part. Keys that aren't numbers are skipped, and the result is null when none
     * parse.
     */
    public Object min(HashMap<Object, Integer> counts) {
        if (dataType != DataType.number) return null;
        Double min = null;
        for (Object key : counts.keySet()) {
            Double value = toNumber(key);
            if (value != null && (min == null || value < min)) min = value;
        }
        return min;
    }

    /**
     * Mirrors min: {"3":1, "7":5} gives 7.0.
     */
    public Object max(HashMap<Object, Integer> counts) {
        if (dataType != DataType.number) return null;
        Double max = null;
        for (Object key : counts.keySet()) {
            Double value = toNumber(key);
            if (value != null && (max == null || value > max)) max = value;
        }
        return max;
    }
}
