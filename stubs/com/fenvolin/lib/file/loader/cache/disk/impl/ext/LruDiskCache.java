// Stand-in for the maker's file-loader library: a disk cache that drops the least recently used
// files past a total size (0: no size limit) or a file count (0: no count limit).
package com.fenvolin.lib.file.loader.cache.disk.impl.ext;

import com.fenvolin.lib.file.loader.cache.disk.impl.UnlimitedDiscCache;
import com.fenvolin.lib.file.loader.cache.disk.naming.FileNameGenerator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class LruDiskCache extends UnlimitedDiscCache {

    private final long maxSize;
    private final int maxCount;

    public LruDiskCache(File cacheDir, FileNameGenerator fileNameGenerator, long maxSize, int maxCount) throws IOException {
        super(cacheDir, null, fileNameGenerator);
        if (maxSize < 0 || maxCount < 0) {
            throw new IllegalArgumentException("maxSize and maxCount must not be negative");
        }
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("cannot create " + cacheDir);
        }
        this.maxSize = maxSize;
        this.maxCount = maxCount;
    }

    @Override
    public File get(String uri) {
        File file = super.get(uri);
        if (file != null) {
            file.setLastModified(System.currentTimeMillis());
        }
        return file;
    }

    @Override
    public boolean save(String uri, InputStream in) throws IOException {
        boolean saved = super.save(uri, in);
        trim();
        return saved;
    }

    private synchronized void trim() {
        File[] files = cacheDir.listFiles(File::isFile);
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        long size = 0;
        for (int i = 0; i < files.length; i++) {
            size += files[i].length();
            if ((maxCount > 0 && i >= maxCount) || (maxSize > 0 && size > maxSize)) {
                files[i].delete();
            }
        }
    }
}
