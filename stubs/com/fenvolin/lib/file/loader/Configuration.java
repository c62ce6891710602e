// Stand-in for the maker's file-loader library: the loader's executor, disk cache and downloader.
package com.fenvolin.lib.file.loader;

import com.fenvolin.lib.file.loader.cache.disk.DiskCache;
import com.fenvolin.lib.file.loader.download.BaseFileDownloader;

import java.util.concurrent.Executor;

public class Configuration {

    final Executor executor;
    final DiskCache diskCache;
    final BaseFileDownloader downloader;

    private Configuration(Builder builder) {
        executor = builder.executor;
        diskCache = builder.diskCache;
        downloader = builder.downloader;
    }

    public static class Builder {
        private Executor executor;
        private DiskCache diskCache;
        private BaseFileDownloader downloader;

        public Builder setDownloadExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder setDiskCache(DiskCache diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        public Builder setDownloader(BaseFileDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
