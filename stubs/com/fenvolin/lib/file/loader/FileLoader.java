// Stand-in for the maker's file-loader library (com.fenvolin.lib.file.loader): loads a URL into
// the configured disk cache through the downloader on the configured executor.
package com.fenvolin.lib.file.loader;

import java.io.File;
import java.io.InputStream;

public class FileLoader {

    private final Configuration mConfig;

    public FileLoader(Configuration config) {
        mConfig = config;
    }

    /** Loads asynchronously; a cached file is handed back without a download. */
    public void load(final String url, final LoadingListener listener) {
        mConfig.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadingStarted(url);
                }
                try {
                    File file = mConfig.diskCache.get(url);
                    if (file == null || !file.exists()) {
                        InputStream in = mConfig.downloader.getStream(url);
                        try {
                            mConfig.diskCache.save(url, in);
                        } finally {
                            in.close();
                        }
                        file = mConfig.diskCache.get(url);
                    }
                    if (listener != null) {
                        listener.onLoadingCompleted(url, new LoadResult(file));
                    }
                } catch (Throwable e) {
                    if (listener != null) {
                        listener.onLoadingFailed(url, new FailReason(e));
                    }
                }
            }
        });
    }
}
