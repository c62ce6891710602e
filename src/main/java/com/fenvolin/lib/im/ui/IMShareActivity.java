package com.fenvolin.lib.im.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.util.others.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a page (extras mainTitle, title, content, image, url, shareType) with a contact: the
 * user picks one of the conversations, confirms, and the page goes to it as a card message.
 */
public class IMShareActivity extends IMActivity {

    /** Contact types of people and groups, the ones a card can go to. */
    private static final int CONTACT_TYPE_USER = 0;
    private static final int CONTACT_TYPE_GROUP = 3;
    private final List<IMConversation> mConversations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolBar().setTitle("选择联系人");
    }

    @Override
    public void createContentView(ViewGroup parent) {
        List<IMConversation> all = IMConversationManager.getAllConversation();
        IMConversationManager.sort(all);
        List<String> names = new ArrayList<>();
        for (IMConversation conversation : all) {
            IMContact contact = conversation.getParticipant();
            int type = contact == null ? -1 : contact.getContactType();
            if (type == CONTACT_TYPE_USER || type == CONTACT_TYPE_GROUP) {
                mConversations.add(conversation);
                names.add(contact.getName());
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((p, v, position, id) -> confirm(mConversations.get(position)));
        parent.addView(listView);
    }

    private void confirm(final IMConversation conversation) {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setMessage("发送给 " + conversation.getParticipant().getName() + "？");
        dialog.setPositiveButton("发送", (d, which) -> share(conversation));
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    private void share(IMConversation conversation) {
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        CardMsgContent.CardBean bean = new CardMsgContent.CardBean();
        bean.cardType = extras.getInt("shareType");
        bean.msgTitle = extras.getString("mainTitle");
        bean.msgContent = extras.getString("title");
        bean.msgSub = extras.getString("content");
        bean.msgIcon = extras.getString("image");
        bean.jumpUrl = extras.getString("url");
        IMMessage message = IMMessage.createSendMessage(8);
        message.mMsgContent = new CardMsgContent(bean);
        message.mChatType = conversation.mChatType;
        message.mToContact = conversation.getParticipant();
        IMHelper.getInstance().sendMessage(message, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object content) {
                SystemUtils.runInUIThread(() -> {
                    Toast.makeText(IMShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    finish();
                });
            }

            @Override
            public void onError(int code, String desc) {
                SystemUtils.runInUIThread(() -> Toast.makeText(IMShareActivity.this,
                        TextUtils.isEmpty(desc) ? "分享失败，请稍后重试" : desc, Toast.LENGTH_SHORT).show());
            }
        });
    }
}
