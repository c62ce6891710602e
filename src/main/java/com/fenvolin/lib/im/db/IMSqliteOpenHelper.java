/*
 * Opens a database file named by the given uid through WCDB without a passphrase. Table creation,
 * upgrade and downgrade are handed to the shared IMTable, whose version decides which callback
 * runs.
 */
package com.fenvolin.lib.im.db;

import android.content.Context;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

public class IMSqliteOpenHelper extends SQLiteOpenHelper {
    private static ITable mTable = IMTable.getInstance();
    public IMSqliteOpenHelper(Context context,String uid) {
        // The uid is also the file name, so each user gets a separate database.
        super(context, uid, null, mTable.getVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlDB, int oldVersion,
                          int newVersion) {
        mTable.onUpgrade(sqlDB,oldVersion,newVersion);
    }
    @Override
    public void onDowngrade(SQLiteDatabase sqlDB, int oldVersion,
                          int newVersion) {
        mTable.onDowngrade(sqlDB,oldVersion,newVersion);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

}
