package com.ixronex.xiandan.provider;

/**
 * One column of a table: the table's name, the column's name and its SQLite type. toString gives
 * the column name, so a spec can stand in a selection string.
 */
public class DBColSpec {
    public enum ColType {
        INTEGER,
        TEXT,
    }

    public final String table;
    public final String name;
    public final ColType type;

    public DBColSpec(String table, String name, ColType type) {
        this.table = table;
        this.name = name;
        this.type = type;
    }

    @Override
    public String toString() {
        return name;
    }
}
