// Stand-in for the maker's file-loader library: names a cached file after its URL.
package com.fenvolin.lib.file.loader.cache.disk.naming;

public interface FileNameGenerator {

    String generate(String uri);
}
