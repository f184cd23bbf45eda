package com.zalrara.pluto.util;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/**
 * SQLite helpers for the report tables.
 */
public class KoalaSqliteUtil {

    /**
     * Creates the table, if missing, with an auto-increment integer key named idColumn and one
     * column per entry of columns (name to SQL type).
     */
    public static void createTable(SQLiteDatabase db, String table, String idColumn,
                                   Map<String, String> columns) {
        // The key column comes first, then the entries in the map's iteration order. An empty map
        // gives a table with only the key.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (").append(idColumn).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, String> column : columns.entrySet()) {
            sql.append(", ").append(column.getKey()).append(' ').append(column.getValue());
        }
        // IF NOT EXISTS leaves an existing table unchanged, even if its columns differ.
        db.execSQL(sql.append(")").toString());
    }
}
