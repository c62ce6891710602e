/*
 * Holds a table name with a list of row values for it; the constructor keeps the given list
 * reference, not a copy.
 */
package com.fenvolin.lib.im.db.base.result;

import android.content.ContentValues;

import java.util.List;

public class IMDBInsertRetyrBean {

    public String tableName;
    public List<ContentValues> mRetryValues;

    public IMDBInsertRetyrBean(String tableName,List<ContentValues> contentValues){
        this.tableName = tableName;
        this.mRetryValues = contentValues;
    }

}
