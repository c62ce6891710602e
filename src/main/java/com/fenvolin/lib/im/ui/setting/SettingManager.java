package com.fenvolin.lib.im.ui.setting;

import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.setting.SettingConfigBean;

/**
 * Holds the reception feature switches of the signed-in seller, as last loaded from the server.
 */
public class SettingManager {

    private static final SettingManager sInstance = new SettingManager();
    private volatile SettingConfigBean mSettingConfig;

    public static SettingManager getInstance() {
        return sInstance;
    }

    public SettingConfigBean getSettingConfig() {
        return mSettingConfig;
    }

    /** Loads the switches; the callback gets them after they are held here. */
    public void loadSettingConfig(final NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createGetSettingConfig(), new NetworkCallbackFactory.AbsCommonCallback<SettingConfigBean>() {
            @Override
            public void onSuccess(SettingConfigBean config) {
                mSettingConfig = config;
                callback.onSuccess(config);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }
}
