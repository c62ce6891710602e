package com.fenvolin.lib.im.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.lib.im.HistoryLoader;
import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatTitleManager;
import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.audio.AutoPlayManager;
import com.fenvolin.lib.im.audio.IMAudioRecorder;
import com.fenvolin.lib.im.audio.RecordTipView;
import com.fenvolin.lib.im.emoji.FaceEmojiHelper;
import com.fenvolin.lib.im.emoji.FaceManager;
import com.fenvolin.lib.im.emoji.bean.FaceGroup;
import com.fenvolin.lib.im.emoji.bean.FaceItem;
import com.fenvolin.lib.im.emoji.view.FaceItemClickListener;
import com.fenvolin.lib.im.emoji.view.FaceSelectView;
import com.fenvolin.lib.im.extension.IMBulkItemHelper;
import com.fenvolin.lib.im.extension.base.AudioMsgContent;
import com.fenvolin.lib.im.extension.base.BigFaceMsgContent;
import com.fenvolin.lib.im.extension.base.TextMsgContent;
import com.fenvolin.lib.im.group.AtMentionUtils;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.notify.NotifyManager;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.ui.bottom.IMBottomItemContainer;
import com.fenvolin.lib.im.ui.bottom.IMBottomItemLayout;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.ui.costomview.ChatListView;
import com.fenvolin.lib.im.ui.groupat.GroupMemberAtChooseActivity;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;
import com.fenvolin.lib.wdpermission.vdcommon.VDCommonPDefaultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat with one contact or group (arguments key_to_userid, key_chat_type): the conversation's
 * messages through the registered rows, text and emoji input, the "+" panel, voice, earlier
 * messages on a pull, and the unread count cleared while it is shown.
 */
