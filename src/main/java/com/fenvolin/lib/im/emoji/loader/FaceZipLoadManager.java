/*
 * Downloads face-group zip archives through a file loader with a disk cache in the face cache
 * directory, then either extracts them there or keeps them as "<group>.zip". The singleton builds
 * its loader once; downloadZipFile queues the load on FaceManager's download thread, and a
 * ZipDownloadListener per request decides on completion whether to unzip or rename the file.
 * Extraction also runs on the download thread: it writes entries under the cache directory,
 * deletes the archive and renames the archive's top folder to the group name. Results reach the
 * FaceZipStateListener through FaceManager's main handler as progress values, onSuccess, or error
 * codes 1001 (download) and 1002 (unzip).
 */
package com.fenvolin.lib.im.emoji.loader;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.file.loader.util.QueueProcessingType;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.emoji.FaceManager;
import com.fenvolin.lib.im.util.IMLog;

import com.fenvolin.lib.file.loader.Configuration;
import com.fenvolin.lib.file.loader.DefaultConfigurationFactory;
import com.fenvolin.lib.file.loader.FailReason;
import com.fenvolin.lib.file.loader.FileLoader;
import com.fenvolin.lib.file.loader.LoadResult;
import com.fenvolin.lib.file.loader.LoadingListener;
import com.fenvolin.lib.file.loader.cache.disk.DiskCache;
import com.fenvolin.lib.file.loader.cache.disk.impl.UnlimitedDiscCache;
import com.fenvolin.lib.file.loader.cache.disk.impl.ext.LruDiskCache;
import com.fenvolin.lib.file.loader.cache.disk.naming.Md5FileNameGenerator;
import com.fenvolin.lib.file.loader.download.BaseFileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FaceZipLoadManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread can see a
     * reference to a half-built instance.
     */
    private static volatile FaceZipLoadManager manager;

    private FileLoader mFileLoader;

	private DiskCache mFaceDiskCache;

    private FaceZipStateListener mCallback;

    /**
     * The loader is built from the context IMHelper returns when getInstance is first called.
     */
    private FaceZipLoadManager() {
        initFileLoader(IMHelper.getInstance().getAppContext());
    }

    /**
     * The first null check skips the lock once the instance exists, and the second one inside the
     * lock stops two racing threads from both constructing it.
     */
    public static FaceZipLoadManager getInstance() {
        if (manager == null) {
            synchronized (FaceZipLoadManager.class) {
                if (manager == null) {
                    manager = new FaceZipLoadManager();
                }
            }
        }
        return manager;
    }

    /**
     * An LruDiskCache is preferred; if its constructor throws, an UnlimitedDiscCache on the same
     * directory is used instead. Calling this again replaces both mFaceDiskCache and mFileLoader.
     */
    public void initFileLoader(Context context) {

        File cacheDir = new File(FaceManager.getInstance().getCacheDirPath());

		DiskCache diskCache = null;

		try {
			diskCache = new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 0L, 500);
		} catch (Exception e) {
			// falls back to the unlimited cache below
		}
		if (diskCache == null) {
			diskCache = new UnlimitedDiscCache(cacheDir, null, new Md5FileNameGenerator());
		}
		mFaceDiskCache = diskCache;

		Configuration config = new Configuration.Builder()
                .setDownloadExecutor(DefaultConfigurationFactory.createExecutor(4, 5, QueueProcessingType.FIFO))
                .setDiskCache(diskCache)
                .setDownloader(new BaseFileDownloader(context, 10 * 1000, 50 * 1000))
                .build();

        mFileLoader = new FileLoader(config);
    }

    /**
     * Returns at once, because the work is queued on the download thread. A null url, or a null
     * loader (which is logged), ends the task without any call to the callback.
     */
    public void downloadZipFile(final String faceGroupName, final String url, final boolean isUnzip, final FaceZipStateListener callback) {

        FaceManager.getInstance().executeTaskInDownLoadThread(new Runnable() {
            @Override
            public void run() {
                if (mFileLoader == null) {
                    IMLog.log("Face:in downloadZipFile fail,fileLoader is null");
                    return;
                }
                if (url != null) {
                    IMLog.log("Face: in downloadZipFile to load:" + url);
                    // Each request gets its own listener, so the group name, unzip flag and
                    // callback stay tied to that url.
                    mFileLoader.load(url, new ZipDownloadListener(isUnzip, faceGroupName, callback));
                }
            }
        });
    }

    /**
     * With a null callback the download still unzips or renames on completion, but nothing is
     * notified.
     */
    public void downloadZipFile(final String faceGroupName, final String url, final boolean isUnzip) {
        //download zip file
        downloadZipFile(faceGroupName, url, isUnzip, null);
    }

    /**
     * Expects the archive at cacheDir + name + ".zip", which is where the non-unzip download path
     * renames its file.
     */
    public void unzipFile(final String faceGroupName, final FaceZipStateListener listener) {
        String path = FaceManager.getInstance().getCacheDirPath() + faceGroupName + ".zip";
        File file = new File(path);
        unzipFile(file, faceGroupName, listener);
    }

    private void unzipFile(final File zipFile, final String faceGroupName, final FaceZipStateListener listener) {
        //unzip file in new Thread for not block main UI Thread
        FaceManager.getInstance().executeTaskInDownLoadThread(new Runnable() {
            @Override
            public void run() {
                IMLog.log("Face:begin to unzip file...");
                // Extraction runs here, off the main handler. Only the outcome is posted, so
                // listener callbacks run through FaceManager's main handler.
                final boolean state = realUnzipFile(zipFile, faceGroupName);
                FaceManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!state && listener != null) {
                            // On failure progress 98 (30 + 68) is sent just before onFail(1002).
                            listener.onProgress(30 + 68);
                            listener.onFail(1002);
                            IMLog.log("Face:unzip file fail");
                        } else if (state && listener != null) {
                            listener.onSuccess(true, faceGroupName);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs the same extraction with no listener, so its result is not reported.
     */
    private void unzipFile(final File zipFile, final String faceGroupName) {
        //unzip file in new Thread for not block main UI Thread
        unzipFile(zipFile, faceGroupName, null);
    }

    /**
     * Returns true only if every entry extracts without error and the top folder ends up named
     * after the group. Paths are built by plain string concatenation onto the cache directory
     * path.
     */
    private boolean realUnzipFile(File zipFile, String faceGroupName) {
        ZipInputStream zipInputStrem = null;
        FileInputStream fis = null;
        String topFileName = "";
        String filedir = FaceManager.getInstance().getCacheDirPath();

        try {
            dirChecker(filedir, "");
            // The trailing separator keeps the prefix check exact: with canonical dir
            // /data/faces/, an entry "../x" resolves to /data/x and is skipped, and /data/faces2/y
            // cannot pass either.
            String canonicalDir = new File(filedir).getCanonicalPath() + File.separator;
            fis = new FileInputStream(zipFile);
            zipInputStrem = new ZipInputStream(fis);

            ZipEntry zipEntry = null;

            while ((zipEntry = zipInputStrem.getNextEntry()) != null) {

                if (zipEntry.isDirectory()) {
                    // A separator is added before comparing, so an entry that resolves to the
                    // cache directory itself still matches the prefix.
                    File outDir = new File(filedir + zipEntry.getName());
                    //skip entries that would be created outside the cache dir
                    if (!(outDir.getCanonicalPath() + File.separator).startsWith(canonicalDir)) {
                        zipInputStrem.closeEntry();
                        continue;
                    }
                    dirChecker(filedir, zipEntry.getName());
                    // The first accepted directory entry, for example "smile_v2/", becomes the
                    // folder that is renamed later.
                    if(TextUtils.isEmpty(topFileName))
                        topFileName = zipEntry.getName();
                } else {
                    File outFile = new File(filedir + zipEntry.getName());
                    //skip entries that would be written outside the cache dir
                    if (!outFile.getCanonicalPath().startsWith(canonicalDir)) {
                        zipInputStrem.closeEntry();
                        continue;
                    }
                    // Parent folders are created here because a file entry can come before its
                    // directory entry, or the archive may have no directory entries.
                    if (outFile.getParentFile() != null) outFile.getParentFile().mkdirs();
                    // Without directory entries the top folder is taken from the file's path.
                    if(TextUtils.isEmpty(topFileName) && zipEntry.getName().indexOf('/') > 0)
                        topFileName = zipEntry.getName().substring(0, zipEntry.getName().indexOf('/') + 1);
                    FileOutputStream fout = null;
                    try
                    {
                        fout = new FileOutputStream(outFile);

                        // read returns -1 at the end of the current entry, not of the whole
                        // archive, so the loop copies one file in 8192-byte chunks.
                        byte[] bbBuffer = new byte[8192];
                        int ch = 0;

                        while ((ch = zipInputStrem.read(bbBuffer)) != -1)
                        {
                            fout.write(bbBuffer, 0, ch);
                        }
                    }
                    finally
                    {
                        // The output is closed even when a write throws; that exception then
                        // reaches the outer catch and the method returns false.
                        if (fout != null)
                        {
                            fout.close();
                        }
                    }

                    zipInputStrem.closeEntry();
                }

            }
        } catch (IOException e) {
            IMLog.log("Face:unzip file fail:" + e.getMessage());
            // On failure the zip and the old group folder are both kept, and any files already
            // extracted stay in place.
            return false;
        } catch (Throwable e) {
            // other errors also end the unzip as failed
            return false;
        } finally {
            // Closing the zip stream also closes fis; the separate close covers the case where
            // ZipInputStream was never created.
            try {
                if (zipInputStrem != null)
                    zipInputStrem.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // This runs only when extraction finished without an error; the return value then depends
        // only on the rename below.
        IMLog.log("Face:unzip file success , begin to delete zip file");
        // The return value of delete is not checked.
        zipFile.delete();//delete the zip file after unzipping

        //delete old cache filedir
        String oldFileDirPath = filedir + faceGroupName + "/";
        File oldFileDir = new File(oldFileDirPath);
        // Unless the archive's top folder already has the group's name, the old group folder is
        // removed before the rename so that the target name is free when renameTo runs.
        boolean sameDir = new File(filedir + topFileName).equals(oldFileDir);
        if(!sameDir && oldFileDir.exists() && oldFileDir.isDirectory()) {
            IMLog.log("Face:realUnzipFile old filedir has exist,need to delete~");
            deleteFile(oldFileDir);
            IMLog.log("Face:realUnzipFile old filedir has exist,delete success~");
        }
        //当前解压缩的文件夹需要重命名为新文件夹名
        boolean state = sameDir || renameDirFile(topFileName, faceGroupName);
        if(!state)
            IMLog.log("Face unzip file success,but changeName fail~");
        return state;
    }

    /**
     * Both names are resolved against the cache directory, and the result is whatever
     * File.renameTo reports.
     */
    private boolean renameDirFile(String oldName, String newName) {
        String filedir = FaceManager.getInstance().getCacheDirPath();
        File oldDir = new File(filedir + oldName);
        File newDir = new File(filedir + newName);
        return oldDir.renameTo(newDir);
    }

    /**
     * The mkdirs result is ignored. A directory that cannot be created shows up later as an
     * IOException when a file inside it is opened.
     */
    private void dirChecker(String basedir, String faceGroupName) {
        File file = new File(basedir + faceGroupName);
        if (!file.isDirectory())
        {
            file.mkdirs();
        }
    }

    /**
     * Removes the extracted folder of each group, not the zip files. Groups with no folder are
     * skipped.
     */
    public void clearZipFile(List<String> faceGroupNameList) {
        //delete the unzipped dir of each face group
        String filedir = FaceManager.getInstance().getCacheDirPath();
        for(String faceGroupName : faceGroupNameList) {
            String oldFileDirPath = filedir + faceGroupName + "/";
            File oldFileDir = new File(oldFileDirPath);
            if (oldFileDir.exists()) {
                deleteFile(oldFileDir);
            }
        }
    }

    public void clearZipFile(String faceGroupName) {
        //delete the unzipped dir of one face group
        List<String> list = new ArrayList<String>();
        list.add(faceGroupName);
        clearZipFile(list);
    }

    /**
     * Works depth-first, because File.delete cannot remove a directory that still has children. If
     * listFiles returns null, only the directory delete is tried.
     */
    private void deleteFile(File file) {
        if(file == null)
            return;
        if(file.exists()) {
            if(file.isFile()) {
                file.delete();
            }else if(file.isDirectory()) {
                File[] childFiles = file.listFiles();
                if(childFiles != null && childFiles.length > 0) {
                    for(File childFile : childFiles) {
                        deleteFile(childFile);
                    }
                }
                file.delete();
            }
        }
    }

    /**
     * The progress values this class sends are FaceManager.getIntValue(10) plus 30 or 72, and 98
     * before an unzip failure.
     */
    public static interface FaceZipStateListener {
        public void onProgress(int progress);

        public void onSuccess(boolean isUnzip, String... groupNames);

        public void onFail(int errorCode);
    }

    /**
     * A non-static inner class, so completion can call the outer unzipFile directly.
     */
    public class ZipDownloadListener implements LoadingListener {

        private FaceZipStateListener listener;
        private boolean isUnzip;
        private String faceGroupName;

        public ZipDownloadListener(boolean isUnzip, String faceGroupName, FaceZipStateListener listener){
            this.isUnzip = isUnzip;
            this.faceGroupName = faceGroupName;
            this.listener = listener;
        }

        @Override
        public void onLoadingStarted(String imageUri) {
            IMLog.log("Face:download zip file begin~");
            if(listener != null) {
                listener.onProgress(FaceManager.getInstance().getIntValue(10) + 30);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, FailReason failReason) {
            if (failReason != null && failReason.getCause() != null) {
                IMLog.log("Face:download zip file fail:"+failReason.getCause().toString());
            }
            if(listener != null) {
                // Every download failure maps to 1001; the cause is only logged.
                listener.onFail(1001);
            }
        }

        @Override
        public void onLoadingCompleted(String imageUri, LoadResult loadResult) {
            IMLog.log("Face:download zip file success");
            // 文件下载完成
            if(listener != null) {
                // Progress is reported before the result is checked, so a failed result sends this
                // progress and then onFail(1001).
                listener.onProgress(FaceManager.getInstance().getIntValue(10) + 72);
            }
            // If the load result is not successful, onFail(1001) follows the progress update.
            if(loadResult.isSuccess()) {
                //文件下载完成，开始解压缩
                if(isUnzip) {
                    File resultFile = loadResult.getFile();
                    // Extraction is queued on the download thread again, and the listener hears
                    // the result later through the main handler.
                    unzipFile(resultFile, faceGroupName, listener);
                }else {
                    // The downloaded file is moved to cacheDir + name + ".zip", the path the
                    // public unzipFile(String, ...) reads.
                    loadResult.getFile().renameTo(new File(FaceManager.getInstance().getCacheDirPath() + faceGroupName + ".zip"));
                    if(listener != null) {
                        listener.onSuccess(false, faceGroupName);
                    }
                }
            } else if(listener != null) {
                listener.onFail(1001);
            }
        }

        /**
         * Cancellation sends nothing to the listener, so a cancelled request gets neither success
         * nor failure.
         */
        @Override
        public void onLoadingCanceled(String imageUri) {

        }
    }

}
