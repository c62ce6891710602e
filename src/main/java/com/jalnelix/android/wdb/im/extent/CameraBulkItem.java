/*
 * Adds a chat-panel entry that opens the media picker for images and turns the chosen pictures
 * into outgoing image messages. onItemClick configures the shared CreativeFacade flow, then
 * addAssets reports back through an AssetsCallback. onResult collects local paths and hands them
 * to buildMessageList, whose result goes to notifyData. Every callback outcome ends the flow with
 * finishCreateFlow. onParseData returns null, and messages come from the callback instead.
 */
package com.jalnelix.android.wdb.im.extent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.base.ImageMsgContent;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;
import com.jalnelix.android.lib.media.CreativeFacade;
import com.jalnelix.android.lib.media.base.AssetInterface;
import com.jalnelix.android.lib.media.base.WDMediaAssetType;
import com.jalnelix.android.lib.media.callback.AssetsCallback;
import com.jalnelix.android.lib.media.state.params.ExtraCropModeParams;
import com.jalnelix.android.wdb.im.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraBulkItem extends IMBulkItem {
    public CameraBulkItem() {
        super(103, "拍摄", R.drawable.lib_im_chat_more_item_camera_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View v, Bundle extra) {
        Map<String, String> objectMap = new HashMap<>();
        // Crop settings reach the picker as a JSON string under the "extraCrop" key; both plain
        // and circular cropping are switched off here.
        ExtraCropModeParams extraCropMode = new ExtraCropModeParams();
        extraCropMode.setSingleTabIndex(2);
        extraCropMode.setCircleCrop(false);
        extraCropMode.setHasCrop(false);

        objectMap.put("extraCrop", JSON.toJSONString(extraCropMode));

        CreativeFacade mCreativeFacade = CreativeFacade.getInstance();
        // The flow is configured before addAssets is called: at most 9 images, the given
        // confirm-button text, IMAGE assets only, and scope "im".
        mCreativeFacade.startCreateFlow(mCreativeFacade.createBusinessConfig().setMaxImageCount(9).setEditNextText("发送").setSelectMode(2)
                .setMediaAssetType(WDMediaAssetType.IMAGE).setScope("im"));

        mCreativeFacade.addAssets(fragment.getActivity(), WDMediaAssetType.IMAGE, objectMap, new AssetsCallback() {
            @Override
            public void onResult(List<AssetInterface> results) {
                List<String> pathList = new ArrayList<>();
                for (AssetInterface asset : results) {
                    String imgPath = asset.getThumbnailImage();
                    if (TextUtils.isEmpty(imgPath)) continue;

                    // Drops everything up to the first colon, so "file:/sdcard/a.jpg" becomes
                    // "/sdcard/a.jpg"; paths without "file:" pass through unchanged.
                    if (imgPath.contains("file:")) {
                        imgPath = imgPath.substring(imgPath.indexOf(":") + 1, imgPath.length());
                    }
                    pathList.add(imgPath);
                }
                // If no asset yielded a usable path, buildMessageList returns null, and notifyData
                // receives that null.
                notifyData(buildMessageList(pathList));
                CreativeFacade.getInstance().finishCreateFlow();
            }

            @Override
            public void onFailed(int code, String message) {
                CreativeFacade.getInstance().finishCreateFlow();
            }

            @Override
            public void onCancel() {
                CreativeFacade.getInstance().finishCreateFlow();
            }
        });
    }

    @Override
    public IMBulkViewData onParseData(Intent data) {
        return null;
    }

    /**
     * Builds one outgoing image message per path, in list order, each with a fresh ImageMsgContent
     * that holds the local path.
     */
    private IMBulkViewData buildMessageList(List<String> pathList) {
        if (pathList == null || pathList.isEmpty()) {
            return null;
        }
        List<IMMessage> mMessageList = new ArrayList<IMMessage>();
        for (int index = 0; index < pathList.size(); index++) {
            IMMessage message = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_IMG.getValue());
            ImageMsgContent msgContent = new ImageMsgContent();
            msgContent.setLocalImgPath(pathList.get(index));
            message.mMsgContent = msgContent;
            mMessageList.add(message);
        }
        IMBulkViewData ret = new IMBulkViewData();
        ret.messageList = mMessageList;
        return ret;
    }
}
