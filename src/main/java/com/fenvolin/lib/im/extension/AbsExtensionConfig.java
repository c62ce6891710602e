/*
 * Base run configuration whose subclasses supply the bulk item list and a map from integer keys to
 * strings; image loader and report creation return null by default.
 */
package com.fenvolin.lib.im.extension;

import com.fenvolin.lib.im.image.BaseImageLoader;

import java.util.ArrayList;
import java.util.Map;

public abstract class AbsExtensionConfig implements IIMRunConfig {
    public abstract ArrayList<IMBulkItem> getBulkItemList();
    public abstract Map<Integer, String> getMsgShowTypeKeyMap();

    @Override
    public BaseImageLoader createImageLoader(){
        return null;
    }

    @Override
    @Deprecated
    public IMReportAdapter createReport(){
        return null;
    }
}
