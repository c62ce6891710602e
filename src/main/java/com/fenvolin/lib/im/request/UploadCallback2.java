/*
 * Upload callback contract in which failure and byte progress are shared. The three sub-interfaces
 * differ only in onSuccess: two pass the path, URL and an extra string, and one passes the path
 * and URL.
 */
package com.fenvolin.lib.im.request;

public interface UploadCallback2 {
    void onFail(String path, Throwable error);

    void onUploadProgress(long uploaded, long total);

    public interface UploadTripleAltCallback extends UploadCallback2 {
        void onSuccess(String path, String url, String extra);
    }

    public interface UploadTripleCallback extends UploadCallback2 {
        void onSuccess(String path, String url, String extra);
    }

    public interface UploadPairCallback extends UploadCallback2 {
        void onSuccess(String path, String url);
    }
}
