package com.fenvolin.lib.im.extension;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.util.others.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息点击与长按事件：onClick转给click，onLongClick收集长按菜单项(setupLongItem)后弹出菜单，选中后调用onItemClick。
 * 点击数据中"key_message"为当前消息。
 */
public class MsgEventProxy extends AbsMsgEvent {

    protected IMMessage mMessage;
    protected Context mContext;
    private final List<Integer> mItemIds = new ArrayList<>();
    private final List<String> mItemTitles = new ArrayList<>();

    @Override
    public final void onClick(Context context, Bundle bundle) {
        bind(context, bundle);
        click(context, bundle == null ? new Bundle() : bundle);
    }

    /**
     * 点击消息。默认没有点击动作。
     */
    public void click(Context context, Bundle bundle) {
    }

    @Override
    public boolean onLongClick(Context context, View view, Bundle bundle) {
        bind(context, bundle);
        mItemIds.clear();
        mItemTitles.clear();
        setupLongItem();
        if (mItemIds.isEmpty()) {
            return false;
        }
        new AlertDialog.Builder(context)
                .setItems(mItemTitles.toArray(new String[0]), (dialog, which) -> onItemClick(mItemIds.get(which)))
                .show();
        return true;
    }

    private void bind(Context context, Bundle bundle) {
        mContext = context;
        if (bundle != null && bundle.getSerializable("key_message") instanceof IMMessage) {
            mMessage = (IMMessage) bundle.getSerializable("key_message");
        }
    }

    /**
     * 长按菜单项：子类先添加自己的项再调用super；没有公共项。
     */
    public void setupLongItem() {
    }

    public void addItem(int id, String title) {
        mItemIds.add(id);
        mItemTitles.add(title);
    }

    /**
     * 长按菜单项被选中，子类处理自己添加的项。
     */
    public void onItemClick(int itemId) {
    }

    public void toast(final String text) {
        if (mContext != null) {
            SystemUtils.runInUIThread(() -> Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * 群聊消息可设为精华：返回1可设为精华，2可移除精华，0不支持。
     */
    public int enableEssence() {
        if (mMessage == null || mMessage.mChatType != 1) {
            return 0;
        }
        return mMessage.getUserDataIntExt("messageEssence") == 1 ? 2 : 1;
    }

    /**
     * 切换消息的精华标记并刷新聊天界面。
     */
    public void essence() {
        if (mMessage == null) {
            return;
        }
        mMessage.putUserDataExt("messageEssence", enableEssence() == 1 ? 1 : 0);
        IMConversationManager.notifyChatUIChange(mMessage.getParticipantUid());
    }
}
