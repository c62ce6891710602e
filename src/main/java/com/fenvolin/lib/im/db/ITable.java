/*
 * Contract for a database schema: creates tables on a new database, reports the schema version,
 * and migrates on upgrade or downgrade.
 */
package com.fenvolin.lib.im.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * @brief IMDBTable define.
 */
public interface ITable {

    void createTable(SQLiteDatabase db);
    /**
     * @return current database version
     */
    int getVersion();

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);

}
