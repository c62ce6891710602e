package com.fenvolin.lib.im.extension.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.extension.MsgEventProxy;
import com.fenvolin.lib.im.util.others.AppUtils2;

/**
 * 短视频消息事件：点击播放。宿主提供视频页时交给宿主(素材库视频由宿主按id取播放地址)，否则用系统播放器打开播放地址。
 */
public class ShortVideoMsgEvent extends MsgEventProxy {

    @Override
    public void click(Context context, Bundle bundle) {
        if (!(mMessage != null && mMessage.mMsgContent instanceof ShortVideoMsgContent)) {
            return;
        }
        ShortVideoMsgContent content = (ShortVideoMsgContent) mMessage.mMsgContent;
        String cover = content.getCoverUrl(mMessage.mMsgDirect == 1);
        if (IMChatConfig.mOnCustomIntentCallback != null) {
            IMChatConfig.mOnCustomIntentCallback.openVideoServer(content.getVid(), "", cover, content.getVideoUrl(), cover, true);
        } else if (!TextUtils.isEmpty(content.getVideoUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(content.getVideoUrl()), "video/*");
            AppUtils2.startActivitySafely(context, intent);
        }
    }
}
