package com.fenvolin.lib.im.emoji;

import com.alibaba.fastjson.JSON;
import com.fenvolin.lib.im.emoji.bean.FaceGroup;
import com.fenvolin.lib.im.emoji.bean.FaceItem;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.util.IMUtils;

import android.text.TextUtils;

import java.util.List;

/**
 * The user's custom faces: a face is added on the server first, then kept in the "custom" tab of
 * the face panel (and in the preferences, so it is there after a restart).
 */
public class FaceCustomManager {

    public static final String CUSTOM_GROUP_NAME = "face_group_custom";
    private static final String KEY_CUSTOM_FACES = "im_custom_face_list";

    private static FaceCustomManager sInstance;

    private FaceGroup mCustomGroup;

    public static synchronized FaceCustomManager getInstance() {
        if (sInstance == null) {
            sInstance = new FaceCustomManager();
        }
        return sInstance;
    }

    public synchronized FaceGroup getCustomGroup() {
        if (mCustomGroup == null) {
            mCustomGroup = new FaceGroup(CUSTOM_GROUP_NAME, "收藏", false);
            String saved = IMUtils.getPreferenceEntry().getString(KEY_CUSTOM_FACES);
            if (!TextUtils.isEmpty(saved)) {
                mCustomGroup.faceItems.addAll(JSON.parseArray(saved, FaceItem.class));
            }
        }
        return mCustomGroup;
    }

    /** faceType 1 static, 2 animated (url is then the animation). */
    public void requestBindCustomFace(final long faceId, final int faceType, final String url, final IRespCallback<Object> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createBindCustomFace(faceId, faceType, url),
                new NetworkCallbackFactory.AbsRespDefaultCallback() {
                    @Override
                    public void onSuccess(final Object data) {
                        addCustomFace(faceId, faceType, url);
                        FaceManager.getInstance().getMainHandler().post(() -> callback.onSuccess(data));
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        FaceManager.getInstance().getMainHandler().post(() -> callback.onError(code, message));
                    }
                });
    }

    private synchronized void addCustomFace(long faceId, int faceType, String url) {
        List<FaceItem> items = getCustomGroup().faceItems;
        for (FaceItem item : items) {
            if (item.faceId == faceId) {
                return;
            }
        }
        FaceItem item = new FaceItem();
        item.faceId = faceId;
        item.key = "custom_" + faceId;
        item.emojiDes = item.key;
        item.groupName = CUSTOM_GROUP_NAME;
        if (faceType == 2) {
            item.loadAnimUrl = url;
        } else {
            item.loadUrl = url;
        }
        items.add(0, item);
        IMUtils.getPreferenceEntry().putString(KEY_CUSTOM_FACES, JSON.toJSONString(items));
    }
}