public class ChatFragment extends IMFragment implements IMAudioRecorder.IMAudioRecordListener,
        RecordTipView.RecordForceCompleteListener {

    private static final int REQUEST_AT_MEMBER = 10001;

    private long mToUid;
    private int mChatType;
    private IMContact mToContact;
    private IMConversation mConversation;
    private MessageAdapter mAdapter;
    private AutoPlayManager mAutoPlayManager;
    private IMAudioRecorder mAudioRecorder;
    private boolean mHaveMoreData = true;
    private final IMConversation.DataChangeListener mDataChangeListener = new IMConversation.DataChangeListener() {
        @Override
        public void onConversationDataChanger(boolean moveToBottom) {
            refresh(moveToBottom);
        }

        @Override
        public void onContactSourceChange() {
            refresh(false);
        }
    };
    /** Members chosen with the @ picker since the last send, by name. */
    private final Map<String, Long> mAtMembers = new HashMap<>();

    private ChatListView mListView;
    private EditText mMessageET;
    private View mSendBtn;
    private View mMoreContainer;
    private ViewGroup mMediaRootVG;
    private LinearLayout mEmojiInputVG;
    private IMBottomItemContainer mMediaPannelVG;
    private View mTextInputVG;
    private View mPressToSpeakBtn;
    private TextView mPressToSpeakTV;
    private RecordTipView mRecordTipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToUid = getArguments().getLong("key_to_userid", 0);
        mChatType = getArguments().getInt("key_chat_type", 0);
        mToContact = IMContactManager.getContact(mToUid, mChatType);
        mConversation = IMConversationManager.getConversation(mToUid, mChatType);
        if (mChatType == 1) {
            // A group message carries its sender's member card: have ours at hand.
            IMChatGroupManager.getInstance().syncGetGroupMemberInfo(mToUid, IMSessionManager.getInstance().getCurrentUid(), null);
        }
    }

    @Override
    public void createContentView(ViewGroup container) {
        LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_chat_fragment, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.list);
        mMessageET = view.findViewById(R.id.et_sendmessage);
        mSendBtn = view.findViewById(R.id.btn_send);
        mMoreContainer = view.findViewById(R.id.rly_more_container);
        mMediaRootVG = view.findViewById(R.id.more);
        mEmojiInputVG = view.findViewById(R.id.ll_face_container);
        mMediaPannelVG = view.findViewById(R.id.im_id_chat_bottom_item_container);
        mTextInputVG = view.findViewById(R.id.edittext_layout);
        mPressToSpeakBtn = view.findViewById(R.id.btn_press_to_speak);
        mPressToSpeakTV = view.findViewById(R.id.tv_press_to_speak);
        mRecordTipView = view.findViewById(R.id.recording_container);
        if (mToUid == IMConversation.SYSTEM_UID) {
            view.findViewById(R.id.bar_bottom).setVisibility(View.GONE);
        }

        mAdapter = new MessageAdapter(getActivity(), mConversation);
        mAdapter.setChatFragment(this);
        mListView.setAdapter(mAdapter);
        mListView.setSelection(mAdapter.getCount());
        mListView.setLoadChatListener(new ChatListView.LoadChatListener() {
            @Override
            public void load() {
                loadHistory();
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        mListView.setOnScrollStatusIdleListener(new ChatListView.OnScrollStatusIdleCallback() {
            @Override
            public void onStatusIdle(int firstVisible, int count) {
                int start = Math.max(0, firstVisible - mListView.getHeaderViewsCount());
                for (int i = start; i < start + count && i < mAdapter.getCount(); i++) {
                    mAdapter.reportMessageCPM(i);
                }
            }
        }, 500);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                mMediaRootVG.setVisibility(View.GONE);
                return false;
            }
        });
        mConversation.setConversationDataChangeListener(mDataChangeListener);

        mMessageET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5000)});
        mMessageET.addTextChangedListener(new InputWatcher());
        mSendBtn.setOnClickListener(v -> sendText());
        view.findViewById(R.id.iv_emoticons_normal).setOnClickListener(v -> showPanel(mEmojiInputVG));
        view.findViewById(R.id.iv_emoticons_checked).setOnClickListener(v -> mMediaRootVG.setVisibility(View.GONE));
        view.findViewById(R.id.btn_more).setOnClickListener(v -> showPanel(mMediaPannelVG));
        view.findViewById(R.id.btn_set_mode_voice).setOnClickListener(v -> mWdPermission.request(new VDCommonPDefaultListener() {
            @Override
            public void onPermissionGranted() {
                setModeVoice(true);
            }
        }, new String[]{Manifest.permission.RECORD_AUDIO}));
        view.findViewById(R.id.btn_set_mode_keyboard).setOnClickListener(v -> setModeVoice(false));
        mPressToSpeakBtn.setOnTouchListener(new PressToSpeakListener());
        mRecordTipView.setRecordForceCompleteListener(this);
        mAudioRecorder = new IMAudioRecorder();
        mAudioRecorder.setAudioRecordListener(this);

        mMediaPannelVG.setBulkItemList(this, IMBulkItemHelper.getDefaultBulkList(mChatType), new BulkItemNotifyListener());
        FaceManager.getInstance().checkInChatFragmentCreate();
        FaceSelectView faceSelectView = new FaceSelectView(getActivity());
        mEmojiInputVG.addView(faceSelectView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        faceSelectView.setItemClickListener(new FaceListener());
        faceSelectView.fillData();

        IMChatConfig.ChatContainerListener containerListener = IMChatConfig.getChatContainerListener();
        if (containerListener != null && getActivity() instanceof IMChatActivity) {
            containerListener.onBindInputTopView(getActivity(),
                    (ViewGroup) view.findViewById(R.id.lib_im_chat_fragment_input_top_container_ll),
                    ((IMChatActivity) getActivity()).getChatInfoBundle());
        }
        mAutoPlayManager = AutoPlayManager.newInstance(getActivity(), mConversation, mChatType, new AutoPlayManager.AutoPlayUICallback() {
            @Override
            public void uiCallback() {
                refresh(false);
            }

            @Override
            public boolean beforePlay() {
                return true;
            }
        });
        if (mConversation.getMessageCount() < HistoryLoader.PAGE_COUNT) {
            loadHistory();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AutoPlayManager.setForgroundInstance(mAutoPlayManager);
        clearUnread();
    }

    @Override
    public void onPause() {
        super.onPause();
        clearUnread();
        IMChatTitleManager.getInstance().inputEnd(IMSessionManager.getInstance().getCurrentUid(), mToUid, mChatType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mConversation.mIConversationDataChangeListener == mDataChangeListener) {
            mConversation.setConversationDataChangeListener(null);
        }
        if (mAdapter != null && mAdapter.getStopWatcher() != null) {
            mAdapter.getStopWatcher().cancleAll();
        }
        if (mAutoPlayManager != null) {
            mAutoPlayManager.release();
            AutoPlayManager.cleanForgroundInstance();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (requestCode == REQUEST_AT_MEMBER && data != null) {
            String name = data.getStringExtra("group_at_member_name");
            if (!TextUtils.isEmpty(name)) {
                // The '@' is typed already: the name and the mention's end mark follow it.
                mMessageET.getText().insert(mMessageET.getSelectionStart(), AtMentionUtils.wrapAtName(name).substring(1));
                mAtMembers.put(name, data.getLongExtra("group_at_member_uid", 0));
            }
            return;
        }
        mMediaPannelVG.notifyOnActivityResultData(requestCode, data);
    }

    /** Sends a message of this chat and shows it; update scrolls to it. */
    public void sendPacket(final IMMessage message, boolean update) {
        if (message.mToContact == null) {
            message.mToContact = mToContact;
            message.mChatType = mChatType;
        }
        IMHelper.getInstance().sendMessage(message, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object content) {
                refresh(false);
            }

            @Override
            public void onProgress(int progress) {
                refresh(false);
            }

            @Override
            public void onError(int errcode, String errorDes) {
                IMLogger.e("send message error:[" + errorDes + "], content:[" + message.getMsgBodyData() + "]");
                refresh(false);
            }
        });
        if (update) {
            refresh(true);
        }
    }

    private void sendText() {
        String text = mMessageET.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            Toast.makeText(getActivity(), "不能发送空白信息", Toast.LENGTH_SHORT).show();
            return;
        }
        IMMessage message = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_TEXT.getValue());
        message.mMsgContent = new TextMsgContent(text);
        List<Long> atUids = new ArrayList<>();
        for (String name : AtMentionUtils.parseAtNames(text)) {
            if (mAtMembers.containsKey(name)) {
                atUids.add(mAtMembers.get(name));
            }
        }
        if (!atUids.isEmpty()) {
            message.mUserData = AtMentionUtils.buildAtMessage(atUids);
        }
        mAtMembers.clear();
        mMessageET.setText("");
        sendPacket(message, true);
    }

    private void sendAudio(File file, int timeLength) {
        IMMessage message = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_AUDIO.getValue());
        AudioMsgContent content = new AudioMsgContent();
        content.setAudioTimeLength(timeLength);
        content.setLocalAudioPath(file.getAbsolutePath());
        content.setAudioNoSupportTip(getString(R.string.audio_version_no_support));
        message.mMsgContent = content;
        sendPacket(message, true);
    }

    private void loadHistory() {
        if (!mHaveMoreData || mToUid == IMConversation.SYSTEM_UID) {
            mListView.loadComplete();
            return;
        }
        final int before = mConversation.getMessageCount();
        HistoryLoader.loadHistory(mConversation, false, HistoryLoader.PAGE_COUNT, new HistoryLoader.LoadListener() {
            @Override
            public void onLoadComplete(final List<IMMessage> data) {
                SystemUtils.runInUIThread(() -> {
                    mListView.loadComplete();
                    if (data == null || data.isEmpty()) {
                        mHaveMoreData = false;
                        mListView.noNeedLoad();
                        return;
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.setSelection(before == 0 ? mAdapter.getCount() : mConversation.getMessageCount() - before);
                });
            }

            @Override
            public void onLoadPullAll() {
                SystemUtils.runInUIThread(() -> {
                    mHaveMoreData = false;
                    mListView.noNeedLoad();
                    mListView.loadComplete();
                });
            }
        });
    }

    private void clearUnread() {
        if (mConversation.getUnreadCount() > 0) {
            NotifyManager.getInstance().clearUnread(mToUid);
            mConversation.updateUnreadMsgCount(0);
        }
    }

    private void refresh(final boolean moveToBottom) {
        SystemUtils.runInUIThread(() -> {
            if (mAdapter == null) {
                return;
            }
            mAdapter.notifyDataSetChanged();
            if (moveToBottom) {
                mListView.setSelection(mAdapter.getCount() + mListView.getHeaderViewsCount());
            }
        });
    }

    private void showPanel(View panel) {
        hideKeyboard();
        boolean shown = mMediaRootVG.getVisibility() == View.VISIBLE && panel.getVisibility() == View.VISIBLE;
        mEmojiInputVG.setVisibility(panel == mEmojiInputVG ? View.VISIBLE : View.GONE);
        mMediaPannelVG.setVisibility(panel == mMediaPannelVG ? View.VISIBLE : View.GONE);
        mMediaRootVG.setVisibility(shown ? View.GONE : View.VISIBLE);
        setModeVoice(false);
    }

    private void setModeVoice(boolean voice) {
        mTextInputVG.setVisibility(voice ? View.GONE : View.VISIBLE);
        mPressToSpeakBtn.setVisibility(voice ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.btn_set_mode_voice).setVisibility(voice ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.btn_set_mode_keyboard).setVisibility(voice ? View.VISIBLE : View.GONE);
        if (voice) {
            hideKeyboard();
            mMediaRootVG.setVisibility(View.GONE);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mMessageET.getWindowToken(), 0);
    }

    @Override
    public void onRecordCompleted(File audioFile, int recordTime) {
        if (recordTime < 1000) {
            mRecordTipView.setStatus(2);
            audioFile.delete();
        } else {
            mRecordTipView.setVisibility(View.GONE);
            sendAudio(audioFile, recordTime);
        }
    }

    @Override
    public void onRecordProgress(int currentTime, int maxTime) {
        mRecordTipView.setCurrentDecibel(mAudioRecorder.getMaxAmplitude());
    }

    @Override
    public void onRecordCancel() {
        mRecordTipView.setVisibility(View.GONE);
    }

    @Override
    public void onRecordError(String errorDes) {
        mRecordTipView.setVisibility(View.GONE);
        Toast.makeText(getActivity(), errorDes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRecordForceCompleted() {
        mAudioRecorder.stopRecording(getActivity());
    }

    /** Hold to record; release to send, slide up and release to cancel. */
    private class PressToSpeakListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            long me = IMSessionManager.getInstance().getCurrentUid();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    try {
                        mAudioRecorder.startRecording(getActivity());
                    } catch (Exception e) {
                        IMLogger.e("start recording fail " + e);
                        Toast.makeText(getActivity(), "发送语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    mRecordTipView.setVisibility(View.VISIBLE);
                    mRecordTipView.initRecordViewStatus();
                    mRecordTipView.startRecord();
                    mPressToSpeakTV.setText(R.string.button_releasetoend);
                    IMChatTitleManager.getInstance().voiceBegin(me, mToUid, mChatType);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    mRecordTipView.setStatus(event.getY() < 0 ? 1 : 0);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mPressToSpeakTV.setText(R.string.button_pushtotalk);
                    mRecordTipView.endRecord();
                    IMChatTitleManager.getInstance().voiceEnd(me, mToUid, mChatType);
                    if (event.getY() < 0 || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        mAudioRecorder.discardRecording(getActivity());
                    } else {
                        mAudioRecorder.stopRecording(getActivity());
                    }
                    return true;
                default:
                    return false;
            }
        }
    }

    /** Typing state to the peer, send button instead of "+", and '@' opens the member picker in a group. */
    private class InputWatcher implements TextWatcher {
        /** The rest of a mention a backspace went into, removed after the key's own character. */
        private int mDeleteStart = -1;
        private int mDeleteEnd = -1;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (mChatType == 1 && count == 1 && after == 0 && mDeleteStart == -1) {
                int length = AtMentionUtils.getAtTextLength(start + 1, s.toString());
                if (length > 1) {
                    mDeleteStart = start + 1 - length;
                    mDeleteEnd = start;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            long me = IMSessionManager.getInstance().getCurrentUid();
            boolean hasText = !TextUtils.isEmpty(s.toString().trim());
            if (hasText) {
                IMChatTitleManager.getInstance().inputBegin(me, mToUid, mChatType);
            } else {
                IMChatTitleManager.getInstance().inputEnd(me, mToUid, mChatType);
            }
            mSendBtn.setVisibility(hasText ? View.VISIBLE : View.GONE);
            mMoreContainer.setVisibility(hasText ? View.GONE : View.VISIBLE);
            if (mChatType == 1 && count == 1 && s.charAt(start) == '@') {
                Intent intent = new Intent(getActivity(), GroupMemberAtChooseActivity.class);
                intent.putExtra("group_at_index_gid", mToUid);
                startActivityForResult(intent, REQUEST_AT_MEMBER);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mDeleteStart != -1) {
                int start = mDeleteStart;
                int end = mDeleteEnd;
                mDeleteStart = -1;
                mDeleteEnd = -1;
                s.delete(start, end);
            }
        }
    }

    private class FaceListener implements FaceItemClickListener {
        @Override
        public void onInsertFace(FaceGroup group, FaceItem face) {
            if (group.isEmoji) {
                SpannableString span = FaceEmojiHelper.getInstance().addFace(getActivity(), face.emojiResourceId, face.emojiDes);
                mMessageET.getText().insert(mMessageET.getSelectionStart(), span);
            } else {
                IMMessage message = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_EMOJI.getValue());
                BigFaceMsgContent content = new BigFaceMsgContent("[" + face.key + "]");
                content.setDetail(face);
                message.mMsgContent = content;
                sendPacket(message, true);
            }
        }

        @Override
        public void onDelCurrentFace() {
            int start = mMessageET.getSelectionStart();
            int end = mMessageET.getSelectionEnd();
            if (end > start) {
                mMessageET.getText().delete(start, end);
            } else if (start > 0) {
                int length = FaceEmojiHelper.getInstance().deleteFace(start, mMessageET.getText().toString());
                mMessageET.getText().delete(start - Math.max(length, 1), start);
            }
        }
    }

    private class BulkItemNotifyListener implements IMBottomItemLayout.IMBulkItemNotifyListener {
        @Override
        public Bundle prepareData(int bulkType) {
            Bundle data = new Bundle();
            data.putLong("contact_id", mToUid);
            data.putInt("chat_type", mChatType);
            data.putString("contact_name", mToContact.mName);
            if (mToContact instanceof IMChatGroupInfo) {
                data.putInt("chat_group_type", ((IMChatGroupInfo) mToContact).groupType);
                data.putInt("chat_group_identity", ((IMChatGroupInfo) mToContact).identity);
            }
            if (mToContact instanceof IMChatContact) {
                IMChatContact contact = (IMChatContact) mToContact;
                data.putString("contact_sid", contact.mSid);
                data.putString("contact_userid", contact.mUserID);
                data.putString("contact_buyerid", contact.mBuyerId);
                data.putString("contact_shop_name", contact.mShopName);
            }
            return data;
        }

        @Override
        public void notifyMessage(IMBulkViewData viewData, int bulkType) {
            if (viewData == null) {
                return;
            }
            if (bulkType == 101 && viewData.bundle != null) {
                mMessageET.setText(viewData.bundle.getString("content"));
                mMessageET.setSelection(mMessageET.getText().length());
            }
            if (viewData.messageList != null) {
                for (IMMessage message : viewData.messageList) {
                    sendPacket(message, true);
                }
            }
            mMediaRootVG.setVisibility(View.GONE);
        }
    }
}
