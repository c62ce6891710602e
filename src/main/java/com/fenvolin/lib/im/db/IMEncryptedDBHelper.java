/*
 * Opens the encrypted WCDB database named by encryptDbName with the given passphrase. Table
 * creation, upgrade and downgrade are handed to the shared IMTable instance, whose version decides
 * which callback runs. When the encrypted database is first created, the file named by the old
 * database name is deleted before the tables are made.
 */
package com.fenvolin.lib.im.db;

import android.content.Context;

import com.fenvolin.lib.im.util.IMLogger;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import java.io.File;

public class IMEncryptedDBHelper extends SQLiteOpenHelper {
    private static ITable mTable = IMTable.getInstance();
    private Context mContext;
    private String mOldDbName;
    private String mEncryptDbName;
    public IMEncryptedDBHelper(Context context,String oldbDbName,String encryptDbName, String passphrase) {
        // passphrase must not be null; its bytes in the default charset form the key.
        super(context, encryptDbName, passphrase.getBytes(), null, null, mTable.getVersion(), null);
        mContext = context;
        mOldDbName = oldbDbName;
        mEncryptDbName = encryptDbName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the encrypted file is new, so the old file is removed at that
        // point and not on later opens.
        File oldDbFile = mContext.getDatabasePath(mOldDbName);
        if(oldDbFile.exists()){
            IMLogger.db("encrypt-migrate: old db is exist,begin to delete old db file");
            oldDbFile.delete();
        }
        IMLogger.db("encrypt: create encrypted database table");
        mTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        IMLogger.db("encrypt: need to upgrate db");
        mTable.onUpgrade(db,oldVersion,newVersion);
    }
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        IMLogger.db("encrypt: need to downgrade db");
        mTable.onDowngrade(db,oldVersion,newVersion);
    }

}
