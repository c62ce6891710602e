/*
 * Runs the IM module's database work against a per-user WCDB database that opens lazily once the
 * session uid is positive. Write batches go through execDbRequest, either on a single background
 * thread named IMDB or on the caller's thread, inside one transaction that is re-run while the
 * wrapper wants rollback and still has retries. Queries go through syncExecQueryRequest on the
 * caller's thread with no transaction. Open helpers are cached per uid, while one shared database
 * handle is set by onConnectSuccess or checkLogin and cleared by onConnectClose. Failures are
 * logged, not thrown to callers; results reach callers through each request's notifyResult.
 */
package com.fenvolin.lib.im.db.creator;

import android.content.ContentValues;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMException;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.db.IMEncryptedDBHelper;
import com.fenvolin.lib.im.db.IMSqliteOpenHelper;
import com.fenvolin.lib.im.db.base.IMDBCommonException;
import com.fenvolin.lib.im.db.base.IMDBException;
import com.fenvolin.lib.im.db.base.params.IMDBDeleteReqParams;
import com.fenvolin.lib.im.db.base.params.IMDBInsertReqParams;
import com.fenvolin.lib.im.db.base.params.IMDBQueryReqParams;
import com.fenvolin.lib.im.db.base.params.IMDBReplaceReqParams;
import com.fenvolin.lib.im.db.base.params.IMDBReqParams;
import com.fenvolin.lib.im.db.base.params.IMDBUpdateReqParams;
import com.fenvolin.lib.im.db.base.request.IMDBMoniterRequest;
import com.fenvolin.lib.im.db.base.request.IMDBRequest;
import com.fenvolin.lib.im.db.base.request.IMDBRequestWrap;
import com.fenvolin.lib.im.db.base.request.IParseData;
import com.fenvolin.lib.im.db.base.result.IMDBReqResult;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.util.IMReportManager;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteException;
import com.tencent.wcdb.database.SQLiteOpenHelper;
import com.tencent.wcdb.database.SQLiteTrace;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * im db 执行
 */
public class IMDBExecutor {
    /**
     * Keyed by uid, so a uid switch builds a new helper while earlier ones stay cached;
     * onConnectClose closes only the database, not these entries.
     */
    private Map<Long,SQLiteOpenHelper> mOpenHelperCache = new ConcurrentHashMap<>();
    /**
     * The one handle every operation uses; it is written under the instance lock but read without
     * it by the raw SQL and query paths.
     */
    private volatile SQLiteDatabase mSqliteDb;
    private static IMDBExecutor mInstance;
    /**
     * One worker thread, so background batches run one at a time in submission order.
     */
    private ExecutorService mDBThreadPool;

