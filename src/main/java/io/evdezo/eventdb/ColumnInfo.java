/*
 * Describes one table column: its position in a cursor row, the SQL storage type chosen from a
 * Java class, whether it may be null, and its name.
 */
package io.evdezo.eventdb;

public class ColumnInfo {

    public String columnName;
    public int index;
    public String sqlType;
    public boolean nullable;

    public ColumnInfo(int index, Class<? extends Object> affinity, boolean nullable, String columnName) {
        this.index = index;
        String afn;
        // Long and Integer map to INTEGER, Double and Float to REAL, and String to TEXT; any other
        // class, such as byte[].class, falls through to BLOB.
        if (affinity.equals(Long.class) || affinity.equals(Integer.class)) {
            afn = "INTEGER";
        } else if (affinity.equals(Double.class) || affinity.equals(Float.class)) {
            afn = "REAL";
        } else if (affinity.equals(String.class)) {
            afn = "TEXT";
        } else {
            afn = "BLOB";
        }

        this.sqlType = afn;
        this.nullable = nullable;
        this.columnName = columnName;
    }
}
