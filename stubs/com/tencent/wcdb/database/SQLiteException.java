// Stand-in for Tencent WCDB's SQLiteException: the android.database.sqlite error passed on.
package com.tencent.wcdb.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {
    public SQLiteException(String message) {
        super(message);
    }
}
