/*
 * Base binder for special contact rows. CreateView inflates the row, and bindViewHolder wraps it
 * in a ViewHolder by finding the child views and adding an image-loader ImageView to the photo
 * container. handleContact then fills that holder from an IMConversation: background, name,
 * last-message time and content, unread badge or dot, send-status icon and avatar. Subclasses
 * adjust the result through isDisturb, getUnreadCount and getBackgroundResource. The avatar's
 * image URL is kept as a tag on the view, so a rebind with the same URL skips the load.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsContactItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.costomview.EmojiSpannableTextView;
import com.fenvolin.lib.im.util.TimeFormatUtil;

public abstract class AbsSpecialBaseContactItemView extends AbsContactItemViewProxy {

    /**
     * Tag key under which contactPhotoIV keeps its current image URL; setTag(int, Object) needs a
     * resource id as key, so a string resource id serves as one.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    /**
     * Caches the row's child views so each bind avoids findViewById; baseFindView fills it once
     * per inflated row.
     */
    public static class ViewHolder {
        public View convertView;
        public RelativeLayout fryContactPhotoIV;
        public ImageView contactPhotoIV;
        public TextView contactNameTV;
        public TextView topTimeTV;
        public EmojiSpannableTextView messageTV;
        public TextView unreadCountTV;
        public View unreadStatusTV;
        public ImageView sendFailStatusView;// 消息发送状态视图
        public TextView bottomTimeTV;
    }

    @Override
    public View CreateView(Context c, ViewGroup contactListView) {
        // Inflated with a null root, so the root's layout params are not resolved against
        // contactListView.
        return LayoutInflater.from(c).inflate(R.layout.lib_im_contact_item_special_base, null);
    }

    @Override
    public void handleContact(Context c, Object viewHolder, IMConversation iMConversation) {
        // The holder must be the object returned by bindViewHolder; anything else fails the cast
        // with ClassCastException.
        baseBindViewHolder(c, (ViewHolder) viewHolder, iMConversation);
    }

    @Override
    public Object bindViewHolder(Context c, View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        baseFindView(c, viewHolder, convertView);
        return viewHolder;
    }

    public void baseBindViewHolder(Context context, ViewHolder holder, IMConversation conversation) {
        // A nonzero subclass background wins; otherwise conversations with mTopStatus 1 get the
        // top-item selector and all others the plain selector.
        if (getBackgroundResource() != 0) {
            holder.convertView.setBackgroundResource(getBackgroundResource());
        } else {
            if (conversation.mRecentContact.mTopStatus == 1) {
                holder.convertView.setBackgroundResource(R.drawable.lib_im_recent_top_item_selector);
            } else {
                holder.convertView.setBackgroundResource(R.drawable.lib_im_item_selector);
            }
        }

        holder.contactNameTV.setText(conversation.mParticipant.getName());
        // Only one of the two time views is set, chosen by the host package name; the other keeps
        // its layout text.
        if ("com.fenvolin.qualator.buyer".equals(context.getPackageName())) {
            holder.topTimeTV.setText(TimeFormatUtil.formatTime(context, conversation.getLastMsgTime()));
        } else {
            holder.bottomTimeTV.setText(TimeFormatUtil.formatTime(context, conversation.getLastMsgTime()));
        }

        boolean disturb = isDisturb(conversation);

        IMMessage msg = conversation.getLastMsg();
        if (conversation.mChatType == 1 && msg != null) {
            int msgDirect = msg.mMsgDirect;
        }

        if (msg != null) {
            // Emoji rendering is on only when the last message's show type is 1; with no last
            // message the flag is left as the recycled row had it.
            holder.messageTV.setEnableEmoji(msg.getShowType() == 1);
        }

        // Concatenating "" turns a null content into the text "null" before Html.fromHtml parses
        // it.
        holder.messageTV.setText(Html.fromHtml(conversation.getLastMsgContent() + ""));

        // The badge shows only for unread messages when isDisturb is false, and the dot only when
        // it is true. For example, with 5 unread and not disturbed the badge shows "5" and the dot
        // is hidden; with 5 unread and disturbed the badge is hidden and the dot shows.
        holder.unreadCountTV.setVisibility((getUnreadCount(conversation) > 0 && !disturb) ? View.VISIBLE : View.GONE);
        holder.unreadCountTV.setText(processUnreadCount(getUnreadCount(conversation)));
        holder.unreadStatusTV.setVisibility((disturb && getUnreadCount(conversation) > 0) ? View.VISIBLE : View.GONE);

        // Hidden first so a recycled row drops its old icon. Status 1 keeps it hidden, status 2
        // shows the failed icon, and any other value shows the sending icon.
        holder.sendFailStatusView.setVisibility(View.GONE);
        if (msg != null) {
            if (msg.mMsgStatus != 1) {
                holder.sendFailStatusView
                        .setImageResource(msg.mMsgStatus == 2 ? R.drawable.lib_im_msg_state_failed : R.drawable.lib_im_icon_sending);
                holder.sendFailStatusView.setVisibility(View.VISIBLE);
            }
        }

        ImageOptions.ImageOptionsBuilder imageOptionsBuilder = new ImageOptions.ImageOptionsBuilder();
        // Measuring the container with UNSPECIFIED specs gives its desired width, which is used
        // for both width and height so the requested image is square.
        int newSpecW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int newSpecH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.fryContactPhotoIV.measure(newSpecW, newSpecH);
        int modeTargetWidth = holder.fryContactPhotoIV.getMeasuredWidth();
        imageOptionsBuilder.withWidth(modeTargetWidth).withHeight(modeTargetWidth);

        // With a head URL, the loading placeholder is the contact icon, or the group icon when
        // mChatType is 1.
        if (!TextUtils.isEmpty(conversation.mParticipant.mHeadUrl)) {
            imageOptionsBuilder.withCacheOnDisk(true).withLoadingResId(R.drawable.lib_im_default_contact_icon);

            if (conversation.mChatType == 1) {
                imageOptionsBuilder.withLoadingResId(R.drawable.lib_im_group_head_icon);
            }

            imageOptionsBuilder.withImageUrl(conversation.mParticipant.mHeadUrl);
        } else {
            //默认
            int defaultImage = R.drawable.lib_im_default_contact_icon;
            //系统取系统图标
            if (conversation.mParticipant.mId == 100L) {
                defaultImage = R.drawable.lib_im_system_notification_icon;
            }

            //群取群图标
            if (conversation.mChatType == 1) {
                defaultImage = R.drawable.lib_im_group_head_icon;
            }

            // Without a head URL, a local drawable id is turned into a loader URI. The chat-type
            // check runs last, so participant id 100 with mChatType 1 ends with the group icon,
            // not the system icon.
            imageOptionsBuilder.withCacheOnDisk(true)
                    .withImageUrl(IMLoadImageUtil.getScheme().buildUri(String.valueOf(defaultImage), 6))
                    .withLoadingResId(R.drawable.lib_im_default_contact_icon);
        }

        ImageOptions imageOptions = imageOptionsBuilder.build();

        // Loads only when the URL differs from the tagged one, so rebinding a row to the same
        // conversation does not reload its avatar.
        if (!imageOptions.getImageUrl().equals(holder.contactPhotoIV.getTag(IMAGE_VIEW_KEY))) {
            holder.contactPhotoIV.setTag(IMAGE_VIEW_KEY, imageOptions.getImageUrl());
            IMLoadImageUtil.getImageLoader().loadImage(holder.contactPhotoIV, imageOptions, null);
        }
    }

    /**
     * Subclass hook: returning true hides the count badge and shows the unread dot instead; the
     * base never reports disturb.
     */
    protected boolean isDisturb(IMConversation conversation) {
        return false;
    }

    /**
     * Subclass hook for the unread count. It is called three times per bind, so it should return
     * the same value each time.
     */
    protected int getUnreadCount(IMConversation conversation) {
        return conversation.getUnreadCount();
    }

    /**
     * Subclass hook: a nonzero drawable id replaces the top-status-based selectors.
     */
    protected int getBackgroundResource() {
        return 0;
    }

    /**
     * Counts up to 99 print as they are and larger ones print "99+"; for example 99 gives "99" and
     * 100 gives "99+". Negative counts print as their number.
     */
    protected static String processUnreadCount(int unreadCount) {
        String strUnreadCount = "99+";
        if (unreadCount <= 99)
            strUnreadCount = Integer.toString(unreadCount);
        return strUnreadCount;
    }

    /**
     * Runs once per inflated row; each call adds another ImageView to the photo container.
     */
    private void baseFindView(Context context, ViewHolder holder, View convertView) {
        holder.convertView = convertView;

        holder.fryContactPhotoIV = (RelativeLayout) convertView.findViewById(R.id.fry_contactPhotoIV);
        // The avatar view comes from the image loader rather than the layout, and it fills the
        // container through MATCH_PARENT params.
        holder.contactPhotoIV = IMLoadImageUtil.getImageLoader().createImageView(context);
        holder.contactPhotoIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.fryContactPhotoIV.addView(holder.contactPhotoIV, lp);

        holder.contactNameTV = (TextView) convertView.findViewById(R.id.contactNameIV);
        holder.messageTV = (EmojiSpannableTextView) convertView.findViewById(R.id.contentTV);
        holder.topTimeTV = (TextView) convertView.findViewById(R.id.topTimeTV);
        holder.bottomTimeTV = (TextView) convertView.findViewById(R.id.bottomTimeTV);
        holder.unreadCountTV = (TextView) convertView.findViewById(R.id.unreadCountTV);
        holder.unreadStatusTV = convertView.findViewById(R.id.unreadStatusTV);
        holder.sendFailStatusView = (ImageView) convertView.findViewById(R.id.send_fail_status);
    }
}
