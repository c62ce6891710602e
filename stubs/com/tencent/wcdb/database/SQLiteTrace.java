// Stand-in for Tencent WCDB's SQLiteTrace: callbacks on executed statements and on corruption.
package com.tencent.wcdb.database;

import java.util.List;

public interface SQLiteTrace {
    void onSQLExecuted(SQLiteDatabase db, String sql, int type, long time);

    void onConnectionPoolBusy(SQLiteDatabase db, String sql, List<String> requests, String message);

    void onDatabaseCorrupted(SQLiteDatabase db);
}
