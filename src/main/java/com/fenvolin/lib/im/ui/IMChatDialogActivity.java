package com.fenvolin.lib.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;

/**
 * Opened by a tap on the in-app message bar (extras key_to_userid, key_chat_type, key_title): it
 * hands the chat over to the host's chat screen, the same way a tap on the system notification
 * does, and closes.
 */
public class IMChatDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent src = getIntent();
        long toUserid = src.getLongExtra("key_to_userid", 0);
        int chatType = src.getIntExtra("key_chat_type", 0);
        Intent chat = null;
        if (IMChatConfig.mOnCustomIntentCallback != null) {
            chat = IMChatConfig.mOnCustomIntentCallback.notificationClickIntent(toUserid, chatType);
        }
        if (chat == null) {
            chat = new Intent(IMUtils.ActionUtil.getStartChatAction(this));
        }
        chat.putExtras(src);
        if (IMChatConfig.mStartActivityByBroadcast) {
            AppUtils.sendBroadcast(this, chat);
        } else {
            AppUtils.startIntent(this, chat);
        }
        finish();
    }
}
