/*
 * Fallback contact-list row for conversations whose type this build does not support. The row
 * shows the participant name, or a placeholder name when that is empty, with an upgrade notice as
 * the message, and a click only shows the same notice as a toast.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.util.others.ToastUtils2;

public class UnsupportContactItemViewProxy extends CommonContactItemViewProxy{

    @Override
    public void  onItemClick(Context context, IMConversation conversation) {
        ToastUtils2.show(context, "当前版本暂不支持，请升级到最新版本");
    }

    @Override
    public void handleContact(Context context, Object holderObj, IMConversation conversation) {
        ViewHolder holder = (ViewHolder) holderObj;
        String contactName;
        if(TextUtils.isEmpty(conversation.mParticipant.getName())){
            contactName = "不支持的联系人类型";
        }else{
            contactName = conversation.mParticipant.getName();
        }
        holder.contactNameTV.setText(contactName);
        holder.messageTV.setText("当前版本暂不支持，请升级到最新版本");
    }
}
