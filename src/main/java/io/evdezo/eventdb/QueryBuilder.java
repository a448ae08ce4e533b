/*
 * Assembles an SQL string by appending fragments to a list in call order and concatenating them in
 * build. No separators are added, so callers supply the spacing and keywords such as WHERE
 * themselves. Only values passed to appendEquals are quoted; column names and numbers are inserted
 * as given.
 */
package io.evdezo.eventdb;

import io.evdezo.core.logger.HSLLogger;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder {

    public final List<String> conditions;

    public QueryBuilder() {
        this.conditions = new ArrayList<>();
    }

    public void appendEquals(String key, String value, String operator) {
        // quotes inside the value are doubled so they stay part of the SQL literal
        String escaped = value == null ? null : value.replace("'", "''");
        conditions.add(key + operator + "'" + escaped + "'");
    }

    public void appendAnd() {
        conditions.add(" AND ");
    }

    public void appendOrderBy(boolean descending, String column) {
        if (descending) {
            conditions.add(" ORDER BY " + column + " DESC");
        } else {
            conditions.add(" ORDER BY " + column);
        }
    }

    public void appendBetween(String columnName, long from, long till) {
        // The bounds go in unquoted, and BETWEEN includes both ends, so TS BETWEEN 100 AND 200
        // matches 100 and 200.
        conditions.add(columnName + " BETWEEN " + from + " AND " + till);
    }

    public String build() {
        StringBuilder buf = new StringBuilder();
        int conditionCount = conditions.size();
        for (int i = 0; i < conditionCount; i++) {
            buf.append(conditions.get(i));
        }
        HSLLogger.d("Query:        " + buf);
        return buf.toString();
    }
}
