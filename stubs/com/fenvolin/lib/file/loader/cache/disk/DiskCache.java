// Stand-in for the maker's file-loader library: a disk cache of loaded files keyed by URL.
package com.fenvolin.lib.file.loader.cache.disk;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache {

    /** The cached file of the URL, or null. */
    File get(String uri);

    boolean save(String uri, InputStream in) throws IOException;

    void clear();
}
