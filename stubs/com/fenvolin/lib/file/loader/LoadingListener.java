// Stand-in for the maker's file-loader library: load callbacks (called on the loader's thread).
package com.fenvolin.lib.file.loader;

public interface LoadingListener {

    void onLoadingStarted(String uri);

    void onLoadingFailed(String uri, FailReason failReason);

    void onLoadingCompleted(String uri, LoadResult loadResult);

    void onLoadingCanceled(String uri);
}
