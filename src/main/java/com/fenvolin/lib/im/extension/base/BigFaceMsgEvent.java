/*
 * Handles clicks and long presses on big-emoji messages. A click defers to the base handler. For
 * faces with a nonzero id, the long-press menu gains an "add emoji" item. Choosing it sends the
 * face id, a static/animated type and the custom URL to FaceCustomManager, and the network result
 * is reported with a toast.
 */
package com.fenvolin.lib.im.extension.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvolin.lib.im.emoji.FaceCustomManager;
import com.fenvolin.lib.im.extension.MsgEventProxy;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;

/**
 * 大表情消息类型点击事件处理
 *
 */
public class BigFaceMsgEvent extends MsgEventProxy {

    private final static int ID_ADD_FACE = 1;

    public BigFaceMsgEvent() {
    }

    @Override
    public void click(final Context context, Bundle args) {
        // No big-emoji behaviour on a single click; the base handler decides.
        super.click(context, args);
    }

    @Override
    public void setupLongItem() {
        // 大表情支持添加到表情面板
        if (mMessage.mMsgContent instanceof BigFaceMsgContent) {
            BigFaceMsgContent bigFaceMsgContent = (BigFaceMsgContent) mMessage.mMsgContent;
            long faceId = bigFaceMsgContent.getFaceId();
            // Only faces with a nonzero id get the item, matching the branch of setDetail that
            // stores an id.
            if (faceId != 0) {
                try {
                    addItem(BigFaceMsgEvent.ID_ADD_FACE, "添加表情");
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        super.setupLongItem();
    }

    @Override
    public void onItemClick(int itemId) {
        //这里处理事件
        if (itemId == ID_ADD_FACE) {
            if (mMessage.mMsgContent instanceof BigFaceMsgContent) {
                BigFaceMsgContent bigFaceMsgContent = (BigFaceMsgContent)mMessage.mMsgContent;
                // Set by setDetail only when the face id was nonzero.
                String url = bigFaceMsgContent.getFaceCustomUrl();
                long faceId = bigFaceMsgContent.getFaceId();
                int faceType = 1;//  1-static 2-motion
                // Any stored animation URL makes the type 2 (motion); otherwise it stays 1
                // (static).
                if (!TextUtils.isEmpty(bigFaceMsgContent.getFaceAnimUrl())) {
                    faceType = 2;
                }
                if (faceId != 0 && !TextUtils.isEmpty(url)) {
                    FaceCustomManager.getInstance().requestBindCustomFace(faceId, faceType, url,
                            new NetworkCallbackFactory.AbsRespDefaultCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            BigFaceMsgEvent.this.toast("添加表情成功");
                        }

                        @Override
                        public void onError(int code, String message) {
                            // For these four codes the server message is shown as is; for others,
                            // an empty message falls back to the generic failure text.
                            if (code == 61000 || code == 61001 || code == 61002 || code == 61003) {
                                BigFaceMsgEvent.this.toast(message);
                            } else {
                                BigFaceMsgEvent.this.toast(TextUtils.isEmpty(message) ? "添加表情失败，请稍后重试" : message);
                            }
                        }
                    });
                } else {
                    // Reached when the id is 0 or no custom URL was stored; the application
                    // context is used for the toast.
                    Toast.makeText(mContext.getApplicationContext(), "表情数据不完整，无法添加", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
