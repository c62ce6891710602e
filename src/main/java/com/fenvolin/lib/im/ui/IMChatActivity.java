package com.fenvolin.lib.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatTitleManager;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.util.IMUtils;

/**
 * The chat screen: hosts {@link ChatFragment} in {@code im_base_content}, shows the contact's name
 * (and the peer's typing state) as title, and runs the hooks the host registers on
 * {@link IMChatConfig}: the title listener, the chat-top listener of the group type, the container
 * listener, and the chat extension's toolbar menu and banners. The hooks read the chat's facts from
 * {@link #getChatInfoBundle()}.
 */
public class IMChatActivity extends IMActivity {

    private long mToUid;
    private int mChatType;
    private Bundle mChatInfo;
    private TextView mTitleView;
    private TextView mSubTitleView;
    private IMChatConfig.IChatTopEventListener mChatTopListener;
    private final Runnable mClearSubTitle = () -> mSubTitleView.setVisibility(View.GONE);

    private final BroadcastReceiver mBlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fillChatInfo();
            invalidateOptionsMenu();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mToUid = intent.getLongExtra("key_to_userid", 0);
        mChatType = intent.getIntExtra("key_chat_type", 0);
        mChatInfo = new Bundle();
        fillChatInfo();
        super.onCreate(savedInstanceState);
        // A conversation row started this through START_CHAT: the host may send it elsewhere.
        Intent custom = IMChatConfig.mOnCustomIntentCallback == null || intent.getExtras() == null ? null
                : IMChatConfig.mOnCustomIntentCallback.contactListItemClickIntent(mToUid,
                IMContactManager.getContact(mToUid, mChatType).getContactType(), intent.getExtras());
        if (custom != null) {
            startActivity(custom);
            finish();
            return;
        }
        createContentView((ViewGroup) findViewById(R.id.im_base_content));
        IMChatConfig.ChatExtension extension = IMChatConfig.getChatActivityToolbarMenu();
        if (extension != null && extension.shouldIntercept(this, mChatInfo)) {
            finish();
            return;
        }
        setSupportActionBar(getToolBar());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        showTitle();
        bindHooks(extension);
        // The peer's typing state comes on the IM listener thread.
        IMChatTitleManager.getInstance().register((command, uid, duration) -> runOnUiThread(() -> {
            if (uid != mToUid) {
                return;
            }
            mSubTitleView.removeCallbacks(mClearSubTitle);
            mSubTitleView.setText(command);
            mSubTitleView.setVisibility(TextUtils.isEmpty(command) ? View.GONE : View.VISIBLE);
            if (duration > 0) {
                mSubTitleView.postDelayed(mClearSubTitle, duration);
            }
        }));
        IntentFilter filter = new IntentFilter(IMUtils.ActionUtil.getBlockUserSuccessAction(this));
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mBlockReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBlockReceiver, filter);
        }
        // The contact may be known only by id so far: refresh it, then the title and the hooks.
        IMContactManager.getContact(mToUid, mChatType, new IMContactManager.ILoadContactListener() {
            @Override
            public void onSuccess(IMContact contact) {
                runOnUiThread(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    fillChatInfo();
                    showTitle();
                    if (mChatTopListener != null) {
                        mChatTopListener.onRefresh(mChatInfo);
                    }
                });
            }

            @Override
            public void onError() {
            }
        }, true);
    }

    @Override
    public int getBaseContentView() {
        return R.layout.lib_im_chat_activity_main;
    }

    /** The chat itself goes into im_base_content; the title views into the toolbar. */
    @Override
    public void createContentView(ViewGroup parent) {
        getLayoutInflater().inflate(R.layout.lib_im_chat_title_layout, getToolBar());
        mTitleView = findViewById(R.id.lib_im_chat_title_name);
        mSubTitleView = findViewById(R.id.lib_im_chat_subtitle_name);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras()));
        getSupportFragmentManager().beginTransaction().replace(parent.getId(), fragment).commitNow();
    }

    public Bundle getChatInfoBundle() {
        return mChatInfo;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        IMChatConfig.ChatExtension extension = IMChatConfig.getChatActivityToolbarMenu();
        if (extension != null) {
            extension.customizeMenu(this, menu, mChatInfo);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /** "+" items that open their page through Nav start it from here: the chat handles their results. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!getActivityResultRegistry().dispatchResult(requestCode, resultCode, data)) {
            getSupportFragmentManager().findFragmentById(R.id.im_base_content).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mChatTopListener != null) {
            mChatTopListener.onFinish();
        }
        if (mSubTitleView != null) {
            IMChatTitleManager.getInstance().clear();
            unregisterReceiver(mBlockReceiver);
        }
    }

    private void bindHooks(IMChatConfig.ChatExtension extension) {
        IMChatConfig.ChatTitleListener titleListener = IMChatConfig.getChatTitleListener();
        if (titleListener != null) {
            titleListener.onBindTitleView(this, (ViewGroup) findViewById(R.id.lib_im_chat_title_official_mark_layout), mChatInfo);
            findViewById(R.id.lib_im_chat_title_layout).setOnClickListener(v -> titleListener.onTitleClick(this, mChatInfo));
        }
        ViewGroup topContent = findViewById(R.id.lib_im_chat_top_content_container);
        if (mChatType == 1) {
            mChatTopListener = IMChatConfig.getChatTopEventListener(mChatInfo.getInt("key_chatac_grouptype"));
            if (mChatTopListener != null) {
                mChatTopListener.onSetup(this, (ViewGroup) findViewById(R.id.lib_im_chat_top_title_container), topContent, mChatInfo);
            }
        }
        IMChatConfig.ChatContainerListener containerListener = IMChatConfig.getChatContainerListener();
        if (containerListener != null) {
            containerListener.onBindChatTopView(this, topContent, mChatInfo);
        }
        if (extension != null) {
            extension.showChatBanners(this, topContent, mChatInfo);
        }
    }

    private void showTitle() {
        String title = getIntent().getStringExtra("key_title");
        IMContact contact = IMContactManager.getContact(mToUid, mChatType);
        if (contact != null && !TextUtils.isEmpty(contact.getName())) {
            title = contact.getName();
        }
        mTitleView.setText(title);
    }

    /** The facts of this chat that the registered hooks read. */
    private void fillChatInfo() {
        IMContact contact = IMContactManager.getContact(mToUid, mChatType);
        mChatInfo.putInt("key_chat_type", mChatType);
        mChatInfo.putLong("key_participant_id", mToUid);
        mChatInfo.putInt("key_chatac_chattype", mChatType);
        mChatInfo.putLong("key_chatac_contact_id", mToUid);
        mChatInfo.putBoolean("key_chatac_disturb", IMConversationManager.getConversation(mToUid, mChatType).isBlock());
        mChatInfo.putString("key_chatac_group_new_member_notify", getIntent().getStringExtra("key_chatac_group_new_member_notify"));
        if (contact instanceof IMChatGroupInfo) {
            IMChatGroupInfo group = (IMChatGroupInfo) contact;
            mChatInfo.putInt("key_chatac_grouptype", group.groupType);
            mChatInfo.putString("key_chatac_groupowiner_shop", group.ownerShopId);
            mChatInfo.putString("key_chatac_group_notify", group.mGroupNotice);
            mChatInfo.putInt("key_chatac_group_notify_top", group.mGroupNoticeTop);
            mChatInfo.putString("key_chatac_group_extension", group.mGroupExtension);
            mChatInfo.putString("key_chatac_group_name", group.getName());
        }
    }
}
