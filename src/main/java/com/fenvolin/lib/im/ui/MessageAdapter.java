package com.fenvolin.lib.im.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMLiveGroupConversation;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.AbsMsgItemViewProxy;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.util.StopWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat list: one row per message of the conversation, drawn by the view proxy the extension
 * configuration registers for the message's show type (one proxy instance per proxy class). Rows are recycled per show type and
 * direction, since a proxy inflates a different row for sent and received messages.
 */
public class MessageAdapter extends BaseAdapter {

    private static final int MAX_VIEW_TYPES = 64;

    private final Activity mActivity;
    private IMConversation mConversation;
    private ChatFragment mChatFragment;
    private boolean isSubAccountChat;
    private final Map<Class, AbsMsgItemViewProxy> mProxies = new HashMap<>();
    private final Map<String, Integer> mViewTypes = new HashMap<>();
    private StopWatcher<IMMessage> mStopWatcher;

    public MessageAdapter(Activity activity, IMConversation conversation) {
        mActivity = activity;
        mConversation = conversation;
    }

    public void setChatFragment(ChatFragment chatFragment) {
        mChatFragment = chatFragment;
    }

    public ChatFragment getChatFragment() {
        return mChatFragment;
    }

    public void setSubAccountChat(boolean subAccountChat) {
        isSubAccountChat = subAccountChat;
    }

    public IMConversation getConversation() {
        return mConversation;
    }

    public void resetConversation(IMConversation conversation) {
        mConversation = conversation;
        notifyDataSetChanged();
    }

    public List<IMMessage> getAllMessage() {
        return mConversation == null ? new ArrayList<IMMessage>() : mConversation.getAllMessage();
    }

    public List<IMMessage> getCurrentImageMessage() {
        return mConversation == null ? new ArrayList<IMMessage>() : mConversation.getCurrentImageMessage();
    }

    public synchronized StopWatcher<IMMessage> getStopWatcher() {
        if (mStopWatcher == null) {
            mStopWatcher = new StopWatcher<>(1000, new StopWatcher.RefreshCallback() {
                @Override
                public void refreshInUIThread() {
                    notifyDataSetChanged();
                }

                @Override
                public void finishInUIThread(Object objectDescribe) {
                    notifyDataSetChanged();
                }
            });
        }
        return mStopWatcher;
    }

    public void reportMessageCPM(int position) {
        IMMessage message = getItem(position);
        if (message != null) {
            getProxy(message).reportMessageCPM(mActivity, message);
        }
    }

    @Override
    public int getCount() {
        return getAllMessage().size();
    }

    @Override
    public IMMessage getItem(int position) {
        List<IMMessage> messages = getAllMessage();
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_VIEW_TYPES;
    }

    @Override
    public int getItemViewType(int position) {
        IMMessage message = getItem(position);
        String key = ExtensionConfigManager.getInstance().getMsgItemViewProxyClass(message).getName() + message.mMsgDirect;
        Integer type = mViewTypes.get(key);
        if (type == null) {
            if (mViewTypes.size() >= MAX_VIEW_TYPES) {
                return IGNORE_ITEM_VIEW_TYPE;
            }
            type = mViewTypes.size();
            mViewTypes.put(key, type);
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IMMessage message = getItem(position);
        AbsMsgItemViewProxy proxy = getProxy(message);
        View view = convertView;
        if (view == null) {
            view = proxy.newView(mActivity, message, parent, position);
        }
        proxy.bindView(mActivity, message, view, position);
        return view;
    }

    private AbsMsgItemViewProxy getProxy(IMMessage message) {
        Class proxyClass = ExtensionConfigManager.getInstance().getMsgItemViewProxyClass(message);
        AbsMsgItemViewProxy proxy = mProxies.get(proxyClass);
        if (proxy == null) {
            proxy = ExtensionConfigManager.getInstance().createMsgItemViewProxy(message, this);
            proxy.setSubAccountChat(isSubAccountChat);
            proxy.setLiveGroup(mConversation instanceof IMLiveGroupConversation);
            mProxies.put(proxyClass, proxy);
        }
        return proxy;
    }
}
