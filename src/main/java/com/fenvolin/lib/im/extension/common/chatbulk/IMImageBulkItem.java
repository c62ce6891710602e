/*
 * Adds a photo entry. Unless the caller disables the click, it reports it and hands the caller's
 * bundle, extended with chooser settings, to the configured media chooser. When the chooser's
 * result returns, onParseData lets the same chooser parse it and turns each listed path that is an
 * existing file into an image message. At most 9 photos can be picked per round.
 */
package com.fenvolin.lib.im.extension.common.chatbulk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.base.ImageMsgContent;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *  聊天输入框中+功能项：图片
 */

public class IMImageBulkItem extends IMBulkItem {

    /**
     * Upper limit handed to the chooser as key_choose_max_count.
     */
    private static final int MAX_IMAGE_COUNT = 9;

    public IMImageBulkItem() {
        super(100, "照片", R.drawable.lib_im_chat_more_item_image_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle extraData) {
        // Same guard as the camera item: a null bundle or an exec_click of false means nothing
        // happens.
        if (null == extraData) {
            return;
        }

        boolean execClick = extraData.getBoolean("exec_click", true);
        if (!execClick) {
            return;
        }

        int chatType = extraData.getInt("chat_type", 0);
        IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.8agyom9529.0", chatType);

        //打开照片选择
        extraData.putInt("key_choose_type", 0);
        // The caller's bundle is changed in place: choose type 0, the value 100 under
        // key_choose_code and the count limit are added next to its existing keys before the
        // chooser gets it.
        extraData.putInt("key_choose_code", 100);
        extraData.putInt("key_choose_max_count", MAX_IMAGE_COUNT);
        IMChatConfig.getChooseMediaListener().openChooser(fragment.getActivity(), extraData);
    }

    @Override
    public IMBulkViewData onParseData(Intent intent) {
        // parseResult must return a non-null bundle; a missing key_choose_data_list leads to a
        // null return below.
        Bundle resultData = IMChatConfig.getChooseMediaListener().parseResult(intent);
        List<String> imageList = resultData.getStringArrayList("key_choose_data_list");
        IMBulkViewData viewData = sendImageMessage(imageList);
        return viewData;
    }

    /**
     * 发送本地图片消息
     * @param imageList 本地图片地址集合
     */
    private IMBulkViewData sendImageMessage(List<String> imageList) {
        // Returns null, not empty view data, when nothing was picked, so callers must handle null.
        if (imageList == null || imageList.size() == 0) {
            return null;
        }

        List<IMMessage> messages = new ArrayList<>();
        // Paths that are empty or are not regular files are skipped, e.g. three picks with one
        // deleted file give two messages; if every path is skipped, the view data holds an empty
        // list.
        for (int i = 0; i < imageList.size(); i++) {
            //图片地址空或不是文件，不做发送
            if (TextUtils.isEmpty(imageList.get(i))
                || !new File(imageList.get(i)).isFile()) {
                continue;
            }
            //需要将待发送出去的图片数据封装为IMMessage
            IMMessage targetMessage = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_IMG.getValue());
            ImageMsgContent msgContent = new ImageMsgContent();
            msgContent.setLocalImgPath(imageList.get(i));
            targetMessage.mMsgContent = msgContent;
            messages.add(targetMessage);
        }

        // Unlike the camera item, no bundle is attached to the result.
        IMBulkViewData viewData = new IMBulkViewData();
        viewData.messageList = messages;

        return viewData;
    }

    @Override
    public boolean isSupport(int chatType, int targetId, int accountId) {
        return true;
    }
}
