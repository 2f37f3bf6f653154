package com.ixronex.xiandan.provider;

/**
 * One column of a table: the column's name and its SQLite type (the table's name is passed but not
 * kept). toString gives the column name, so a spec can stand in a selection string.
 */
public class DBColSpec {
    public enum ColType {
        INTEGER,
        TEXT,
    }

    public final String name;
    public final ColType type;

    public DBColSpec(String table, String name, ColType type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String toString() {
        return name;
    }
}
