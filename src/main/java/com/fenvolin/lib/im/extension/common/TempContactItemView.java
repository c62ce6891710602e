/*
 * Contact-list row for temporary contacts, inflated from the no-friend layout and never shown as
 * do-not-disturb. A click reports the event and opens the chat with that participant. It prefers
 * an intent from the host's custom intent callback and otherwise opens IMTempContactActivity;
 * either way the same extras are added before the intent is started.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.IMTempContactActivity;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.others.AppUtils2;

public class TempContactItemView extends AbsSpecialBaseContactItemView {

    @Override
    public View CreateView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.lib_im_contact_item_nofriend, null);
    }

    @Override
    public void onItemClick(Context context, IMConversation conversationData) {
        if(conversationData == null){
            return;
        }

        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.c2evz9qt.vipw91wcdi.0");

        // Both the bundle and the intent extras carry click type 1 and the participant name, so
        // the page receives these values whichever intent is used.
        int chatType = conversationData.mChatType;
        Bundle args = new Bundle();
        args.putInt("key_item_click_type", 1);
        args.putString("temp_page_title", conversationData.mParticipant.getName());
        Intent chatIntent = this.getIntentStartChatAction(context,
                conversationData.mParticipant.mId, chatType, args);

        chatIntent.putExtra("key_to_userid", conversationData.mParticipant.mId);
        chatIntent.putExtra("key_chat_type", conversationData.mChatType);
        chatIntent.putExtra("key_title", conversationData.mParticipant.getName());
        chatIntent.putExtra("key_item_click_type", 1);
        chatIntent.putExtra("title",conversationData.mParticipant.getName());

        AppUtils2.startActivitySafely(context, chatIntent);
    }

    /**
     * The intent carries the given arguments; the caller adds the other extras.
     */
    private Intent getIntentStartChatAction(Context mContext,long participantId, int chatType, Bundle args){
        // The host may open its own page for the temporary conversations.
        Intent intent = IMChatConfig.mOnCustomIntentCallback == null ? null
                : IMChatConfig.mOnCustomIntentCallback.contactListItemClickIntent(participantId, chatType, args);
        // A non-null host intent is returned as is and does not get args as extras here; the
        // caller's putExtra calls supply those values.
        if (intent != null) {
            return intent;
        }
        intent = new Intent(mContext, IMTempContactActivity.class);
        intent.putExtras(args);
        return intent;
    }

    @Override
    protected boolean isDisturb(IMConversation conversationData) {
        // Temporary contacts are never marked do-not-disturb here; TempContactWithDisturbItemView
        // overrides this.
        return false;
    }

}
