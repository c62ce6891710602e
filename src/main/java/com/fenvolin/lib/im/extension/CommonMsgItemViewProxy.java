package com.fenvolin.lib.im.extension;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMDateUtils;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.others.DateUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ToastUtils2;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 通用消息行：子类创建行视图(createView)和ViewHolder(createViewHolder)并绘制消息内容(handleMessage)，
 * 这里绘制公共部分（时间、头像、群昵称、发送状态、拦截提示），并把点击和长按交给该消息类型注册的事件。
 */
public abstract class CommonMsgItemViewProxy extends AbsMsgItemViewProxy {

    /** 每条消息一个事件对象，行绑定时由子类设置的状态(如语音的播放监听)跟随该消息 */
    private final Map<IMMessage, MsgEventProxy> mEvents = new WeakHashMap<>();
    private MsgEventProxy mMsgEvent;

    public CommonMsgItemViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    protected abstract View createView(Context context, IMMessage message, ViewGroup parent);

    protected abstract CommonViewHolder createViewHolder(View view);

    protected abstract void handleMessage(Context context, IMMessage message, CommonViewHolder holder, int position);

    @Override
    public View newView(Context context, IMMessage message, ViewGroup parent, int position) {
        View view = createView(context, message, parent);
        CommonViewHolder holder = createViewHolder(view);
        holder.findCommonViews(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(final Context context, final IMMessage message, View view, int position) {
        CommonViewHolder holder = (CommonViewHolder) view.getTag();
        mMsgEvent = getMsgEvent(message);
        bindCommon(context, message, holder, position);
        handleMessage(context, message, holder, position);

        View clickView = holder.contentView != null ? holder.contentView : view;
        clickView.setOnClickListener(new CommonMsgItemClickListener(this, message, message.mMsgDirect == 1, mAdapter.getConversation(), context));
        clickView.setOnLongClickListener(v -> getMsgEvent(message).onLongClick(context, v, buildEventData(message, message.mMsgDirect == 1)));
    }

    /**
     * 当前绑定消息的事件
     */
    public MsgEventProxy getMsgEvent() {
        return mMsgEvent;
    }

    private MsgEventProxy getMsgEvent(IMMessage message) {
        MsgEventProxy event = mEvents.get(message);
        if (event == null) {
            event = ExtensionConfigManager.getInstance().createMsgEvent(message);
            mEvents.put(message, event);
        }
        return event;
    }

    /**
     * 点击事件数据，默认带上当前消息
     */
    public Bundle buildClickEventData(IMMessage message) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_message", message);
        return bundle;
    }

    private Bundle buildEventData(IMMessage message, boolean isSend) {
        Bundle bundle = buildClickEventData(message);
        if (!bundle.containsKey("key_message")) {
            bundle.putSerializable("key_message", message);
        }
        if (!bundle.containsKey("is_send")) {
            bundle.putBoolean("is_send", isSend);
        }
        return bundle;
    }

    void onMessageClick(IMMessage message, boolean isSend, IMConversation conversation, Context context, View view) {
        Bundle bundle = buildEventData(message, isSend);
        if (conversation != null && !bundle.containsKey("chatType")) {
            bundle.putInt("chatType", conversation.mChatType);
        }
        getMsgEvent(message).onClick(context, bundle);
    }

    private void bindCommon(Context context, final IMMessage message, CommonViewHolder holder, int position) {
        if (holder.timestampTV != null) {
            IMMessage previous = position > 0 ? mAdapter.getItem(position - 1) : null;
            if (previous != null && DateUtils.isWithinThreeMinutes(message.mMsgTime, previous.mMsgTime)) {
                holder.timestampTV.setVisibility(View.GONE);
            } else {
                holder.timestampTV.setVisibility(View.VISIBLE);
                holder.timestampTV.setText(IMDateUtils.formatTimeNewVersion(context, message.mMsgTime));
            }
        }
        IMContact sender = message.mMsgDirect == 1 ? IMSessionManager.getInstance().getCurrentContact()
                : message.mFromContact == null ? null : IMContactManager.getContact(message.mFromContact.mId, 0);
        if (holder.avatarContainer != null) {
            if (holder.avatarIV == null) {
                holder.avatarIV = IMLoadImageUtil.getImageLoader().createImageView(context);
                holder.avatarContainer.addView(holder.avatarIV, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            String headUrl = sender == null || TextUtils.isEmpty(sender.mHeadUrl)
                    ? IMLoadImageUtil.getScheme().buildUrl(String.valueOf(R.drawable.lib_im_default_contact_icon), 6) : sender.mHeadUrl;
            IMLoadImageUtil.getImageLoader().display(holder.avatarIV, new ImageOptions.ImageOptionsBuilder().withImageUrl(headUrl)
                    .withCacheOnDisk(true).withLoadingResId(R.drawable.lib_im_default_contact_icon).build(), null);
        }
        if (holder.userNameTV != null) {
            boolean showName = message.mChatType == 1 && message.mMsgDirect == 2 && sender != null;
            holder.userNameTV.setVisibility(showName ? View.VISIBLE : View.GONE);
            holder.userNameTV.setText(showName ? sender.getName() : "");
        }
        boolean sent = message.mMsgDirect == 1;
        if (holder.failView != null) {
            holder.failView.setVisibility(sent && message.mMsgStatus == 2 ? View.VISIBLE : View.GONE);
            holder.failView.setOnClickListener(v -> {
                // 重发失败的消息
                message.mMsgStatus = 3;
                IMHelper.getInstance().sendMessage(message);
                mAdapter.notifyDataSetChanged();
            });
        }
        if (holder.sendingView != null) {
            holder.sendingView.setVisibility(sent && message.mMsgStatus != 1 && message.mMsgStatus != 2 ? View.VISIBLE : View.GONE);
        }
        if (holder.blockInfoView != null) {
            holder.blockInfoView.setVisibility(!sent && message.mBlockFlag == 1 ? View.VISIBLE : View.GONE);
            if (holder.blockUserTV != null) {
                holder.blockUserTV.setOnClickListener(v -> blockUser(message));
            }
        }
    }

    /**
     * 屏蔽消息的发送者
     */
    private void blockUser(IMMessage message) {
        IMChatManager.getInstance().addBlock(message.mFromContact.mId, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object result) {
                IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.phxpzyywuf.1");
                // The toast and adapter refresh run on the UI thread, as the network callback may arrive
                // on another thread.
                SystemUtils.runInUIThread(()->{
                    ToastUtils2.show(IMHelper.getInstance().getAppContext(), "屏蔽成功");
                    mAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onError(int code, String message) {
                // Error code and message are not shown; only a generic retry toast.
                SystemUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils2.show(IMHelper.getInstance().getAppContext(), "屏蔽失败，请重试");
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * 消息行的公共视图，子类的ViewHolder继承它
     */
    public static class CommonViewHolder {
        public TextView timestampTV;
        public ViewGroup avatarContainer;
        public ImageView avatarIV;
        public TextView userNameTV;
        public View sendingView;
        public View failView;
        public View blockInfoView;
        public View blockUserTV;
        public View contentView;

        void findCommonViews(View view) {
            timestampTV = view.findViewById(R.id.im_id_timestamp);
            avatarContainer = view.findViewById(R.id.im_id_photo);
            userNameTV = view.findViewById(R.id.im_id_group_username);
            sendingView = view.findViewById(R.id.im_id_sending_status);
            failView = view.findViewById(R.id.im_id_fail_status);
            blockInfoView = view.findViewById(R.id.im_id_chat_item_block_info);
            blockUserTV = view.findViewById(R.id.im_id_chat_item_blockuser);
            contentView = view.findViewById(R.id.im_id_chat_item_view_container);
        }
    }
}
