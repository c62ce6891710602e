package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsContactItemViewProxy;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.ui.costomview.EmojiSpannableTextView;
import com.fenvolin.lib.im.ui.costomview.GroupHeaderView;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.TimeFormatUtil;
import com.fenvolin.lib.im.util.others.AppUtils2;

/**
 * Renders a group conversation in the recent-contact list and opens the group chat on click.
 * bindViewHolder caches subviews through baseFindView; handleContact fills them through
 * baseBindViewHolder. Both binding and clicking take group info from the participant when it
 * already is an IMChatGroupInfo, and otherwise look it up in IMContactManager by id with type 1.
 * Binding shows @-tips, pin background, name, group label, time, a last-message preview with
 * optional count and sender prefixes, unread badge or status mark, disturb icon, send state and
 * the group portrait.
 */
public class GroupContactItemView extends AbsContactItemViewProxy {
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;
    @Override
    public View CreateView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.lib_im_contact_item_group, null);
    }

    @Override
    public void handleContact(Context context, Object holder,
                              IMConversation contact) {
        ViewHolder vh = (ViewHolder) holder;
        baseBindViewHolder(context, vh, contact);
    }

    @Override
    public Object bindViewHolder(final Context context, final View convertView) {
        ViewHolder holder = new ViewHolder();
        baseFindView(context, holder, convertView);
        return holder;
    }

    @Override
    public void onItemClick(Context context, IMConversation contact) {
        Intent startChatIntent = null;
        if(null == contact)
            return;

        // Relation type 1 selects one click report id, any other value the other.
        if(contact.getRelationType() == 1){
            IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.c2evz9qt.3iajt0rudi.0");
        }else{
            IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.mzk8anlh.3603fvfgvi.0");
        }

        startChatIntent = new Intent(IMUtils.ActionUtil.getStartChatAction(context));

        startChatIntent.putExtra("key_to_userid", contact.mParticipant.mId);
        // Chat type 1 here is the same value used as the contact type in the group lookup below.
        startChatIntent.putExtra("key_chat_type", 1);
        startChatIntent.putExtra("key_title", contact.mParticipant.getName());

        IMChatGroupInfo info = contact.mParticipant instanceof IMChatGroupInfo ? (IMChatGroupInfo)contact.mParticipant : (IMChatGroupInfo)IMContactManager.getContact(contact.mParticipant.mId, 1);
        // groupType 7 gives click type 3; every other group type gives 2.
        if(info.groupType == 7){
            startChatIntent.putExtra("key_item_click_type", 3);
        }else{
            startChatIntent.putExtra("key_item_click_type", 2);
        }

        AppUtils2.startActivitySafely(context, startChatIntent);
    }

    private void baseBindViewHolder(Context context, ViewHolder holder, IMConversation conversation) {
        IMChatGroupInfo chatGroupInfo = conversation.mParticipant instanceof IMChatGroupInfo ? (IMChatGroupInfo)conversation.mParticipant : (IMChatGroupInfo)IMContactManager.getContact(conversation.mParticipant.mId, 1);
        // Tips append in order: with both flags set the text is "[有人@我][@所有人]"; with the at tag
        // set but neither flag, the view is shown with empty text.
        String atTip = "";
        boolean hasAtTips = conversation.isHasAtTag();
        if(hasAtTips){
            if(conversation.isAtMe()){
                atTip += "[有人@我]";
            }
            if(conversation.isAtAll()){
                atTip += "[@所有人]";
            }
            holder.atView.setText(atTip);
            holder.atView.setVisibility(View.VISIBLE);
        }else{
            holder.atView.setVisibility(View.GONE);
        }
        // top status 1: pinned conversation
        if (conversation.mRecentContact.mTopStatus == 1) {
            holder.convertView.setBackgroundResource(R.drawable.lib_im_recent_top_item_selector);
        } else {
            // Both branches set a background, so a recycled pinned row does not keep the pinned
            // look.
            holder.convertView.setBackgroundResource(R.drawable.lib_im_item_selector);
        }

        holder.contactNameTV.setText(conversation.mParticipant.getName());
        // The label icon is shown only for groupType 11.
        holder.groupLabelIV.setVisibility(chatGroupInfo.groupType == 11 ? View.VISIBLE : View.GONE);
        // The package name picks the top or bottom time view; the other one is not written here.
        if ("com.fenvolin.qualator.buyer".equals(context.getPackageName())) {
            holder.topTimeTV.setText(TimeFormatUtil.formatTime(context,
                    conversation.getLastMsgTime()));
        } else {
            holder.bottomTimeTV.setText(TimeFormatUtil.formatTime(context,
                    conversation.getLastMsgTime()));
        }

        boolean isDistrub = conversation.mParticipant.mChatConfig.isDisturb;
        IMMessage lastMsg = conversation.getLastMsg();
        // Cleared first so a row rebound to a conversation without a last message shows no old
        // preview.
        holder.messageTV.setText("");
        if (lastMsg != null) {
            String lastContent = "";
            // The count prefix appears only when muted, unread and not @-tagged: 120 unread gives
            // "[99+条] ".
            if(isDistrub && conversation.getUnreadCount() > 0 && !conversation.isHasAtTag()){
                lastContent = "[" + processUnreadCount(conversation.getUnreadCount()) + "条] ";
            }
            // Received messages of any type but 3 get a sender prefix: the member name from the
            // group manager, or else the group's lastMessageSenderUserName.
            if (lastMsg.mMsgDirect == 2 && (lastMsg.mMsgType != 3)) {
                String name = null;
                IMChatGroupMemberInfo groupMemberInfo = IMChatGroupManager.getInstance().getGroupMemberInfo(conversation.mParticipant.mId, lastMsg.getParticipantUid());
                if (groupMemberInfo != null) {
                    name = groupMemberInfo.getName();
                }
                if (TextUtils.isEmpty(name)) {
                    lastContent += chatGroupInfo.lastMessageSenderUserName + ":";
                }else{
                    lastContent += name + ":";
                }
            }
            // Emoji rendering is enabled only for show type 1.
            holder.messageTV.setEnableEmoji(lastMsg.getShowType() == 1);
            // The prefix and content go through Html.fromHtml together, so any markup in either is
            // parsed, not shown as text.
            holder.messageTV.setText(Html.fromHtml(lastContent + conversation.getLastMsgContent()));
        }

        // Not muted shows the numeric badge; muted shows the status view instead, so with unread
        // messages exactly one of the two is visible.
        holder.unreadCountTV.setVisibility(conversation.getUnreadCount() > 0 && !isDistrub ? View.VISIBLE : View.GONE);
        holder.unreadCountTV.setText(processUnreadCount(conversation.getUnreadCount()));
        holder.unreadStatusTV.setVisibility(isDistrub && conversation.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        holder.disturbIV.setVisibility(isDistrub ? View.VISIBLE : View.GONE);

        // Hidden first, then shown for any status other than 1: status 2 gets the failed icon, any
        // other value the sending icon.
        holder.sendFailStatusView.setVisibility(View.GONE);

        if(lastMsg != null && lastMsg.mMsgStatus != 1){
            holder.sendFailStatusView.setImageResource(lastMsg.mMsgStatus == 2 ? R.drawable.lib_im_msg_state_failed : R.drawable.lib_im_icon_sending);
            holder.sendFailStatusView.setVisibility(View.VISIBLE);
        }

        //头像
        holder.groupHeader.setImage(chatGroupInfo.getGroupPortrait());
    }

    /**
     * Caps the display at two digits: 99 gives "99", 100 gives "99+".
     */
    private static String processUnreadCount(int count) {
        String unreadCountString = count > 99 ? "99+" : Integer
                .toString(count);
        return unreadCountString;
    }

    private void baseFindView(Context context, ViewHolder holder,
                              View convertView) {
        // The row root is kept so baseBindViewHolder can swap its background.
        holder.convertView = convertView;
        holder.groupHeader = (GroupHeaderView)convertView.findViewById(R.id.fry_contactPhotoIV);
        holder.contactNameTV = (TextView) convertView
                .findViewById(R.id.contactNameIV);
        holder.groupLabelIV = (ImageView)convertView.findViewById(R.id.rly_im_recent_group_ring_label_iv);
        holder.messageTV = (EmojiSpannableTextView) convertView
                .findViewById(R.id.contentTV);
        holder.topTimeTV = (TextView) convertView
                .findViewById(R.id.topTimeTV);
        holder.bottomTimeTV = (TextView) convertView
                .findViewById(R.id.bottomTimeTV);
        holder.unreadCountTV = (TextView) convertView
                .findViewById(R.id.unreadCountTV);
        holder.unreadStatusTV = convertView
                .findViewById(R.id.unreadStatusTV);
        holder.sendFailStatusView = (ImageView)convertView.findViewById(R.id.send_fail_status);
        holder.disturbIV = (ImageView) convertView.findViewById(R.id.disturb_iv);
        holder.atView = (TextView)convertView.findViewById(R.id.atTV);
    }

    /**
     * Per-row view cache filled once by baseFindView and reused on every bind.
     */
    private static class ViewHolder {
        public View convertView;
        public GroupHeaderView groupHeader;
        public TextView contactNameTV;
        public ImageView groupLabelIV;
        public EmojiSpannableTextView messageTV;
        public TextView topTimeTV;
        public TextView bottomTimeTV;
        public TextView unreadCountTV;
        public View unreadStatusTV;
        public ImageView sendFailStatusView;
        public ImageView disturbIV;
        public TextView atView;
    }
}
