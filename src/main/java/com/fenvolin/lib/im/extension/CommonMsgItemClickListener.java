/*
 * Forwards a list-row click to the owning CommonMsgItemViewProxy. The message, the boolean flag,
 * the conversation and the context are captured when the listener is built, and each click passes
 * them, together with the clicked view, to the owner's onMessageClick.
 */
package com.fenvolin.lib.im.extension;

import android.content.Context;
import android.view.View;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMMessage;

public final class CommonMsgItemClickListener implements android.view.View.OnClickListener {
    private final CommonMsgItemViewProxy owner;
    private final Context context;
    /**
     * Never read here; it is only passed through to onMessageClick unchanged.
     */
    private final boolean flag;
    private final IMConversation conversation;
    private final IMMessage message;

    public CommonMsgItemClickListener(CommonMsgItemViewProxy owner, IMMessage message, boolean flag, IMConversation conversation, Context context) {
        this.owner = owner;
        this.message = message;
        this.flag = flag;
        this.conversation = conversation;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        owner.onMessageClick(message, flag, conversation, context, view);
    }
}
