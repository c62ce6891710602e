package com.fenvolin.lib.im.extension.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.lib.im.extension.MsgEventProxy;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.ui.file.IMFileManager;
import com.fenvolin.lib.im.util.IMUtils;

/**
 * 文件消息事件：点击打开文件的下载地址；只有文件id时先按id取得公共地址。
 */
public class FileMsgEvent extends MsgEventProxy {

    @Override
    public void click(final Context context, Bundle bundle) {
        if (!(mMessage != null && mMessage.mMsgContent instanceof FileMsgContent)) {
            return;
        }
        FileMsgContent content = (FileMsgContent) mMessage.mMsgContent;
        if (!TextUtils.isEmpty(content.getFileUrl())) {
            IMUtils.processUrlInMsg(context, content.getFileUrl());
            return;
        }
        if (TextUtils.isEmpty(content.getFileId())) {
            return;
        }
        IMFileManager.getFilePublicUrlById(content.getFileId(), new NetworkCallbackFactory.AbsCommonCallback<String>() {
            @Override
            public void onSuccess(String url) {
                IMUtils.processUrlInMsg(context, url);
            }

            @Override
            public void onError(int code, String message) {
                toast(TextUtils.isEmpty(message) ? "文件打开失败，请稍后重试" : message);
            }
        });
    }
}
