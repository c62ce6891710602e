/*
 * Turns the chat panel's album entry into outgoing image and video messages. On click it records
 * click analytics, installs a shared media-creation config with no cropping, and opens the album
 * picker. The asynchronous callback converts each returned asset into an image or short-video send
 * message, reports the outcome, and hands the list to notifyData. The creation flow is closed in
 * all three outcomes: success, failure and cancel. onParseData does the same conversion for picker
 * results carried in an Intent extra.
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
import com.fenvolin.lib.im.extension.base.ShortVideoMsgContent;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;
import com.jalnelix.android.lib.media.CreativeFacade;
import com.jalnelix.android.lib.media.base.AssetInterface;
import com.jalnelix.android.lib.media.base.WDMediaAssetType;
import com.jalnelix.android.lib.media.callback.AssetsCallback;
import com.jalnelix.android.lib.media.choose.data.PickerAsset;
import com.jalnelix.android.lib.media.state.params.ExtraCropModeParams;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.im.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumBulkItem extends IMBulkItem {
    public AlbumBulkItem() {
        super(206, "相册", R.drawable.lib_im_chat_more_item_image_selector, true);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle currentData) {
        // A click is ignored when no Bundle is supplied or when it carries exec_click set to
        // false; a missing key counts as true, so a plain empty Bundle still runs the flow.
        if (currentData == null || (!currentData.getBoolean("exec_click", true))) {
            return;
        }

        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.8agyom9529.0");
        HashMap<String,Object> params = new HashMap<>(1);
        params.put("name",mTagName);
        WDUT.trackClickEvent("im_album",params);


        // The crop settings reach the picker as a JSON string under the key "extraCrop"; cropping
        // and circle crop are both switched off.
        Map<String, String> extraMap = new HashMap<>();
        ExtraCropModeParams cropModeParams = new ExtraCropModeParams();
        cropModeParams.setSingleTabIndex(1);
        cropModeParams.setCircleCrop(false);
        cropModeParams.setHasCrop(false);
        extraMap.put("extraCrop", JSON.toJSONString(cropModeParams));
        CreativeFacade creativeFacade = CreativeFacade.getInstance();
        // The business config has to be installed before addAssets opens the picker. It allows up
        // to 9 images and 9 videos, a video size limit of 500 * 1024 = 512000 and a bitrate limit
        // of 300, all in the library's own units.
        creativeFacade.startCreateFlow(creativeFacade.createBusinessConfig()
                .setMaxImageCount(9)
                .setMaxVideoCount(9)
                .setEditNextText("发送")
                .setMaxVideoFileSize(500 * 1024)
                .setMaxVideoBitrate(300)
                .setSelectMode(2)
                .setMediaAssetType(WDMediaAssetType.ALBUM)
                .setScope("im"));
        creativeFacade.addAssets(fragment.getActivity(), WDMediaAssetType.ALBUM, extraMap, new AssetsCallback() {
            @Override
            public void onResult(List<AssetInterface> list) {
                IMBulkViewData bulkViewData = new IMBulkViewData();
                List<IMMessage> imMessageList = new ArrayList<>();
                // type keeps the kind of the last image or video handled in the loop and starts at
                // 1, so a selection of [video, image] is reported as 1.
                int type = 1;
                for (AssetInterface asset : list) {
                    String path = asset.getThumbnailImage();
                    // Assets without a thumbnail path are dropped, so the message list can be
                    // shorter than the selection.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }

                    // Everything up to and including the first colon is cut off, so
                    // "file:/sdcard/a.jpg" becomes "/sdcard/a.jpg".
                    if (path.contains("file:")) {
                        path = path.substring(path.indexOf(":") + 1, path.length());
                    }
                    IMMessage imMessage = null;
                    if (asset.getAssetType() == WDMediaAssetType.VIDEO) {
                        imMessage = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_VIDEO.getValue());
                        ShortVideoMsgContent shortVideoMsgContent = new ShortVideoMsgContent();
                        // The duration is divided by 1000 with integer truncation before it
                        // becomes a string, so 12345 turns into "12".
                        String videoDuration = String.valueOf(Long.valueOf(asset.getAssetInfo().getVideoDuration()) / 1000);
                        shortVideoMsgContent.setLocalVideo(videoDuration, path, asset.getThumbnailImage());
                        imMessage.mMsgContent = shortVideoMsgContent;
                        type = 2;

                    } else if (asset.getAssetType() == WDMediaAssetType.IMAGE) {
                        imMessage = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_IMG.getValue());
                        ImageMsgContent imageMsgContent = new ImageMsgContent();
                        imageMsgContent.setLocalImgPath(path);
                        imMessage.mMsgContent = imageMsgContent;
                        type = 1;
                    }
                    // Assets that are neither VIDEO nor IMAGE leave imMessage null and add
                    // nothing.
                    if (imMessage != null) {
                        imMessageList.add(imMessage);
                    }
                    // Because messageList is set inside the loop, an empty result list leaves it
                    // unassigned when notifyData runs.
                    bulkViewData.messageList = imMessageList;
                }

                HashMap<String,Object> params = new HashMap<>(3);
                params.put("name",mTagName);
                params.put("type",type);
                params.put("status","success");
                WDUT.trackClickEvent("im_album_result",params);

                // The messages are delivered before the creation flow is closed.
                notifyData(bulkViewData);
                CreativeFacade.getInstance().finishCreateFlow();
            }

            @Override
            public void onFailed(int i, String s) {
                HashMap<String,Object> params = new HashMap<>(4);
                params.put("name",mTagName);
                params.put("status","fail");
                params.put("msg",s);
                params.put("errCode",i);
                WDUT.trackClickEvent("im_album_result",params);

                CreativeFacade.getInstance().finishCreateFlow();

            }

            @Override
            public void onCancel() {
                HashMap<String,Object> params = new HashMap<>(2);
                params.put("name",mTagName);
                params.put("status","cancel");
                WDUT.trackClickEvent("im_album_result",params);

                CreativeFacade.getInstance().finishCreateFlow();
            }
        });
    }

    @Override
    public IMBulkViewData onParseData(Intent data) {
        if (data == null) {
            return null;
        }

        // Results are read from the "extra_picker_result" extra. A missing or empty list returns
        // null rather than an empty IMBulkViewData.
        List<PickerAsset> result = data.getParcelableArrayListExtra("extra_picker_result");
        if (result == null || result.isEmpty()) {
            return null;
        }

        IMBulkViewData imBulkViewData = new IMBulkViewData();
        List<IMMessage> imMessageList = new ArrayList<>();
        for (int i = 0; i < result.size(); ++i) {
            PickerAsset imageBean = (PickerAsset) result.get(i);
            String path = imageBean.getPath();
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            if (path.contains("file:")) {
                path = path.substring(path.indexOf(":") + 1, path.length());
            }
            IMMessage imMessage = null;
            // Unlike the callback path, every non-video result becomes an image message. Videos
            // take their thumbnail from a separate getter instead of reusing the path.
            if (imageBean.isVideo()) {
                imMessage = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_VIDEO.getValue());
                ShortVideoMsgContent shortVideoMsgContent = new ShortVideoMsgContent();
                String videoDuration = String.valueOf(imageBean.getDuration() / 1000);
                shortVideoMsgContent.setLocalVideo(videoDuration, path, imageBean.getThumbnailImage());
                imMessage.mMsgContent = shortVideoMsgContent;

            } else {
                imMessage = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_IMG.getValue());
                ImageMsgContent imageMsgContent = new ImageMsgContent();
                imageMsgContent.setLocalImgPath(path);
                imMessage.mMsgContent = imageMsgContent;
            }

            imMessageList.add(imMessage);
        }
        imBulkViewData.messageList = imMessageList;

        return imBulkViewData;
    }

    @Override
    public boolean isSupport(int from, int sceneType, int scene) {
        return true;
    }
}
