package com.litesuits.orm.db;

import android.content.Context;

/**
 * Stand-in for LiteOrm's DataBaseConfig: the database file name and the settings SqliteUtils sets.
 * debugged, dbVersion and onUpdateListener are accepted and not used (the schema has no versions:
 * tables and new columns are added on first use).
 */
public class DataBaseConfig {
    public boolean debugged;
    public int dbVersion;
    public Object onUpdateListener;

    public final Context context;
    public final String dbName;

    public DataBaseConfig(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }
}
