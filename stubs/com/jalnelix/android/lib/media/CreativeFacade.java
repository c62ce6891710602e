// Stand-in for the maker's media picker/camera (com.jalnelix.android.lib.media): a plain stand-in. A pick returns
// the assets a test handed over with setPickResult (those of the asked kind, up to the flow's limits); with none
// handed over the user cancels.
package com.jalnelix.android.lib.media;

import android.app.Activity;

import com.jalnelix.android.lib.media.base.AssetInterface;
import com.jalnelix.android.lib.media.base.WDMediaAssetType;
import com.jalnelix.android.lib.media.callback.AssetsCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreativeFacade {

    /** The settings of one create flow. */
    public static class BusinessConfig {
        int selectMode;
        String editNextText;
        WDMediaAssetType mediaAssetType = WDMediaAssetType.ALL;
        int maxImageCount = 9;
        int maxVideoCount = 9;
        int maxRecordVideoLength;
        int maxVideoFileSize;
        int maxVideoBitrate;
        String scope;

        public BusinessConfig setSelectMode(int selectMode) {
            this.selectMode = selectMode;
            return this;
        }

        public BusinessConfig setEditNextText(String editNextText) {
            this.editNextText = editNextText;
            return this;
        }

        public BusinessConfig setMediaAssetType(WDMediaAssetType type) {
            this.mediaAssetType = type;
            return this;
        }

        public BusinessConfig setMaxImageCount(int count) {
            this.maxImageCount = count;
            return this;
        }

        public BusinessConfig setMaxVideoCount(int count) {
            this.maxVideoCount = count;
            return this;
        }

        public BusinessConfig setMaxRecordVideoLength(int seconds) {
            this.maxRecordVideoLength = seconds;
            return this;
        }

        public BusinessConfig setMaxVideoFileSize(int size) {
            this.maxVideoFileSize = size;
            return this;
        }

        public BusinessConfig setMaxVideoBitrate(int bitrate) {
            this.maxVideoBitrate = bitrate;
            return this;
        }

        public BusinessConfig setScope(String scope) {
            this.scope = scope;
            return this;
        }
    }

    private static final CreativeFacade INSTANCE = new CreativeFacade();
    private BusinessConfig mFlow;
    private List<? extends AssetInterface> mPickResult;

    public static CreativeFacade getInstance() {
        return INSTANCE;
    }

    /** What the user picks next (a test's call). */
    public synchronized void setPickResult(List<? extends AssetInterface> assets) {
        mPickResult = assets;
    }

    public BusinessConfig createBusinessConfig() {
        return new BusinessConfig();
    }

    public synchronized void startCreateFlow(BusinessConfig config) {
        mFlow = config;
    }

    public synchronized void finishCreateFlow() {
        mFlow = null;
    }

    public void addAssets(Activity activity, WDMediaAssetType type, Map<String, String> extra, AssetsCallback callback) {
        List<? extends AssetInterface> picked;
        BusinessConfig flow;
        synchronized (this) {
            picked = mPickResult;
            mPickResult = null;
            flow = mFlow != null ? mFlow : createBusinessConfig();
        }
        if (picked == null) {
            callback.onCancel();
            return;
        }
        boolean anyKind = type == WDMediaAssetType.ALL || type == WDMediaAssetType.ALBUM;
        int images = 0;
        int videos = 0;
        List<AssetInterface> result = new ArrayList<>();
        for (AssetInterface asset : picked) {
            boolean video = asset.getAssetType() == WDMediaAssetType.VIDEO;
            if (!anyKind && asset.getAssetType() != type) {
                continue;
            }
            if (video ? videos++ < flow.maxVideoCount : images++ < flow.maxImageCount) {
                result.add(asset);
            }
        }
        callback.onResult(result);
    }
}
