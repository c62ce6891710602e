/*
 * Wraps a monitored request with its run options and state: whether it runs on its own thread
 * (default true), whether a failure needs rollback (default true), whether it is a query, whether
 * it succeeded, and how many retries remain. The retry counter starts at MAX_RETRY_COUNT and drops
 * by one on each subRetryCount call. With the value 2, isCanRetry is true at 2 and at 1 and turns
 * false after the second decrement.
 */
package com.fenvolin.lib.im.db.base.request;

public class IMDBRequestWrap {

    public static final int MAX_RETRY_COUNT = 2;
    /*
     * 是否放入独立线程执行
     */
    private boolean isInThread = true;

    private boolean isExecSuccess = false;

    private volatile int retryCount = MAX_RETRY_COUNT;
    /*
     * 是否执行失败需要回滚
     */
    private boolean isNeedRollback = true;

    private IMDBMoniterRequest moniterRequest;

    private boolean	isQuery = false;


    public IMDBRequestWrap(IMDBMoniterRequest moniterRequest){
        this(moniterRequest,true);
    }

    public IMDBRequestWrap(IMDBMoniterRequest moniterRequest,boolean isInThread){
        this.moniterRequest = moniterRequest;
        this.isInThread = isInThread;
    }

    public boolean isExecInThread(){
        return isInThread;
    }

    public IMDBMoniterRequest getRequest(){
        return moniterRequest;
    }

    public boolean isExecSuccess(){
        return isExecSuccess;
    }

    public void setExecSuccess(boolean execSuccess){
        isExecSuccess = execSuccess;
    }

    public void setNeedRoolback(boolean isRollback){
        isNeedRollback = isRollback;
    }

    public void setQueryRequest(boolean isQueryRequest){
        isQuery = isQueryRequest;
    }

    public boolean isQueryRequest(){
        return isQuery;
    }

    public boolean isNeedRollback(){
        return isNeedRollback;
    }

    public boolean isCanRetry(){
        return (retryCount>0);
    }

    public void subRetryCount(){
        retryCount--;
    }
}
