package com.fenvolin.lib.im.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolin.lib.im.util.IMLogger;

/**
 * Opens the library's inner screens by type code. Only the codes whose screen this module holds
 * open anything; the others (257 search, 258 order auto-reply, 262 message distribution, 264
 * sub-account pool, 272/273 notify settings, 274/275 WeChat folders) have no screen here.
 */
public class IMInnerActivityManager {

    /** A special contact's conversation (ads, financial): extras key_to_userid, key_chat_type, key_title. */
    public static final int TYPE_SPECIAL_CHAT = 265;

    public static void startActivity(Context context, int type) {
        startActivity(context, type, null);
    }

    public static void startActivity(Context context, int type, Bundle extra) {
        Class<?> target = type == TYPE_SPECIAL_CHAT ? IMChatActivity.class : null;
        if (target == null || context == null) {
            IMLogger.w("no inner screen for type " + type);
            return;
        }
        Intent intent = new Intent(context, target);
        if (extra != null) {
            intent.putExtras(extra);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