    private IMDBExecutor() {
        mDBThreadPool = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread thread = new Thread(r, "IMDB");
                return thread;
            }
        });
    }

    /**
     * Synchronized so concurrent first calls still create only one executor and one worker thread.
     */
    public synchronized static IMDBExecutor getInstance() {
        if (mInstance == null) {
            mInstance = new IMDBExecutor();
        }
        return mInstance;
    }

    public long getDBUidNoEncrypt() {
        return IMSessionManager.getInstance().getCurrentUid();
    }

    public Context getDBContext() {
        return IMHelper.getInstance().getAppContext();
    }

    //创建SQLiteOpenHelper
    private SQLiteOpenHelper createSQLiteOpenHelper() {
        // Picks the helper by build mode: in debug the database is unencrypted and named by the
        // uid; otherwise it is encrypted with a key derived from the uid. Returns null when the
        // context is null or the native library fails to link.
        SQLiteOpenHelper dbHelper = null;
        long uid = getDBUidNoEncrypt();
        Context context = getDBContext();
        if (context == null) {
            reportDbOpenError("dbopen","create sqliteOpenHelper error,with context is null");
        }else{
            try {
                if(isDebug()){
                    dbHelper = new IMSqliteOpenHelper(context, String.valueOf(uid));
                }else{
                    // The key is the middle 16 characters, indexes 8 to 23, of the 32-character
                    // lowercase MD5 hex of the uid string; an empty digest throws into the catch
                    // below.
                    String md5More = getEncryptUid(String.valueOf(uid));
                    if(TextUtils.isEmpty(md5More)){throw new IMException("encryt uid error");}
                    String encryptUid = md5More.substring(8,24);
                    dbHelper = new IMEncryptedDBHelper(context,String.valueOf(uid),encryptUid,encryptUid);
                }
            }catch (LinkageError e){
                // A link failure leaves the helper null, so getSQLiteDatabase reports and returns
                // null.
                reportDbOpenError("dbopen","load wcdb so fail,");
            }catch (Exception e) {
                // Any other failure, including the empty-digest exception above, falls back to an
                // unencrypted helper for the same uid.
                reportDbOpenError("dbopen","create helper error,md5 error");
                dbHelper =  new IMSqliteOpenHelper(context, String.valueOf(uid));
            }

            // WAL is turned on for every non-debug helper, including the unencrypted fallback.
            if (dbHelper!=null&&!isDebug()) {
                //write ahead logging
                dbHelper.setWriteAheadLoggingEnabled(true);
            }
        }
        return dbHelper;
    }

    /**
     * Builds the hex by hand: each byte is lifted into 0..255 and padded to two digits, e.g. byte
     * -1 becomes 255 and "ff", byte 10 becomes "0a". Returns an empty string if MD5 is
     * unavailable.
     */
    private String getEncryptUid(String uid){
        String passwordMD5 = "";
        try {
            MessageDigest md=MessageDigest.getInstance("MD5");
            md.update(uid.getBytes());
            StringBuffer buf=new StringBuffer();
            byte[] b=md.digest();
            int i=0;
            for(int offset=0;offset<b.length;offset++){
                i=b[offset];
                if(i<0){
                    i+=256;
                }
                if(i<16){
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            IMLogger.db("uid md5 success~");
            passwordMD5=buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return passwordMD5;
    }

    private boolean isLogin(){
        // Logged in means the session uid is positive; zero or negative counts as logged out.
        return getDBUidNoEncrypt()> 0;
    }

    //检查登录和db是否正常
    private synchronized boolean checkLogin() {
        // Gate for every public operation: false when logged out or when the database cannot be
        // opened, otherwise it opens the database on first use, so callers need not have called
        // onConnectSuccess. A database opened here gets no trace callback; only onConnectSuccess
        // installs it.
        boolean result = false;
        if (!isLogin()) {
            IMLogger.db("user is not login");
        }else{
            if(mSqliteDb == null){
                mSqliteDb = getSQLiteDatabase();
                if (mSqliteDb == null) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    //获取SQLiteOpenHelper
    private SQLiteOpenHelper getSQLiteOpenHelper(long uid) {
        // Reuses the helper for this uid; a failed creation is not cached, so the next call tries
        // again.
        SQLiteOpenHelper openHelper = mOpenHelperCache.get(uid);
        if (openHelper == null) {
            openHelper = createSQLiteOpenHelper();
            if (openHelper != null) {
                mOpenHelperCache.put(uid, openHelper);
            }
        }
        return openHelper;
    }

    //获取SQLiteDatabase
    private SQLiteDatabase getSQLiteDatabase(){
        SQLiteDatabase dbDb = null;
        long uid = getDBUidNoEncrypt();
        SQLiteOpenHelper helper = getSQLiteOpenHelper(uid);
        if(helper == null){
            reportCommonError("onConnect","get sqlite open helper fail is null");
        }else{
            // Opening happens here; exceptions from getWritableDatabase are not caught in this
            // method and reach the caller.
            dbDb = helper.getWritableDatabase();
            IMLogger.db("db:get SQLiteDatabase is:"+dbDb.toString());
        }
        return dbDb;
    }

    /**
     * 连接成功
     */
    public synchronized void onConnectSuccess() {
        // Replaces the shared handle with the current uid's database even if one is already set,
        // then attaches the trace callback; a null result keeps the previous handle.
        SQLiteDatabase openDb = getSQLiteDatabase();
        if(openDb!=null){
            mSqliteDb = openDb;
            configDbTrackCallback();
        }
    }

    //统计监控
    private void configDbTrackCallback(){
        if(mSqliteDb!=null){
            // Only corruption is acted on: it logs and sends an inner report, adding the current
            // user id when it is not empty. The executed-SQL and pool-busy callbacks do nothing.
            mSqliteDb.setTraceCallback(new SQLiteTrace() {
                @Override
                public void onSQLExecuted(SQLiteDatabase db, String sql, int type, long time) {

                }

                @Override
                public void onConnectionPoolBusy(SQLiteDatabase db, String sql, List<String> requests, String message) {

                }

                @Override
                public void onDatabaseCorrupted(SQLiteDatabase db) {
                    IMLogger.e("trace: db is corrupted!");
                    String uid = IMSessionManager.getInstance().getCurrentUserId();
                    Map<String,String> extra = new HashMap<String, String>();
                    if(!TextUtils.isEmpty(uid)){extra.put("uid",String.valueOf(uid));}
                    IMReportManager.getInstance().sendIMInnerReport("wd_im_db_error_open_au2a3g","encrypt db corrupted when use",extra);
                }

            });
        }
    }

    /**
     * 异步DB执行请求
     * @param request
     */
    public void execDbRequest(IMDBMoniterRequest request){
        // Unlike syncExecDbRequest, the wrapper is built without the false flag, so whether it
        // runs on the worker depends on the wrapper's own isExecInThread.
        execDbRequest(new IMDBRequestWrap(request));
    }

    /**
     * 同步执行DB请求
     * @param request
     */
    public void syncExecDbRequest(IMDBMoniterRequest request){
        execDbRequest(new IMDBRequestWrap(request,false));
    }

    /**
     * 同步DB查询请求
     * @param queryMoniter
     */
    public void syncExecQueryRequest(IMDBMoniterRequest queryMoniter){
        // Queries run on the caller thread with no transaction and no rollback or retry. Like
        // writes, they open the database lazily first.
        if (!checkLogin()) {
            return;
        }
        IMDBRequestWrap queryWrap = new IMDBRequestWrap(queryMoniter,false);
        // Rollback is off so a failed query is never re-run; its error is only logged.
        queryWrap.setNeedRoolback(false);
        // Timing covers the whole query list, parsing included.
        queryMoniter.timeBegin();
        execDbQueryRequest(queryWrap);
        queryMoniter.timeEnd();
    }

    /**
     * 同步执行一条不返回行的 SQL（后台下发命令）; false when the database is not open or the SQL fails.
     */
    public boolean syncExecSql(String sql) {
        if (!checkLogin()) {
            return false;
        }
        try {
            // Any exception, SQL or otherwise, is logged and turned into false.
            mSqliteDb.execSQL(sql);
            return true;
        } catch (Exception e) {
            reportCommonError("execSql", e.getMessage());
            return false;
        }
    }

    //执行DB请求
    private void execDbRequest(final IMDBRequestWrap requestWrap){
        // Drops the request without notice when logged out, when the database cannot be opened, or
        // when the wrapper or its request is null. The check runs on the calling thread before
        // anything is queued.
        if (checkLogin() && requestWrap!=null&&requestWrap.getRequest()!=null) {
            final IMDBMoniterRequest moniterRequest = requestWrap.getRequest();
            if (requestWrap.isExecInThread()) {
                mDBThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // timeBegin runs inside the task, so time spent waiting in the queue is
                        // not measured.
                        moniterRequest.timeBegin();
                        execDbRequestList(requestWrap,requestWrap.isQueryRequest());
                        moniterRequest.timeEnd();
                    }
                });
            } else {
                moniterRequest.timeBegin();
                execDbRequestList(requestWrap,requestWrap.isQueryRequest());
                moniterRequest.timeEnd();
            }
        }
    }

    private void execDbQueryRequest(IMDBRequestWrap wrap) {
        if (wrap!=null) {
            // Queries run in order; the first failure stops the rest of the list and is only
            // logged, so later requests get no notifyResult.
            List<IMDBRequest> requestList = wrap.getRequest().getDBRequest();
            if (requestList != null && requestList.size() > 0) {
                try {
                    for(IMDBRequest request : requestList){
                        execDbQueryRequest(request);
                    }
                } catch (IMDBException e) {
                    reportDbError(wrap.getRequest().getTag(),e.getType(),e.getMessage());
                } catch (Exception e) {
                    reportCommonError(wrap.getRequest().getTag(),e.getMessage());
                }
            }
        }
    }

    //实际执行DB操作
    private synchronized void execDbRequestList(IMDBRequestWrap wrap, boolean isQuery) {
        // Holds the instance lock for the whole batch, re-runs included, so checkLogin,
        // onConnectSuccess and onConnectClose wait until it finishes.
        List<IMDBRequest> requestList = wrap.getRequest().getDBRequest();
        if (requestList != null && requestList.size() > 0) {
            // Each attempt uses up one retry before starting; once isCanRetry is false the batch
            // is skipped without opening a transaction.
            if(!wrap.isCanRetry()){
                IMLogger.db("exec request retry count is 0,so return");
            }else{
                wrap.subRetryCount();
                try {
                    //开始事务
                    mSqliteDb.beginTransaction();
                }catch (NullPointerException e){
                    // A null handle, such as one cleared by onConnectClose after the task was
                    // queued, ends the attempt without a re-run.
                    reportCommonError("dbcommon","exec db beginTransaction,but db is null");
                    return;
                } catch (Exception e) {
                    reportCommonError("dbcommon","exec db beginTransaction fail");
                    return;
                }
                try {
                    for(IMDBRequest dbReq : requestList){
                        dbReq.timeBegin();
                        // Types other than 1, 2, 3 and 5, including queries, do nothing here but
                        // are still timed.
                        int dbType = dbReq.getReqParams().mDbType;
                        // 1:insert 2:update 3:delete 5:replace
                        switch (dbType){
                            case 1:
                                execDbInsertRequest(dbReq);
                                break;
                            case 2:
                                execDbUpdateRequest(dbReq);
                                break;
                            case 3:
                                execDbDeleteRequest(dbReq);
                                break;
                            case 5:
                                execDbReplaceRequest(dbReq);
                                break;
                        }
                        dbReq.timeEnd();
                    }

                    //成功标志
                    mSqliteDb.setTransactionSuccessful();
                    wrap.setExecSuccess(true);
                } catch (IMDBException e) {
                    reportDbError(wrap.getRequest().getTag(),e.getType(),e.getMessage());
                } catch (Exception e) {
                    reportCommonError(wrap.getRequest().getTag(),e.getMessage());
                } finally {
                    //结束事务
                    try {
                        if(mSqliteDb!=null){
                            // Errors from ending the transaction are swallowed so the re-run check
                            // below still happens.
                            mSqliteDb.endTransaction();
                        }
                    }catch (Exception e){
                        //nothing to do
                    }
                }

                // Re-runs the batch from the start by recursion until a pass succeeds or
                // isCanRetry turns false. Requests that ran before a failure already received a
                // success through notifyResult even though their rows were rolled back.
                if(wrap.isNeedRollback()&&!wrap.isExecSuccess()){
                    IMLogger.db("[monitor]:"+wrap.getRequest().getTag()+": rollback begin");
                    execDbRequestList(wrap,isQuery);
                }
            }

        }
    }

    private boolean checkNeedRetry(IMDBRequestWrap wrap){
        boolean result = false;
        if(wrap.isNeedRollback()&&!wrap.isExecSuccess()){
            result = true;
            IMLogger.db("[monitor]:"+wrap.getRequest().getTag()+": begin to retry");
        }
        return result;
    }

    /**
     * The three report methods only write to IMLogger; nothing here goes to the report manager.
     */
    private void reportDbError(String tag,int type,String message){
        IMLogger.dbError("[monitor]:"+tag+":"+type+": exec fail with SQLiteException,message:"+message);
    }

    private void reportCommonError(String tag,String message){
        IMLogger.dbError("[monitor]:"+tag+": exec fail with common exception,message:"+message);
    }

    private void reportDbOpenError(String tag,String message){
        IMLogger.dbError("[monitor]:"+tag+": open db fail:"+message);
    }

    //插入替换更新
    private void execDbReplaceRequest(IMDBRequest replaceReq) throws IMDBException, IMDBCommonException {
        // Acts only on replace params; other param types and an empty list are ignored with no
        // notifyResult. A SQL error becomes IMDBException type 5 and aborts the whole batch.
        IMDBReqParams params = replaceReq.getReqParams();
        if ( params != null && params instanceof IMDBReplaceReqParams) {
            IMDBReplaceReqParams replaceReqParams = (IMDBReplaceReqParams) params;
            if(replaceReqParams.mDatas.size() > 0){
                IMDBReqResult reqResult = new IMDBReqResult();
                try {
                    for(int idx = 0; idx < replaceReqParams.mDatas.size(); idx++){
                        ContentValues values = replaceReqParams.mDatas.get(idx);
                        // The return value of replace is not checked, so success means only that
                        // no exception was thrown.
                        mSqliteDb.replace(replaceReqParams.mTableName, null, values);
                    }
                    reqResult.isSuccess = true;
                    replaceReq.notifyResult(reqResult);
                } catch (SQLiteException e) {
                    throw new IMDBException(5,"replace_error",e.getMessage());
                } catch (Exception e){
                    throw new IMDBCommonException("IMDB:" + e.getMessage());
                }
            }
        }
    }

    //插入数据库
    private void execDbInsertRequest(IMDBRequest insertReq) throws IMDBException, IMDBCommonException {
        IMDBReqParams params = insertReq.getReqParams();
        if ( params != null && params instanceof IMDBInsertReqParams) {
            IMDBInsertReqParams insertReqParams = (IMDBInsertReqParams) params;
            if(insertReqParams.mDatas.size() > 0){
                IMDBReqResult reqResult = new IMDBReqResult();
                int insertCount = 0;
                try {
                    for(int idx = 0; idx < insertReqParams.mDatas.size(); idx++){
                        ContentValues values = insertReqParams.mDatas.get(idx);
                        long dbResult =  mSqliteDb.insert(insertReqParams.mTableName, null, values);
                        // insert returns -1 for a rejected row instead of throwing, so the row is
                        // left out of the count rather than failing the batch; e.g. three rows
                        // with one rejected report data 2.
                        if(dbResult > -1){
                            insertCount++;
                        }
                    }
                    reqResult.isSuccess = true;
                    reqResult.data = insertCount;
                    insertReq.notifyResult(reqResult);
                } catch (SQLiteException e) {
                    throw new IMDBException(1,"insert_error",e.getMessage());
                } catch (Exception e){
                    throw new IMDBCommonException("IMDB:" + e.getMessage());
                }
            }
        }
    }

    //更新数据库
    private void execDbUpdateRequest(IMDBRequest updateReq) throws IMDBException, IMDBCommonException {
        IMDBReqParams params = updateReq.getReqParams();
        if (params != null && params instanceof IMDBUpdateReqParams) {
            IMDBUpdateReqParams updateReqParams = (IMDBUpdateReqParams) params;
            Map<String,ContentValues> valuesMap = updateReqParams.mDatas;
            IMDBReqResult reqResult = new IMDBReqResult();
            try {
                // Each key is a WHERE clause applied with its own values, but every clause shares
                // the same whereArgs, so each key's placeholders must match that one array. Rows
                // changed are not reported.
                for(String where : valuesMap.keySet()){
                    mSqliteDb.update(updateReqParams.mTableName, valuesMap.get(where), where ,updateReqParams.whereArgs);
                }
                reqResult.isSuccess = true;
                updateReq.notifyResult(reqResult);
            } catch (SQLiteException e) {
                throw new IMDBException(2,"update_error",e.getMessage());
            } catch (Exception e){
                throw new IMDBCommonException("IMDB:" + e.getMessage());
            }
        }
    }

    //删除数据库
    private void execDbDeleteRequest(IMDBRequest deleteReq) throws IMDBException, IMDBCommonException {
        IMDBReqParams params = deleteReq.getReqParams();
        if (params != null && params instanceof IMDBDeleteReqParams) {
            IMDBDeleteReqParams deleteReqParams = (IMDBDeleteReqParams) params;
            IMDBReqResult reqResult = new IMDBReqResult();
            try {
                // One statement; only success is reported, not the number of rows removed.
                mSqliteDb.delete(deleteReqParams.mTableName, deleteReqParams.where, deleteReqParams.whereArgs);
                reqResult.isSuccess = true;
                deleteReq.notifyResult(reqResult);
            } catch (SQLiteException e) {
                throw new IMDBException(3,"delete_error",e.getMessage());
            } catch (Exception e){
                throw new IMDBCommonException("IMDB:" + e.getMessage());
            }
        }
    }

    //查询数据库，独立出来
    private void execDbQueryRequest(IMDBRequest queryReq) throws IMDBException, IMDBCommonException {
        IMDBReqParams params = queryReq.getReqParams();
        if (params != null && params instanceof IMDBQueryReqParams) {
            IMDBQueryReqParams queryReqParams = (IMDBQueryReqParams) params;
            String execSql = queryReqParams.mExecSql;
            IMLogger.db("[monitor]-query-"+queryReq.getDesc()+" exec query sql"+"["+execSql+"]");
            Cursor cursor = null;
            IMDBReqResult reqResult = new IMDBReqResult();
            try {
                // whereArgs bind to the placeholders in the raw SQL.
                cursor = mSqliteDb.rawQuery(execSql, queryReqParams.whereArgs);
                if (cursor != null) {
                    IParseData parseData = queryReq.createParseData();
                    if(parseData != null){
                        Object result = parseData.parseDataWithCursor(cursor);
                        reqResult.data = result;
                        reqResult.isSuccess = true;
                    }
                    // Sent even without a parser, with isSuccess left false and no data; a null
                    // cursor sends nothing.
                    queryReq.notifyResult(reqResult);
                }
            } catch (SQLiteException e) {
                throw new IMDBException(4,"query_error",e.getMessage());
            } catch (Exception e){
                throw new IMDBCommonException("IMDB:" + e.getMessage());
            }finally {
                if (cursor != null) {
                    // The cursor is closed once parsing is done, on every path, so parsers must
                    // copy rows out rather than keep it.
                    cursor.close();
                }
            }
        }
    }

    /**
     * 连接断开
     */
    public synchronized void onConnectClose() {
        // The helper stays cached, so the next operation reopens the database through checkLogin.
        if(mSqliteDb!=null){
            try {
                mSqliteDb.close();
            }catch (Throwable e){
                //nothing to do
            }
        }
        mSqliteDb = null;
    }

    private boolean isDebug(){
        // Any nonzero connection type counts as debug, which means an unencrypted database without
        // WAL.
        return HttpRequestFactory.mConnectType != 0;
    }

}
