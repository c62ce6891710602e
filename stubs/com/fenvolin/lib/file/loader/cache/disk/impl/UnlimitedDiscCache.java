// Stand-in for the maker's file-loader library: a disk cache without a size limit.
package com.fenvolin.lib.file.loader.cache.disk.impl;

import com.fenvolin.lib.file.loader.cache.disk.DiskCache;
import com.fenvolin.lib.file.loader.cache.disk.naming.FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UnlimitedDiscCache implements DiskCache {

    protected final File cacheDir;
    private final File reserveCacheDir;
    private final FileNameGenerator fileNameGenerator;

    public UnlimitedDiscCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public File get(String uri) {
        File file = getFile(uri);
        return file.exists() ? file : null;
    }

    @Override
    public boolean save(String uri, InputStream in) throws IOException {
        File file = getFile(uri);
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        boolean saved = tmp.renameTo(file);
        if (!saved) {
            tmp.delete();
        }
        return saved;
    }

    @Override
    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    protected File getFile(String uri) {
        File dir = cacheDir;
        if (!dir.exists() && !dir.mkdirs() && reserveCacheDir != null) {
            dir = reserveCacheDir;
            dir.mkdirs();
        }
        return new File(dir, fileNameGenerator.generate(uri));
    }
}
