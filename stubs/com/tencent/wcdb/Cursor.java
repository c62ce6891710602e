// Stand-in for Tencent WCDB's com.tencent.wcdb.Cursor: the rows of an android.database.sqlite query.
package com.tencent.wcdb;

import android.database.CursorWrapper;

public class Cursor extends CursorWrapper {
    public Cursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
