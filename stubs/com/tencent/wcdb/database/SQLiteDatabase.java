// Stand-in for Tencent WCDB's SQLiteDatabase: hands every call on to android.database.sqlite.SQLiteDatabase.
package com.tencent.wcdb.database;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;

public class SQLiteDatabase {

    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase mDb;
    private SQLiteTrace mTrace;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        mDb = db;
    }

    void onCorrupted() {
        if (mTrace != null) {
            mTrace.onDatabaseCorrupted(this);
        }
    }

    public void setTraceCallback(SQLiteTrace trace) {
        mTrace = trace;
    }

    private void traced(String sql, long begin) {
        if (mTrace != null) {
            mTrace.onSQLExecuted(this, sql, 0, System.currentTimeMillis() - begin);
        }
    }

    public void execSQL(String sql) {
        long begin = System.currentTimeMillis();
        try {
            mDb.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
        traced(sql, begin);
    }

    public Cursor rawQuery(String sql, String[] args) {
        long begin = System.currentTimeMillis();
        try {
            Cursor cursor = new Cursor(mDb.rawQuery(sql, args));
            traced(sql, begin);
            return cursor;
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return mDb.insert(table, nullColumnHack, values);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return mDb.replace(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String where, String[] args) {
        try {
            return mDb.update(table, values, where, args);
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public int delete(String table, String where, String[] args) {
        try {
            return mDb.delete(table, where, args);
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public void beginTransaction() {
        mDb.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDb.endTransaction();
    }

    public void close() {
        mDb.close();
    }

    @Override
    public String toString() {
        return "SQLiteDatabase{" + mDb.getPath() + "}";
    }
}
