/*
 * Sets up one shared file loader for audio downloads, backed by a disk cache in an "audios" folder
 * under the app's storage cache directory. init must run before getAudioLoader or getAudioCache,
 * which return null until then. clearCache empties both this audio cache and the image loader's
 * cache, and logs and swallows a failure in either one separately.
 */
package com.fenvolin.lib.im.audio;

import android.content.Context;

import com.fenvolin.lib.file.loader.Configuration;
import com.fenvolin.lib.file.loader.DefaultConfigurationFactory;
import com.fenvolin.lib.file.loader.FileLoader;
import com.fenvolin.lib.file.loader.cache.disk.DiskCache;
import com.fenvolin.lib.file.loader.cache.disk.impl.UnlimitedDiscCache;
import com.fenvolin.lib.file.loader.cache.disk.impl.ext.LruDiskCache;
import com.fenvolin.lib.file.loader.cache.disk.naming.Md5FileNameGenerator;
import com.fenvolin.lib.file.loader.download.BaseFileDownloader;
import com.fenvolin.lib.file.loader.util.QueueProcessingType;
import com.fenvolin.lib.file.loader.util.StorageUtils;
import com.fenvolin.lib.im.image.BaseImageLoader;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.util.IMUtils;

import java.io.File;

public class AudioLoader {

    private static FileLoader sAudioLoader;

    private static DiskCache sAudioDiskCache;

    private static boolean hasInit = false;

    /**
     * Only the first call builds the loader; later calls return at once, even when they pass a
     * different context.
     */
    public static void init(Context context){
        if (!hasInit) {
            initAudioFileLoader(context);
            hasInit = true;
        }
    }

    private static void initAudioFileLoader(Context context) {
        File cacheDir = getAudioCacheDir(context);
        DiskCache fileCache = null;
        // If the LRU cache cannot be built, the exception is swallowed and fileCache stays null,
        // so the check below falls back to an unlimited cache on the same directory with the same
        // MD5 file naming.
        try {
            fileCache = new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 0, 500);
        } catch (Exception e){

        }
        if(fileCache == null){
            fileCache = new UnlimitedDiscCache(cacheDir, null, new Md5FileNameGenerator());
        }
        // The same cache object goes into the loader configuration and into getAudioCache, so
        // clearing through getAudioCache or clearCache acts on the loader's own cache instance.
        sAudioDiskCache = fileCache;
        Configuration  config = new Configuration.Builder()
                .setDownloadExecutor(DefaultConfigurationFactory.createExecutor(4, 5, QueueProcessingType.FIFO))
                .setDiskCache(fileCache)
                .setDownloader(new BaseFileDownloader(context, 1000*10, 1000*50))
                .build();
        sAudioLoader = new FileLoader(config);
    }

    public static FileLoader getAudioLoader(){
        return sAudioLoader;
    }

    public static DiskCache getAudioCache(){
        return sAudioDiskCache;
    }

    public static File getAudioCacheDir(Context context){
        return new File(StorageUtils.getCacheDirectory(context), "audios");
    }

    /**
     * clear the disk cache of audios & images
     */
    public static void clearCache() {
          // clear audio
        if(sAudioDiskCache != null) {
            try {
                sAudioDiskCache.clear();
            } catch (Exception e) {
                e.printStackTrace();
                IMUtils.getDefaultLogger().w("clearCache fail");
            }
        }
        // This has its own try block, so images are still cleared after a failed audio clear.
        try {
                   // clear image
            BaseImageLoader loader = IMLoadImageUtil.getImageLoader();
            if (loader != null ) {
                loader.clearCache();
            }
        } catch (Exception e) {
            IMUtils.getDefaultLogger().w("clearCache fail");
        }
    }
}
