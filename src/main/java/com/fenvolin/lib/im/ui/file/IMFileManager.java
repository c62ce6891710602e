/*
 * Keeps a process-wide file loader and disk cache, and offers helpers for public file URLs,
 * uploads and signed URL parameters. init must run before getFileName, getFileLoader or
 * getFileCache. Until then the static fields they use are null, and getFileName would throw.
 * Cached files live in a "docs" folder under StorageUtil's cache dir. The network helpers send
 * requests through RequestManager.sendThorRequest and relay the results to the caller's callback.
 */
package com.fenvolin.lib.im.ui.file;

import android.content.Context;
import android.util.Base64;

import com.fenvolin.lib.file.loader.util.QueueProcessingType;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.UploadCallback2;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.FileUrlResponse;
import com.fenvolin.lib.im.util.IMLog;
import com.fenvolin.lib.im.util.others.StorageUtil;

import com.fenvolin.lib.file.loader.cache.disk.DiskCache;
import com.fenvolin.lib.file.loader.download.BaseFileDownloader;
import com.fenvolin.lib.file.loader.DefaultConfigurationFactory;
import com.fenvolin.lib.file.loader.FileLoader;
import com.fenvolin.lib.file.loader.Configuration;
import com.fenvolin.lib.file.loader.cache.disk.impl.ext.LruDiskCache;
import com.fenvolin.lib.file.loader.cache.disk.naming.Md5FileNameGenerator;
import com.fenvolin.lib.file.loader.cache.disk.impl.UnlimitedDiscCache;

import java.io.File;
import java.nio.file.Files;

public class IMFileManager {

    /**
     * Appended to the hashed string in getUrlParams.
     */
    private static final String NAME_GEN_CONSTANT = "YOUR_URL_TOKEN_SALT";
    /**
     * Set only after initFileLoader returns, so an init that throws can be tried again.
     */
    private static boolean hasInit = false;

    private static Md5FileNameGenerator sFileNameGenerator;
    private static FileLoader sFileLoader;
    private static DiskCache sFileDiskCache;

    public static void init(Context context){
        if (hasInit)
            return;

        initFileLoader(context);

        hasInit = true;
    }

    private static void initFileLoader(Context mContext) {
        File avatarDir = getFileCacheDir(mContext);
        sFileNameGenerator = new Md5FileNameGenerator();
        DiskCache diskCache = null;
        // The LRU cache is tried first with the values shown. If its constructor throws, the
        // exception is swallowed and an unlimited cache on the same directory is used instead.
        try {
            diskCache = new LruDiskCache(avatarDir, sFileNameGenerator, 0, 500);
        } catch (Exception ignored) {
        }

        if (diskCache == null) {
            diskCache = new UnlimitedDiscCache(avatarDir, null, new Md5FileNameGenerator());
        }

        sFileDiskCache = diskCache;

        // The loader combines an executor built with 4, 5 and FIFO ordering, the chosen disk
        // cache, and a downloader built with the two values shown.
        Configuration avatarConfiguration = new Configuration.Builder()
                .setDownloadExecutor(DefaultConfigurationFactory.createExecutor(4, 5, QueueProcessingType.FIFO))
                .setDiskCache(diskCache)
                .setDownloader(new BaseFileDownloader(mContext, 10000, 50000))
                .build();

        sFileLoader = new FileLoader(avatarConfiguration);

    }

    /**
     * Needs init first; maps a key to its cache file name through the MD5 generator.
     */
    public static String getFileName(String key) {
        return sFileNameGenerator.generate(key);
    }

    public static FileLoader getFileLoader() {
        return sFileLoader;
    }

    public static DiskCache getFileCache() {
        return sFileDiskCache;
    }

    /**
     * Only builds the File; the directory is not created here.
     */
    public static File getFileCacheDir(Context context) {
        File voiceCacheDir = new File(StorageUtil.getCacheDir(context), "docs");

        return voiceCacheDir;
    }

    /**
     * 公共连接url请求接口
     * @param fileId fileId
     * @param callback callback
     */
    public static void getFilePublicUrlById(String fileId, final NetworkCallbackFactory.AbsCommonCallback<String> callback){
        // Progress is ignored; on success only urls.f0 of the response is passed on.
        RequestManager.sendThorRequest(HttpRequestFactory.createFilePublicUrlById(fileId), new IRespCallback<FileUrlResponse>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(FileUrlResponse data) {
                callback.onSuccess(data.urls.f0);
            }

            @Override
            public void onError(int errCode, String msg) {
                callback.onError(errCode, msg);
            }
        });
    }

    /** Uploads a local file to the server's file store; the callback gets the path and its url. */
    public static void uploadFile(final String path, final UploadCallback2.UploadPairCallback callback) {
        // The whole file is read into memory and Base64-encoded without line breaks. Any read
        // failure goes to onFail with the path, and no request is sent.
        String data;
        try {
            data = Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (Exception e) {
            callback.onFail(path, e);
            return;
        }
        // Only the file's name, not its directory, is sent with the data. Server errors reach
        // onFail wrapped in an Exception that carries the message.
        RequestManager.sendThorRequest(HttpRequestFactory.createUploadFile(new File(path).getName(), data), new IRespCallback<String>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(String url) {
                callback.onSuccess(path, url);
            }

            @Override
            public void onError(int errCode, String msg) {
                callback.onFail(path, new Exception(msg));
            }
        });
    }

    /**
     * 获取url拼接参数
     */
    public static String getUrlParams(String url, long timestamp) {
        // e is the timestamp in whole seconds, and tk is characters 10 to 25 (16 chars) of the MD5
        // of url + e + salt. For example, 12345678 ms gives e = 12345 and "?e=12345&from=1006&tk="
        // followed by those 16 chars. If hashing fails, tk stays empty and the string is still
        // returned.
        String tk = "";
        long e = timestamp / 1000;
        String str = url + e + NAME_GEN_CONSTANT;
        try {
            tk = com.fenvolin.lib.im.util.others.MD5Util.md5(str).substring(10, 26);
        } catch (Exception e2) {
            IMLog.error("md5 error", e2);
        }
        return "?e=" + e + "&from=1006&tk=" + tk;
    }

    /**
     * Does nothing before init; a failure while clearing is logged, not thrown.
     */
    public static void clearCache(){
        if (sFileDiskCache != null){
            try {
                sFileDiskCache.clear();
            }catch (Exception e){
                e.printStackTrace();
                IMLog.warn("clearCache fail");
            }
        }
    }

}
