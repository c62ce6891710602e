// Stand-in for the maker's file-loader library: the cached file of a finished load.
package com.fenvolin.lib.file.loader;

import java.io.File;

public class LoadResult {

    private final File file;

    public LoadResult(File file) {
        this.file = file;
    }

    public boolean isSuccess() {
        return file != null && file.exists();
    }

    public File getFile() {
        return file;
    }
}
