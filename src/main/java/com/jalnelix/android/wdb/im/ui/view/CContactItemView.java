package com.jalnelix.android.wdb.im.ui.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.extension.AbsContactItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.util.TimeFormatUtil;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.wdb.im.R;

/**
 * 自定义会话的联系人条目
 */
public class CContactItemView extends AbsContactItemViewProxy {

    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    protected static class ViewHolder {
        public RelativeLayout photoContainer;
        public ImageView photoView;         //头像
        public TextView nameView;           //联系人昵称
        public TextView timeView;           //消息时间
        public TextView unreadCountView;    //未读信息数目
        public View unreadStatusView;       //未读状态
        public TextView contentView;        //最新消息概要内容
        public LinearLayout extraLayout;    //扩展布局
        public View itemView;
        public ImageView sendFailView;      //发送失败状态
        public View extraViewOne;           //扩展布局
        public View extraViewTwo;
    }

    /**
     * 接口方法：绑定View holder
     */
    @Override
    protected Object bindViewHolder(Context context, View convertView) {
        ViewHolder holder = new ViewHolder();
        baseFindView(context, holder, convertView);
        return holder;
    }

    /**
     * 接口方法：会话布局inflate
     */
    @Override
    protected View CreateView(Context context, ViewGroup parent) {
        //加载基本布局
        return LayoutInflater.from(context).inflate(R.layout.lib_im_contact_item_special_base, null);
    }

    /**
     * 接口方法：处理会话数据
     */
    @Override
    protected void handleContact(Context context, Object holder, IMConversation conversation) {
        baseBindViewHolder(context, (ViewHolder) holder, conversation);
    }

    /**
     * Item点击跳转
     *
     * @param context      Android上下文
     * @param conversation 会话
     */
    @Override
    public void onItemClick(Context context, IMConversation conversation) {
        if (conversation == null || conversation.mParticipant == null) {
            return;
        }
        Nav.from(context).toUri("weidianbuyer://wdb/im_group_message?type=comment&title=" + Uri.encode(conversation.mParticipant.mName));
        IMChatManager.getInstance().clearUnreadCound(conversation.mParticipant.mId);
    }

    protected void baseFindView(Context context, ViewHolder holder, View convertView) {
        holder.itemView = convertView;
        holder.photoContainer = convertView.findViewById(R.id.fry_contactPhotoIV);
        holder.photoView = IMLoadImageUtil.getImageLoader().createImageView(context);
        //FIT_CENTER保持长宽比例缩放图片，可能只填满容器一部分
        holder.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int imageUserHeadSize = context.getResources().getDimensionPixelSize(R.dimen.im_recent_chat_avatar);
        //图片框高宽与会话列表中图片尺寸一致
        RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(imageUserHeadSize, imageUserHeadSize);
        holder.photoContainer.addView(holder.photoView, imgLayoutParams);

        holder.nameView = convertView.findViewById(R.id.contactNameIV);
        holder.contentView = convertView.findViewById(R.id.contentTV);
        holder.timeView = convertView.findViewById(R.id.topTimeTV);
        holder.unreadCountView = convertView.findViewById(R.id.unreadCountTV);
        holder.unreadStatusView = convertView.findViewById(R.id.unreadStatusTV);
        //自定义扩展的
        holder.sendFailView = convertView.findViewById(R.id.send_fail_status);
    }

    @Override
    public boolean notificationHideTitle() {
        //收到通知时，不显示会话名字
        return true;
    }

    private void baseBindViewHolder(Context context, final ViewHolder holder, final IMConversation conversation) {

        holder.nameView.setText(conversation.mParticipant.getName());      // [会话条目内容]
        holder.timeView.setText(TimeFormatUtil.formatTime(context, conversation.getLastMsgTime()));
        holder.contentView.setText(conversation.getLastMsgContent());

        // 是否新消息提醒
        if (conversation.getRemindFlag() == 1) {
            //如果不是新消息提醒
            holder.unreadStatusView.setVisibility(conversation.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            holder.unreadCountView.setVisibility(View.GONE);
        } else {
            holder.unreadStatusView.setVisibility(View.GONE);
            holder.unreadCountView.setVisibility(conversation.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            holder.unreadCountView.setText(processUnreadCount(conversation.getUnreadCount()));
        }
        holder.sendFailView.setVisibility(View.GONE);

        //设置头像图片
        ImageOptions.ImageOptionsBuilder builder = new ImageOptions.ImageOptionsBuilder();
        int imageSize = context.getResources().getDimensionPixelOffset(R.dimen.im_recent_chat_avatar);
        builder.withWidth(imageSize).withHeight(imageSize);
        if (!TextUtils.isEmpty(conversation.mParticipant.mHeadUrl)) {
            builder.withCacheOnDisk(true).withLoadingResId(R.drawable.lib_im_default_contact_icon);
            if (conversation.mChatType == 1) {
                builder.withLoadingResId(R.drawable.lib_im_group_head_icon);
            }
            builder.withImageUrl(conversation.mParticipant.mHeadUrl);
        } else {
            int imageId;    //图片占位图
            if (conversation.mParticipant.mId == 100) {
                imageId = R.drawable.lib_im_system_notification_icon;
            } else {
                imageId = R.drawable.lib_im_default_contact_icon;
            }
            if (conversation.mChatType == 1) {
                imageId = R.drawable.lib_im_group_head_icon;
            }
            //无头像地址时，通过scheme加载本地图片
            builder.withCacheOnDisk(true).withImageUrl(IMLoadImageUtil.getScheme().buildUrl(String.valueOf(imageId), 6))
                    .withLoadingResId(R.drawable.lib_im_default_contact_icon);
        }
        ImageOptions options = builder.build();
        Object tag = holder.photoView.getTag(IMAGE_VIEW_KEY);
        if (!options.getImageUrl().equals(tag)) {
            holder.photoView.setTag(IMAGE_VIEW_KEY, options.getImageUrl());
            IMLoadImageUtil.getImageLoader().display(holder.photoView, options,  null);
        }
        //设置置顶背景
        if (conversation.mRecentContact.mTopStatus == 1) {
            holder.itemView.setBackgroundResource(R.drawable.lib_im_recent_top_item_selector);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.lib_im_item_selector);
        }
    }

    private static String processUnreadCount(int count) {
        return count > 99 ? "99+" : Integer.toString(count);
    }
    
}
