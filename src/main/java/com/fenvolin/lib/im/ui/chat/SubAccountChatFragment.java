/*
 * Runs the chat screen for a sub-account talking to one contact or one group. onCreate reads the
 * target uid, the sub uid and the chat type from the fragment arguments and registers broadcast
 * receivers. onActivityCreated binds the views and starts initConversation, whose background work
 * must finish before setUpView builds the MessageAdapter on the main thread. Text, voice, sticker
 * and panel messages all go through sendPacket, which tags them as sub-account sends and
 * broadcasts each success; this fragment's own ChatBroadcastReceiver also hears that broadcast.
 * The bottom bar switches between keyboard, voice, emoji and media modes, mostly by hiding the
 * keyboard first and changing the panels 300 ms later.
 */
package com.fenvolin.lib.im.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.lib.im.ChatContactHelper;
import com.fenvolin.lib.im.ConversationManager;
import com.fenvolin.lib.im.HistoryLoader;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.ILoginListener;
import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMMessageSource;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.InputStateManager;
import com.fenvolin.lib.im.LoginListenerAdapter;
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
import com.fenvolin.lib.im.extension.AbsMsgContent;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.IMBulkItemHelper;
import com.fenvolin.lib.im.extension.base.AudioMsgContent;
import com.fenvolin.lib.im.extension.base.BigFaceMsgContent;
import com.fenvolin.lib.im.extension.base.TextMsgContent;
import com.fenvolin.lib.im.extension.buyer.SendProductLinkContent;
import com.fenvolin.lib.im.group.AtMentionUtils;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.notify.NotifyManager;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.OpenConversationBean;
import com.fenvolin.lib.im.request.http.bean.UserNoticeBean;
import com.fenvolin.lib.im.request.tcp.MsgSendHelper;
import com.fenvolin.lib.im.ui.IMFragment;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.bottom.IMBottomItemContainer;
import com.fenvolin.lib.im.ui.bottom.IMBottomItemLayout;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.ui.costomview.ChatListView;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.costomview.MessageSourceLayout;
import com.fenvolin.lib.im.ui.costomview.bottomdialog.EvaluateBottomDialog;
import com.fenvolin.lib.im.ui.groupat.GroupMemberAtChooseActivity;
import com.fenvolin.lib.im.util.IMBusBean;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMReportUtils;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.RedTagUtils;
import com.fenvolin.lib.im.util.StopWatcher;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;
import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.wdpermission.vdcommon.VDCommonPDefaultListener;
import com.qualator.framework.annotation.Export;

import im.common.AppHelper;
import im.util.MainThreadHelper;
import im.common.SdcardUtil;
import im.common.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子账号会话界面
 */
@Export
public class SubAccountChatFragment extends IMFragment implements IMAudioRecorder.IMAudioRecordListener, RecordTipView.RecordForceCompleteListener {

    /**
     * Message code RecordAnimaHandler posts to itself every 300 ms while recording; handleMessage
     * does not check the code, so any message sent to that handler samples the level.
     */
    private static final int MSG_ATIVE = 0;

    /**
     * Context.RECEIVER_NOT_EXPORTED (API 33)
     */
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;

    /**
     * Time of the last accepted press on the record button. Being static, it is shared by every
     * instance of this fragment and outlives the screen.
     */
    private static long lastClickTime;
    /**
     * Window in milliseconds inside which isFastDoubleClick rejects a second press.
     */
    private static int MAX_FAST_CLICK_TIME = 800;

    /**
     * Set on a background thread by initConversation and null until then, or for good when that
     * method aborts early; this is why most callers test it for null first.
     */
    private IMSubAccountConversation mConversation;
    private Logger logger = IMUtils.getDefaultLogger();
    private EditText mMessageET;
    private ChatListView mListView;

    private TextView mPressToSpeakTV;
    private TextView recordingHint;
    private RecordTipView recordingContainer;

    /**
     * True while a load-more request from IMLoadChatListener is in flight, so a second pull is
     * ignored until its callback clears the flag.
     */
    private boolean mIsLoading;
    /**
     * Cleared when the server returns an empty page or reports that everything was pulled;
     * initLoadStatusWhenInit sets it back after a reconnect.
     */
    private boolean mHaveMoreData = true;
    private View mSetModeVoiceBtn, mPressToSpeakBtn;
    private View mSetModeKeyboardBtn, mSetModeKeyboardBtn2;
    private View mSendBtn;
    private MessageAdapter mAdapter;
    private IMAudioRecorder mAudioRecorder;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * fragment; this one drives the amplitude sampling loop during recording.
     */
    private RecordAnimaHandler mRecordAnimaHandler = new RecordAnimaHandler();
    private boolean mIsRecording = false;
    private View mRootView;
    private String mMessageSourceID;
    private MessageSourceLayout mMessageSourceLayout;
    private AutoPlayManager mAutoPlayManager;
    private boolean isGetAudioPermission = false;
    private InputMethodManager mInputMethodManager;
    /**
     * Comes from the key_chat_type argument. 0 is handled as one-to-one chat: only that type gets
     * the transfer listener, read markers and unread clearing. 1 is handled as group chat: only
     * that type gets @-mentions, member counts and the disturb flag.
     */
    private int mChatType = 0;
    private IMContact mToContact;
    /**
     * Target uid from the arguments. It is compared with the uid extra of refresh broadcasts and
     * passed to InputStateManager and to the open-conversation request.
     */
    private long mToUid;

    /**
     * Sub-account uid handed to MsgSendHelper together with mToUid. ChatBroadcastReceiver replaces
     * it when a new-message broadcast names another positive sub uid. While it is non-zero,
     * sendPacket clears unread before each send.
     */
    private long mSubUid;

    /**
     * 底部评价入口
     */
    private View mBottomEvaluate;

    private IChatEventListener mChatEventListener;
    private IMConstants.LoginUserType mLoginUserType;
    /**
     * Becomes true after the first successful send. Until then every one-to-one message carries
     * the message_source attribute, so several quick sends made before the first success can all
     * carry it.
     */
    private boolean  firstMessageSuccessed;
    /**
     * Mirrors onHiddenChanged; onResume skips its list refresh while the fragment is hidden.
     */
    private boolean mHidden;
    private TextView mTvInputState;
    private View mBarBottomCustomView;
    /**
     * Source type from the message_source_type argument; 0 means no source is attached to the
     * first message.
     */
    private int mMessageSourceType;
    private volatile boolean isInitEmojiView = false;
    private boolean isUserFriend = false;
    /**
     * Reply-speed notice stored by loadUserReplySpeed. It is kept so that setChatEventListener can
     * push it to a listener attached after the request finished, and it is an empty string until
     * then.
     */
    private String mContactReplySpeed = "";

    /**
     * These three receivers are created and registered against the activity in onCreate, and
     * unregistered from the same activity in onDestroy.
     */
    private BroadcastReceiver mReeditRecallMsgReceiver;
    private BroadcastReceiver mBlockUserReceiver;
    private BroadcastReceiver mRefreshReceiver;

    /**
     * Registered through LocalBroadcastManager rather than the activity, so it is unregistered
     * through LocalBroadcastManager as well.
     */
    private BroadcastReceiver mEvaluateReceiver;

    private ViewGroup mEmojiInputVG;
    private ViewGroup mMediaRootVG;
    private IMBottomItemContainer mMediaPannelVG;
    private LinearLayout mTextInputVG;

    private ImageView mEmoticonsNormalIV;
    private ImageView mEmoticonsCheckedIV;
    private View mMediaSelectBtn;

    /**
     * Panel callback handed to the bottom container; a new instance is created each time
     * configBottomLayout replaces the item list.
     */
    private IMBottomItemLayout.IMBulkItemNotifyListener bulkItemNotifyListener;
    /**
     * Last title passed to setTitle; the block receiver sends it again together with the new block
     * state.
     */
    private String mMainTitle = "";
    private boolean isSetupChatTop = false;
    private View mRlySelectMore;//底部没有输入文字时,显示更多按钮

    /**
     * 子账号广播监听器
     */
    private ChatBroadcastReceiver mChatBroadcastReceiver;

    /**
     * Added to the session's connection listeners in setUpView, and removed in onDestroy when a
     * conversation exists.
     */
    private ILoginListener chatLoginListener = new ChatLoginListener();

    /**
     * The first onResume skips refreshContactInfo because setUpView already calls it once the
     * conversation is ready.
     */
    private boolean isFirstCreate = true;

    /**
     * Called by the re-edit receiver with the recalled text. It appends that text to whatever is
     * already typed, moves the cursor to the end and forces the bar into text mode, closing the
     * emoji and media panels and voice mode. The keyboard is requested 300 ms later, after these
     * visibility changes.
     */
    public void handlerRecallReedit(String recallMsgContent) {
        mMessageET.setText(mMessageET.getText().toString() + recallMsgContent);
        mMessageET.setSelection(mMessageET.getText().length());
        mMessageET.requestFocus();
        mTextInputVG.setVisibility(View.VISIBLE);
        mEmojiInputVG.setVisibility(View.GONE);
        mEmoticonsNormalIV.setVisibility(View.VISIBLE);
        mEmoticonsCheckedIV.setVisibility(View.GONE);
        mMediaPannelVG.setVisibility(View.VISIBLE);
        mMediaRootVG.setVisibility(View.GONE);
        mMediaSelectBtn.setVisibility(View.VISIBLE);
        mSetModeVoiceBtn.setVisibility(View.VISIBLE);
        mPressToSpeakBtn.setVisibility(View.GONE);
        mSetModeKeyboardBtn.setVisibility(View.GONE);
        mSetModeKeyboardBtn2.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 300);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Applies IMTheme to the context's theme with force set, so its attributes override the
        // host's before the base class inflates the layout.
        getContext().getTheme().applyStyle(R.style.IMTheme, true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must not be null here. Missing keys fall back to 0, which leaves the sub
        // uid unregistered and targets uid 0.
        long uid = getArguments().getLong("key_to_userid", 0);
        long subUid = getArguments().getLong("key_sub_user_id", 0);
        mChatType = getArguments().getInt("key_chat_type", 0);
        mToUid = uid;
        mSubUid = subUid;
        // Only a positive sub uid is registered; onDestroy resets MsgSendHelper under the same
        // test.
        if (mSubUid > 0) {
            MsgSendHelper.getInstance().setToAndSubUid(mToUid, mSubUid);
        }
        // The contact is looked up by uid and chat type; in group chat it is later cast to
        // IMChatGroupInfo for the member count.
        mToContact = IMContactManager.getContact(uid, mChatType);

        // isUserFriend is true only when the cached relation value equals 1.
        isUserFriend = ChatContactHelper.getContact(uid, mChatType).mUserFriendRelation == 1;
        mLoginUserType = IMSessionManager.getInstance().getLoginUserType();
        // Keeps the screen on while this window is visible; the flag is added here and is not
        // cleared anywhere in this class.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initMessageSource();
        //单聊时监听h5的转接通知,转接后回退页面
        if (mChatType == 0) {
            // Registered only for one-to-one chat, and removed in onDestroy under the same test.
            IMChatManager.getInstance().addChatContactRemoveListener(mChatRemoveListener);
        }

        // The intent carries the recalled text in its recall_content extra.
        mReeditRecallMsgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String recallMsgContent = intent.getStringExtra("recall_content");
                handlerRecallReedit(recallMsgContent);
            }
        };
        // Action names are built by IMUtils.ActionUtil from the activity; registerAppReceiver adds
        // the not-exported flag on API 33 and later.
        IntentFilter reeditRecallFilter = new IntentFilter(IMUtils.ActionUtil.getReeditRecallMsgAction(getActivity()));
        registerAppReceiver(getActivity(), mReeditRecallMsgReceiver, reeditRecallFilter);

        // Fires after a block succeeds and resends the saved title with the fresh isBlock value;
        // nothing happens until a listener has been set.
        mBlockUserReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mChatEventListener != null) {
                    mChatEventListener.onTitleChange(mMainTitle, isBlock());
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(IMUtils.ActionUtil.getBlockUserSuccessAction(getActivity()));
        registerAppReceiver(getActivity(), mBlockUserReceiver, intentFilter);

        // Reacts only when the broadcast's uid extra equals mToUid. A missing extra reads as 0 and
        // is ignored unless the target uid is also 0.
        mRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    long updateContactUid  = intent.getLongExtra("uid", 0L);
                    if (updateContactUid == mToUid) {
                        refresh();
                    }
                }
            }
        };
        IntentFilter refreshFilter = new IntentFilter(IMUtils.ActionUtil.getRefreshChatAction(getActivity()));
        registerAppReceiver(getActivity(), mRefreshReceiver, refreshFilter);

        // Hides the evaluation entry on any non-null intent, whatever extras it carries.
        mEvaluateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    mBottomEvaluate.setVisibility(View.GONE);
                }
            }
        };
        IntentFilter evaluateFilter = new IntentFilter(IMUtils.EvaluateActionUtil.getEvaluateAction(getActivity()));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mEvaluateReceiver, evaluateFilter);

    }

    /**
     * On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
     * from other apps do not reach it. Earlier releases use the two-argument overload, which has
     * no such flag.
     */
    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void createContentView(ViewGroup container) {
        // Inflating with a non-null root attaches the chat layout directly to the container that
        // IMFragment supplies.
        LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_chat_fragment, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept so that server callbacks can later toggle the transfer button through it.
        mRootView = getView();
        initView(mRootView);

        // The open-conversation request is made only for one-to-one chat.
        if (mChatType == 0) {
            notifyServerReceive();
        }

        // initConversation posts this Runnable to the main thread when it ends. If the fragment
        // has lost its activity by then, it falls back to the base class's mActivity field, and it
        // gives up with a log when both are null.
        initConversation(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();

                if (activity == null) {
                    if (mActivity != null) {
                        activity = mActivity;
                    } else {
                        logger.e("getActivity is null");
                        return;
                    }
                }
                setUpView(activity);
                if (mChatType == 0) {
                    loadUserReplySpeed();
                }
            }
        });
    }

    private void initView(View view) {

        // For contact id 100 the whole input bar is hidden. The same id also skips history
        // loading, contact refreshes and the jump to the end elsewhere.
        if (mToContact != null && mToContact.mId == 100L) {
            View rootView = view.findViewById(R.id.bar_bottom);
            rootView.setVisibility(View.GONE);
        }

        // Cached for showKeyboard, which uses it without a null check, so initView must run before
        // any keyboard call.
        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        recordingContainer = (RecordTipView) view.findViewById(R.id.recording_container);
        recordingHint = (TextView) view.findViewById(R.id.recording_hint);

        mListView = (ChatListView) view.findViewById(R.id.list);
        mMessageET = (EditText) view.findViewById(R.id.et_sendmessage);
        mSetModeKeyboardBtn = view.findViewById(R.id.btn_set_mode_keyboard);
        mTextInputVG = (LinearLayout) view.findViewById(R.id.edittext_layout);
        mSetModeVoiceBtn = view.findViewById(R.id.btn_set_mode_voice);
        mSendBtn = view.findViewById(R.id.btn_send);
        mPressToSpeakBtn = view.findViewById(R.id.btn_press_to_speak);
        mPressToSpeakTV = (TextView) view.findViewById(R.id.tv_press_to_speak);
        mEmojiInputVG = (LinearLayout) view.findViewById(R.id.ll_face_container);
        mMediaPannelVG = (IMBottomItemContainer) view.findViewById(R.id.im_id_chat_bottom_item_container);
        mEmoticonsNormalIV = (ImageView) view.findViewById(R.id.iv_emoticons_normal);
        mEmoticonsCheckedIV = (ImageView) view.findViewById(R.id.iv_emoticons_checked);
        mMediaSelectBtn = view.findViewById(R.id.btn_more);
        mSetModeKeyboardBtn2 = view.findViewById(R.id.btn_set_mode_keyboard2);
        mRlySelectMore = view.findViewById(R.id.rly_more_container);
        mEmoticonsNormalIV.setVisibility(View.VISIBLE);
        mEmoticonsCheckedIV.setVisibility(View.GONE);
        mMediaRootVG = (ViewGroup) view.findViewById(R.id.more);
        mMessageSourceLayout = (MessageSourceLayout) view.findViewById(R.id.source_layout);
        mBarBottomCustomView = view.findViewById(R.id.id_chat_bottom_cover);
        mTvInputState = (TextView) view.findViewById(R.id.im_chat_input_stat_tv);
        mAudioRecorder = new IMAudioRecorder();
        mAudioRecorder.setAudioRecordListener(this);

        //配置更多界面的功能选择
        configBottomLayout(IMBulkItemHelper.getDefaultBulkList(mChatType));

        // Computed after configBottomLayout, so the panel already holds its items. The result is
        // stored under show_more_tag_with_bottom, and the red dot on the more button needs both
        // this result and RedTagUtils' own flag.
        boolean  hasNewWithBottom = hasNewWithBottom();
        IMUtils.getPreferenceEntry().putBoolean("show_more_tag_with_bottom",hasNewWithBottom);
        if (RedTagUtils.isShowMore(getActivity()) && hasNewWithBottom) {
            view.findViewById(R.id.btn_more_redtag).setVisibility(View.VISIBLE);
        }

        if (RedTagUtils.isShowEmoji(getActivity())) {
            view.findViewById(R.id.btn_emoji_redtag).setVisibility(View.VISIBLE);
        }

        // Caps the input at 5000 characters; the length filter cuts longer pastes.
        mMessageET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5000)});
        // make message box always focused, otherwise clicking on the list view,
        // the message box will lose its focus
        mTextInputVG.requestFocus();
        // PressToSpeakListen checks the record permission on every touch before any recording
        // logic runs.
        mPressToSpeakBtn.setOnTouchListener(new PressToSpeakListen());

        // addActionListener later sets another click listener on this same EditText, and a view
        // keeps only one, so that later listener is the one that runs.
        mMessageET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTouchEditText();
            }
        });

        // listen context change
        mMessageET.addTextChangedListener(new TextWatcher() {
            // Range of a whole @mention to remove when one character of it is deleted; both at -1
            // means nothing is pending. beforeTextChanged fills the range and afterTextChanged
            // consumes it.
            private volatile int deleteStart = -1;
            private volatile int deleteEnd = -1;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-blank content reports typing to InputStateManager and swaps the more button
                // for the send button. Blank or whitespace-only content reverses both, so on this
                // path spaces alone keep the more button.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    InputStateManager.getInstance().startInput(IMSessionManager.getInstance().getCurrentUid(), mToUid, mChatType);
                    //有输入内容时,隐藏更多按钮,显示发送按钮
                    mRlySelectMore.setVisibility(View.GONE);
                    mSendBtn.setVisibility(View.VISIBLE);
                } else {
                    InputStateManager.getInstance().stopInput(IMSessionManager.getInstance().getCurrentUid(), mToUid, mChatType);
                    mRlySelectMore.setVisibility(View.VISIBLE);
                    mSendBtn.setVisibility(View.GONE);
                }

                if (mChatType == 1) {
                    // In group chat, typing a single '@' (count 1, with '@' as the inserted
                    // character) opens the member picker with request code 10001 and reports the
                    // click with the group id. Pasting several characters at once does not trigger
                    // it, even if they contain '@'.
                    if (count == 1 && s.charAt(start) == '@') {
                        Intent intent = new Intent(getActivity(), GroupMemberAtChooseActivity.class);
                        intent.putExtra("group_at_index_gid", mToUid);
                        startActivityForResult(intent, 10001);

                        Map<String,String> eventParams = new HashMap<>();
                        eventParams.put("group_id",String.valueOf(mToContact.mId));
                        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(),
                                "a68b3f.chat_detail.input_at.0",eventParams);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only a single-character deletion in group chat is checked. AtMentionUtils
                // measures the mention ending at the deleted character; if it is longer than one
                // character and no range is pending, the rest of it is recorded. For example, a
                // length of 5 for a deletion at index 4 records 0 to 4, which afterTextChanged
                // removes once index 4 is gone.
                if (after == 0 && count == 1 && mChatType == 1) {
                    int length = AtMentionUtils.getAtTextLength(start + 1, s.toString());

                    if (length > 1 && deleteStart == -1 && deleteEnd == -1) {
                        deleteStart = start + 1 - length;
                        deleteEnd = start;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable edit) {
                // The range is cleared before edit.delete because that delete fires this watcher
                // again, and the nested calls must see no pending range. When both values are -1
                // the inequality fails, so nothing is deleted.
                if (deleteStart != deleteEnd && mChatType == 1) {
                    int start = deleteStart;
                    int end = deleteEnd;

                    deleteStart = -1;
                    deleteEnd = -1;

                    edit.delete(start, end);
                }
            }
        });

        // addActionListener replaces this focus listener with its own on the same view.
        mMessageET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus) {
                    if (!TextUtils.isEmpty(mMessageET.getText().toString())) {
                        IMLogger.i("has focus and data is not null");
                        InputStateManager.getInstance().startInput(IMSessionManager.getInstance().getCurrentUid(), mToUid, mChatType);
                    }
                } else {
                    IMLogger.i("has no focus");
                    InputStateManager.getInstance().stopInput(IMSessionManager.getInstance().getCurrentUid(), mToUid, mChatType);
                }
            }
        });
        setListViewOnTouch();

        // IMLoadChatListener handles the pull that loads older messages.
        mListView.setLoadChatListener(new IMLoadChatListener());
        // 滚动停止时上报可见消息的曝光
        mListView.setOnScrollStatusIdleListener(new ChatListView.OnScrollStatusIdleCallback() {
            @Override
            public void onStatusIdle(int firstVisble, int count) {
                // Nothing is reported before the conversation has loaded or while it holds no
                // messages.
                if (mConversation == null || mConversation.getAllMessage().isEmpty()) {
                    return;
                }
                // List positions include header views and adapter positions do not, so the header
                // count is subtracted. With one header, firstVisble 0 and count 6, startIndex is
                // -1, so count becomes 5 and adapter rows 0 to 4 are reported. The loop also stops
                // at the adapter's row count.
                int headerCount = mListView.getHeaderViewsCount();
                int startIndex = firstVisble - headerCount;

                if (startIndex <= 0) {
                    count = count - (headerCount - firstVisble);
                    startIndex = 0;
                }

                for (int i = startIndex; i < (startIndex + count); i++) {
                    if (mAdapter != null) {
                        if (i >= mAdapter.getCount()) {
                            break;
                        }
                        mAdapter.reportMessageCPM(i);
                    }
                }
            }
        }, 500);

        addActionListener(view);

        mBottomEvaluate = view.findViewById(R.id.im_id_chat_bottom_model_spec);
        // First collapses the panels and the keyboard, then opens a non-cancelable
        // EvaluateBottomDialog that receives the target uid as to_uid. The entry only becomes
        // visible through notifyModelShop, and the evaluate broadcast hides it again.
        mBottomEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBottomLayoutIninOnTouch();
                IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(),"au2a3g.d4jcml3g.phxpzyywuf.1");
                EvaluateBottomDialog dialog = new EvaluateBottomDialog();
                dialog.setCancelable(false);
                Bundle bundle = new Bundle();
                bundle.putLong("to_uid",mToUid);
                dialog.setArguments(bundle);
                dialog.show(getActivity().getSupportFragmentManager());
            }
        });

        mBarBottomCustomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomOfflineDialog();
            }
        });
        // The offline cover sits over the bottom bar while the child customer service is offline;
        // tapping it offers to go online.
        if (IMSessionManager.getInstance().isChildCustomServiceOnline()) {
            mBarBottomCustomView.setVisibility(View.GONE);
        } else {
            mBarBottomCustomView.setVisibility(View.VISIBLE);
        }
        /**
         * 转人工
         */
        final View toArtificial = view.findViewById(R.id.im_id_chat_to_artificial);

        // Asks the server to hand this chat to a human agent. Only a success hides the button, on
        // the main thread; errors leave it as it is. notifyServerReceive decides whether the
        // button is shown at all.
        toArtificial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestManager.sendThorRequest(HttpRequestFactory.toArtificialService(mToUid), new IRespCallback<String>() {
                    @Override
                    public void onProgress(int current) { }

                    @Override
                    public void onSuccess(String content) {
                        MainThreadHelper.post(new Runnable() {
                            @Override
                            public void run() {
                                toArtificial.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onError(int errcode, String errorDes) {
                    }
                });
            }
        });
    }

    /**
     * Any touch on the list other than UP hides the keyboard and schedules the panels to collapse.
     * A vertical move of more than 100 pixels from the down point also tells the listener that
     * focus changed. Returning false leaves the event to the list, so scrolling still works.
     */
    private void setListViewOnTouch() {
        mListView.setOnTouchListener(new View.OnTouchListener() {
            float downY = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        downY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float y = event.getY();
                        // Every MOVE past the threshold sends another notice, and every MOVE also
                        // posts a new 300 ms collapse task, so a long drag queues many of them.
                        if (Math.abs(downY - y) > 100) {
                            notifyFocusChange();
                        }
                        break;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    setBottomLayoutIninOnTouch();
                }
                return false;
            }
        });
    }

    private void removeListViewOnTouch() {
        mListView.setOnTouchListener(null);
    }

    /**
     * Hides the keyboard at once and collapses every panel 300 ms later, leaving the emoji button
     * unchecked and the more button visible.
     */
    private void setBottomLayoutIninOnTouch() {
        hideKeyboard();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMediaRootVG.setVisibility(View.GONE);
                mEmoticonsNormalIV.setVisibility(View.VISIBLE);
                mEmoticonsCheckedIV.setVisibility(View.GONE);
                mEmojiInputVG.setVisibility(View.GONE);
                mMediaPannelVG.setVisibility(View.GONE);
                mMediaSelectBtn.setVisibility(View.VISIBLE);
                mSetModeKeyboardBtn2.setVisibility(View.GONE);
            }
        }, 300);
    }

    /**
     * Runs on the main thread once initConversation has loaded the conversation. Without a
     * conversation it only logs, and the list stays without an adapter.
     */
    private void setUpView(final Activity activity) {
        if (mConversation == null) {
            logger.e("can't find conversation refer userID:" + mToContact.toString());
            return;
        }

        /**
         * 1、刷新联系人信息
         * 2、添加连接监听
         * 3、设置自动播放管理器
         * 4、设置adapter
         */
        refreshContactInfo();
        IMSessionManager.getInstance().addConnListener(chatLoginListener);
        // The callback refreshes the list after playback events. beforePlay shows the tip view in
        // status 4 when isNoVolume reports true, and always returns true, so playback goes on
        // either way.
        mAutoPlayManager = AutoPlayManager.newInstance(activity, mConversation, mChatType, new AutoPlayManager.AutoPlayUICallback() {
            @Override
            public void uiCallback() {
                refresh();
            }

            @Override
            public boolean beforePlay() {
                if (mAutoPlayManager.isNoVolume()) {
                    recordingContainer.setVisibility(View.VISIBLE);
                    recordingContainer.setStatus(4);
                }
                return true;
            }
        });
        if (mAutoPlayManager != null) {
            // Makes this manager the foreground one; onDestroy clears that slot with
            // cleanForgroundInstance.
            AutoPlayManager.setForgroundInstance(mAutoPlayManager);
        }

        // The adapter is built around mConversation. Later updates only call notifyDataSetChanged
        // on it, and the load-history broadcast swaps its conversation through resetConversation.
        mAdapter = new MessageAdapter(activity, mConversation);
        mAdapter.setSubAccountChat(true);
        mListView.setAdapter(mAdapter);
        // The tip view calls onRecordForceCompleted through this listener.
        recordingContainer.setRecordForceCompleteListener(this);

        // Keeps the soft keyboard hidden when this window gains focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // For every contact except id 100, the list is positioned with Integer.MAX_VALUE as the
        // index, past its last row.
        if (mConversation.mParticipant.mId != 100L) {
            mListView.setSelection(Integer.MAX_VALUE);
        }
    }

    /**
     * Loads and prepares the conversation on a background thread, then posts the given Runnable to
     * the main thread. If the participant is the user, or the shop's own id for a child customer
     * service, it shows a toast, finishes the activity and returns without posting the Runnable,
     * so setUpView never runs. It runs at start-up and again for each load-history broadcast.
     */
    private void initConversation(final Runnable initConverastionListener) {

        AppHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    logger.e("get activity is null when init conversation");
                    return;
                }
                // Paging state is reset before the conversation is fetched, because this method
                // also runs again for the load-history broadcast.
                mHaveMoreData = true;
                mListView.setNeedLoadStatus(false);
                mConversation = ConversationManager.getConversation(mToContact.mId);

                if ((mConversation.mParticipant != null && mConversation.mParticipant.mId == IMSessionManager.getInstance().getCurrentUid())
                        || (IMSessionManager.getInstance().isChildCustomService() && mConversation.mParticipant.mId == IMSessionManager.getInstance().getChildServiceShopId())){
                    MainThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                IMLogger.d("initConversation particiapnt id == currentid,participant:" + mConversation.mParticipant.mId + "-current:" + IMSessionManager.getInstance().getCurrentUid());
                                Toast.makeText(getActivity(), "不能自己给自己发送消息", Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            }
                        }
                    });
                    return;
                }
                // Any data change redraws the list when the flag says content changed. It also
                // retries the first-page history load, which is only requested while the
                // conversation holds 20 messages or fewer.
                mConversation.setConversationDataChangeListener(new IMConversation.DataChangeListener() {
                    @Override
                    public void onConversationDataChanger(boolean dataChange) {
                        IMLogger.e("on chatFragment,and begin to refreshInUIThread()");
                        refresh(dataChange);
                        loadFirstPageHistoryMessageFromServer(mConversation.mParticipant.mId);
                    }

                    @Override
                    public void onContactSourceChange() { }
                });

                // The notification count is cleared only when something is unread.
                if(mConversation.getUnreadCount() > 0) {
                    NotifyManager.getInstance().clearUnread(mConversation.mParticipant.mId);
                }

                // Runs before the Runnable is posted, so the temporary product card is already in
                // memory when setUpView builds the adapter.
                checkFromProduct();

                if (mChatType == 0) {
                    // Group chats get no first-page request here; their history comes from
                    // IMLoadChatListener or from the data change listener.
                    loadFirstPageHistoryMessageFromServer(mConversation.mParticipant.mId);
                }
                MainThreadHelper.post(initConverastionListener);
            }
        });
    }

    private void initMessageSource() {
        mMessageSourceType = getArguments().getInt("message_source_type", 0);
        // The source id may be null; sendPacket then attaches no source.
        mMessageSourceID = getArguments().getString("message_source_id");
    }

    /**
     * 从商品进入时,在会话内存中添加一条临时的商品链接消息
     */
    private void checkFromProduct() {
        // Returns at once without arguments. The card needs a non-empty productID, productName and
        // productLink; price and image url may be empty. The type-106 message is flagged temporary
        // and is passed only to addMsgOnlyMemory, so this step sends nothing.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        IMBusBean.Product product = new IMBusBean.Product();
        product.productID = bundle.getString("productID");
        product.productName = bundle.getString("productName");
        product.productLink = bundle.getString("productLink");
        product.price = bundle.getString("productPrice");
        product.productUrl = bundle.getString("productUrl");

        if (!TextUtils.isEmpty(product.productID) && !TextUtils.isEmpty(product.productName) && !TextUtils.isEmpty(product.productLink)) {
            IMMessage message = IMMessage.createSendMessage(106);
            message.mToContact = mToContact;
            message.mChatType = mChatType;
            message.mIsTempMsg = true;
            message.mMsgContent = new SendProductLinkContent(106, product);
            List<IMMessage> messages = new ArrayList<>();
            messages.add(message);
            mConversation.addMsgOnlyMemory(messages);
        }
    }

    private void sendText(View view) {

        // Whitespace-only input is refused with a toast. A valid message is sent untrimmed,
        // leading and trailing spaces included.
        String text = mMessageET.getText().toString();
        if (text == null || TextUtils.isEmpty(text.trim())) {
            Toast.makeText(getActivity(), "不能发送空白信息", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isEmpty(text)) {
            IMMessage message = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_TEXT.getValue());
            message.mChatType = mChatType;
            message.mMsgContent = new TextMsgContent(text);
            message.mToContact = mToContact;

            // Clearing the box before the send fires the text watcher, which stops the typing
            // state and brings back the more button.
            mMessageET.setText("");

            sendPacket(message, true);
            // Group sends are reported as emoji when FaceEmojiHelper finds emoji content in the
            // text, and as text otherwise.
            if (mChatType == 1) {
                if (FaceEmojiHelper.getInstance().isEmojiContent(getActivity(), text)) {
                    IMReportUtils.reportSendGroupMessageClick(getActivity(), R.string.report_send_group_message_emoji);
                } else {
                    IMReportUtils.reportSendGroupMessageClick(getActivity(), R.string.report_send_group_message_text);
                }
            }
        }

    }

    private void sendAudioMessage(String audioLocalFilePath, int timeLength) {
        // An empty path sends nothing. timeLength is the recording length in milliseconds that
        // onRecordCompleted passes in, and the unsupported-version tip travels with the message.
        if (TextUtils.isEmpty(audioLocalFilePath)) {
            return;
        }
        IMMessage message = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_AUDIO.getValue());
        message.mChatType = mChatType;
        message.mToContact = mToContact;
        AudioMsgContent audioMsgContent = new AudioMsgContent();
        audioMsgContent.setAudioTimeLength(timeLength);
        audioMsgContent.setLocalAudioPath(audioLocalFilePath);
        audioMsgContent.setAudioNoSupportTip(getActivity().getString(R.string.audio_version_no_support));
        message.mMsgContent = audioMsgContent;
        sendPacket(message, true);

        if (mChatType == 1) {
            IMReportUtils.reportSendGroupMessageClick(getActivity(), R.string.report_send_group_message_audio);
        }
    }

    private void sendBigFaceMessage(FaceItem face) {

        IMMessage message = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_EMOJI.getValue());
        message.mChatType = mChatType;
        message.mToContact = mToContact;
        // The sticker is sent as text of the form [key], for example [smile] for the key smile,
        // with the FaceItem itself stored as the detail.
        BigFaceMsgContent content = new BigFaceMsgContent("[" + face.key + "]");
        content.setDetail(face);
        message.mMsgContent = content;

        sendPacket(message, true);
    }

    /**
     * 发送消息,首条消息附带消息来源
     */
    public void sendPacket(IMMessage message, boolean update) {
        // While a sub uid is set, unread for this participant is cleared before every send, using
        // the overload that takes 1 and a null callback.
        if (mSubUid != 0) {
            IMChatManager.getInstance().clearChatUnread(mConversation.mParticipant.mId, 1, null);
        }
        AbsMsgContent msgContent = message.mMsgContent;
        // The source attribute is added only when no send has succeeded yet, the chat is
        // one-to-one, the source type is non-zero and the source id is non-empty; fromUid is the
        // logged-in contact's id.
        if (!firstMessageSuccessed) {
            if (mChatType == 0) {
                if (mMessageSourceType != 0) {
                    if (!TextUtils.isEmpty(mMessageSourceID)) {
                        IMMessageSource source = new IMMessageSource();
                        source.mType = mMessageSourceType;
                        source.mID = mMessageSourceID;
                        source.mTimeStamp = System.currentTimeMillis();
                        source.fromUid = IMSessionManager.getInstance().getCurrentContact().mId;
                        msgContent.addAttributeToDetail("message_source", source.toJsonObject());
                    }
                }
            }
        }
        // Tags the message as a sub-account send before it goes to IMHelper.
        message.mMsgSendSourceTag = IMMessage.SendSourceTag.SUBACCOUNT;
        // Inside these callbacks, list updates are posted through MainThreadHelper rather than
        // made directly.
        IMHelper.getInstance().sendMessage(message, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object content) {
                IMLogger.d("send message success, content:[" + message.getMsgBodyData() + ")");
                firstMessageSuccessed = true;
                if (mChatType == 0) {
                    // In one-to-one chat with no read marker yet, the marker is set one below the
                    // new server id; a message with server id 501 gives a marker of 500.
                    if (mConversation.getConversationReadMsgId() == 0) {
                        ChatContactHelper.setReadMsgId(mToContact.mId, message.mServerMsgID - 1, true);
                    }
                }
                refreshInUIThread();
                // This fragment's ChatBroadcastReceiver also gets that broadcast and may switch
                // mSubUid based on its subUid extra.
                sendSubAccountNewMessageBroadcast(message);
            }

            @Override
            public void onProgress(int progress) {

                IMLogger.d("send message progress:" + progress);
                refreshInUIThread();
            }

            @Override
            public void onError(int errcode, String errorDes) {

                if (mChatType == 1) {
                    if (errcode == 404020) {
                    }
                }
                logger.e("send message error:[" + errorDes + "], content:[" + message.getMsgBodyData() + ")");
                // Errors redraw the list without the login check that refresh() applies, so a
                // failed message still updates when logged out.
                froceRefreshInUIThread();
            }
        });


        // notifyMessage passes false here and scrolls once after the whole batch.
        if (update) {
            scrollToBottom();
        }
    }

    /**
     * 发送新消息，更新列表广播
     *
     * @param message
     */
    private void sendSubAccountNewMessageBroadcast(IMMessage message) {
        // The broadcast carries the participant uid, the content summary and the message time.
        // subUid is the message's inner uid when mMsgDirect is 1, and its target inner uid
        // otherwise.
        Intent intent = new Intent(IMUtils.ActionUtil.getSubAccountNewMessageBroadcastAction(IMHelper.getInstance().getAppContext()));
        intent.putExtra("uid", message.getParticipantUid());
        intent.putExtra("messageContent", message.mMsgContent.getSummary());
        intent.putExtra("time", message.mMsgTime);
        if (message.mMsgDirect == 1) {
            intent.putExtra("subUid", message.mInnerUid);
        } else {
            intent.putExtra("subUid", message.mToInnerUid);
        }
        AppHelper.sendBroadcast(IMHelper.getInstance().getAppContext(), intent);
    }

    @Override
    public void onRecordCompleted(File audioFile, int recordTime) {
        // Recordings shorter than 1000 ms are dropped, and the tip view shows status 2. For
        // example, 800 ms is dropped, while 1500 ms is sent with a length of 1500.
        if (recordTime < 1000) {
            recordingContainer.setStatus(2);
        } else {
            recordingContainer.setVisibility(View.GONE);
            sendAudioMessage(audioFile.getAbsolutePath(), recordTime);
        }
    }

    @Override
    public void onRecordForceCompleted() {
        // Stops the recorder through the same method as releasing the button, but without the
        // voice-state and report calls that onTouchSuccess makes.
        stopRecording(getActivity());
    }

    @Override
    public void onRecordProgress(int currentTime, int maxTime) {

    }

    @Override
    public void onRecordCancel() {
    }

    @Override
    public void onRecordError(String errorDes) {
        // Only the tip view is hidden; the button text and mIsRecording are left to the touch
        // handling.
        if (recordingContainer.getVisibility() == View.VISIBLE) {
            recordingContainer.setVisibility(View.GONE);
        }
    }

    private void refreshInUIThread() {
        // Posts refresh(), which still requires login and an existing adapter.
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    private void froceRefreshInUIThread() {
        // Unlike refresh(), this has no login check, and an exception from the adapter is logged
        // as a warning instead of propagating.
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }catch (Exception e) {
                    logger.w("froceRefreshInUIThread fail:" + e.getMessage());
                }
            }
        });
    }

    private void scrollToBottom() {
        // Posted, so it runs on the main thread after the work already queued there; selecting the
        // row count moves the list to its end.
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mListView.setSelection(mAdapter.getCount());
                }
            }
        });
    }

    private void refresh() {
        // Does nothing while logged out or before setUpView has created the adapter.
        if(IMSessionManager.getInstance().isLogin() && mAdapter != null) {
            IMLogger.e("begin to notifyDataSetChanged in refreshInUIThread()");
            mAdapter.notifyDataSetChanged();
        }
    }

    private void refresh(boolean contentChange) {
        // Same as refresh(), but also skipped when the change flag is false.
        if(IMSessionManager.getInstance().isLogin() && mAdapter != null && contentChange) {
            IMLogger.e("begin to notifyDataSetChanged in refreshInUIThread()");
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When the panel root is closed the keyboard may be up, so it is hidden first and the emoji
     * panel appears 300 ms later; when the root is already open the switch is immediate. The media
     * panel becomes INVISIBLE rather than GONE, so it keeps its layout space. addEmojiViewInGroup
     * builds the emoji grid on first use.
     */
    public void showEmoticonsPannel(View layout) {
        if (mMediaRootVG.getVisibility() == View.GONE) {
            hideKeyboard();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMediaRootVG.setVisibility(View.VISIBLE);
                    mEmoticonsNormalIV.setVisibility(View.GONE);
                    mEmoticonsCheckedIV.setVisibility(View.VISIBLE);
                    mMediaPannelVG.setVisibility(View.INVISIBLE);
                    mEmojiInputVG.setVisibility(View.VISIBLE);
                    mMediaSelectBtn.setVisibility(View.VISIBLE);
                    mSetModeKeyboardBtn2.setVisibility(View.GONE);

                    addEmojiViewInGroup();
                }
            }, 300);
        } else {
            mMediaRootVG.setVisibility(View.VISIBLE);
            mEmoticonsNormalIV.setVisibility(View.GONE);
            mEmoticonsCheckedIV.setVisibility(View.VISIBLE);
            mMediaPannelVG.setVisibility(View.INVISIBLE);
            mEmojiInputVG.setVisibility(View.VISIBLE);
            mMediaSelectBtn.setVisibility(View.VISIBLE);
            mSetModeKeyboardBtn2.setVisibility(View.GONE);

            addEmojiViewInGroup();
        }
        notifyFocusChange();
    }

    /**
     * Goes back to the keyboard: the emoji panel and the panel root close, the media panel is
     * marked visible again inside the closed root, and showKeyboard runs at once.
     */
    public void hideEmoticonsPannel() {
        mEmoticonsNormalIV.setVisibility(View.VISIBLE);
        mEmoticonsCheckedIV.setVisibility(View.GONE);
        mMediaPannelVG.setVisibility(View.VISIBLE);
        mEmojiInputVG.setVisibility(View.GONE);
        mMediaRootVG.setVisibility(View.GONE);
        mMediaSelectBtn.setVisibility(View.VISIBLE);
        mSetModeKeyboardBtn2.setVisibility(View.GONE);

        showKeyboard();

    }

    /**
     * Toggles the media panel. From a closed bar it hides the keyboard, then 300 ms later opens
     * the panel, swaps the more button for the second keyboard button, and leaves voice mode if it
     * was on. From an open bar it switches from emoji to media, or closes the bar when media was
     * already showing.
     */
    public void selectMedia(View v) {
        if (mMediaRootVG.getVisibility() == View.GONE) {
            hideKeyboard();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMediaRootVG.setVisibility(View.VISIBLE);
                    mMediaPannelVG.setVisibility(View.VISIBLE);
                    mEmojiInputVG.setVisibility(View.GONE);
                    mMediaSelectBtn.setVisibility(View.GONE);
                    mSetModeKeyboardBtn2.setVisibility(View.VISIBLE);
                    if (mPressToSpeakBtn.getVisibility() == View.VISIBLE) {
                        mSetModeKeyboardBtn.setVisibility(View.GONE);
                        handleAudioToKeyboard();
                    }
                }
            }, 300);
        } else {
            if (mEmojiInputVG.getVisibility() == View.VISIBLE) {
                mEmojiInputVG.setVisibility(View.GONE);
                mMediaPannelVG.setVisibility(View.VISIBLE);
                mEmoticonsNormalIV.setVisibility(View.VISIBLE);
                mEmoticonsCheckedIV.setVisibility(View.GONE);
                mMediaSelectBtn.setVisibility(View.GONE);
                mSetModeKeyboardBtn2.setVisibility(View.VISIBLE);
            } else {
                mMediaRootVG.setVisibility(View.GONE);
            }
        }
        notifyFocusChange();
    }

    /**
     * Leaves voice mode for text mode and picks send or more by whether the box is empty. Unlike
     * setModeKeyboard, it does not show the keyboard.
     */
    private void handleAudioToKeyboard() {
        mTextInputVG.setVisibility(View.VISIBLE);
        mSetModeVoiceBtn.setVisibility(View.VISIBLE);
        mPressToSpeakBtn.setVisibility(View.GONE);
        // TextUtils.isEmpty does not trim, so a box holding only spaces shows the send button
        // here.
        if (TextUtils.isEmpty(mMessageET.getText())) {
            mRlySelectMore.setVisibility(View.VISIBLE);
            mSendBtn.setVisibility(View.GONE);
        } else {
            mRlySelectMore.setVisibility(View.GONE);
            mSendBtn.setVisibility(View.VISIBLE);
        }
        mMessageET.requestFocus();
        notifyFocusChange();
    }

    /**
     * Moves the list to its last row and closes any open panel; the listener hears of the focus
     * change 180 ms later.
     */
    public void editClick(View v) {
        mListView.setSelection(mListView.getCount());
        if (mMediaRootVG.getVisibility() == View.VISIBLE) {
            mMediaRootVG.setVisibility(View.GONE);
            mEmoticonsNormalIV.setVisibility(View.VISIBLE);
            mEmoticonsCheckedIV.setVisibility(View.GONE);
            mMediaSelectBtn.setVisibility(View.VISIBLE);
            mSetModeKeyboardBtn2.setVisibility(View.GONE);
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                notifyFocusChange();
            }
        }, 180);

    }

    /**
     * v is the keyboard button that was tapped, either the one shown in voice mode or the one
     * shown with the media panel, and it hides itself. Text mode then returns with the keyboard
     * shown.
     */
    public void setModeKeyboard(View v) {
        v.setVisibility(View.GONE);
        mTextInputVG.setVisibility(View.VISIBLE);
        mMediaRootVG.setVisibility(View.GONE);
        mSetModeVoiceBtn.setVisibility(View.VISIBLE);
        mMediaSelectBtn.setVisibility(View.VISIBLE);
        mPressToSpeakBtn.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mMessageET.getText())) {
            mRlySelectMore.setVisibility(View.VISIBLE);
            mSendBtn.setVisibility(View.GONE);
        } else {
            mRlySelectMore.setVisibility(View.GONE);
            mSendBtn.setVisibility(View.VISIBLE);
        }
        mMessageET.requestFocus();
        showKeyboard();

    }

    /**
     * Reached only after mWdPermission grants the record permission. The keyboard hides at once,
     * and 300 ms later the press-to-speak button replaces the text box and v, the voice button, is
     * hidden. The focus notice goes out right away, before that swap.
     */
    public void setModeVoice(final View v) {
        hideKeyboard();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTextInputVG.setVisibility(View.GONE);
                mMediaRootVG.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
                mSetModeKeyboardBtn.setVisibility(View.VISIBLE);
                mSendBtn.setVisibility(View.GONE);
                mRlySelectMore.setVisibility(View.VISIBLE);
                mPressToSpeakBtn.setVisibility(View.VISIBLE);
                mEmoticonsNormalIV.setVisibility(View.VISIBLE);
                mEmoticonsCheckedIV.setVisibility(View.GONE);
                mMediaPannelVG.setVisibility(View.VISIBLE);
                mEmojiInputVG.setVisibility(View.GONE);
                mMediaSelectBtn.setVisibility(View.VISIBLE);
                mSetModeKeyboardBtn2.setVisibility(View.GONE);
            }
        }, 300);
        notifyFocusChange();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume clears unread, redraws when visible, retitles once the conversation exists,
        // and asks the session to check or reconnect.
        if (!isFirstCreate) {
            refreshContactInfo();
        }
        resetUnReadCount();

        if (!mHidden) {
            refresh();
        }
        if (mConversation != null) {
            initTitle(mToContact.getName(), getMemberCount());
        }
        IMSessionManager.getInstance().checkOrConnect(true);

        // Creates the auto-play manager here if setUpView has not made one yet; mConversation may
        // still be null at that point, while initConversation is running.
        if (mAutoPlayManager == null) {
            mAutoPlayManager = AutoPlayManager.newInstance(getActivity(), mConversation, mChatType, new AutoPlayManager.AutoPlayUICallback() {
                @Override
                public void uiCallback() {
                    refresh();
                }

                @Override
                public boolean beforePlay() {
                    if (mAutoPlayManager.isNoVolume()) {
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingContainer.setStatus(4);
                    }
                    return true;
                }
            });
        }
        AutoPlayManager.setForgroundInstance(mAutoPlayManager);

        // The receiver object is reused, but it is registered again on every resume to match the
        // unregister in onPause.
        if (mChatBroadcastReceiver == null) {
            mChatBroadcastReceiver = new ChatBroadcastReceiver();
        }

        /**
         * 1、注册监听新消息产生的广播
         */
        IntentFilter intentFilter = new IntentFilter(IMUtils.ActionUtil.getSubAccountNewMessageBroadcastAction(getActivity()));
        intentFilter.addAction(IMUtils.ActionUtil.getLoadHistoryContactAction(getActivity()));
        intentFilter.addAction(IMUtils.ActionUtil.getSubAccountToMainBroadcastAction(getActivity()));
        // Priority only orders delivery of ordered broadcasts; normal broadcasts ignore it.
        intentFilter.setPriority(10);
        registerAppReceiver(getActivity(), mChatBroadcastReceiver, intentFilter);

        isFirstCreate = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unread is zeroed again. clearAutoLoad may drop messages from the conversation, so the
        // list is redrawn when the count changed.
        resetUnReadCount();
        if (mConversation != null) {
            int messageCount = mConversation.getMessageCount();
            mConversation.clearAutoLoad();
            if (messageCount != mConversation.getMessageCount()) {
                froceRefreshInUIThread();
            }
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; here that is caught and logged.
        try {
            if (mChatBroadcastReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(mChatBroadcastReceiver);
            }
        }catch (IllegalArgumentException e) {
            logger.w("remove brocast receiver but the receiver is not regist");
        }

        try {
            hideKeyboard();
        }catch (Exception e) {
            IMLogger.d("in chatFragment onDestory hide keyboard but error happen:" + e.getMessage());
        }
    }

    /**
     * The unread count is checked before it is zeroed. The local count is reset whenever a
     * conversation exists, but only one-to-one chat with a count above 0 sends the clear request,
     * whose result is only logged.
     */
    private void resetUnReadCount() {
        if (mConversation != null) {
            IMLogger.unread("parId:" + mConversation.mParticipant.mId + ",need to clear unReadCount is 0");
            mConversation.getLastReadedServerMsgId();
            boolean needSendClearPacket = false;

            if (mConversation.mRecentContact.mUnreadCount > 0) {
                needSendClearPacket = true;
            }
            mConversation.updateUnreadMsgCount(0);
            if (mChatType == 0 && needSendClearPacket) {
                IMLogger.unread("reset unread count begin to send packet when unread count > 0");
                IMChatManager.getInstance().clearChatUnread(mConversation.mParticipant.mId, new NetworkCallbackFactory.AbsRespDefaultCallback() {
                    @Override
                    public void onSuccess(Object content) {
                        IMLogger.unread("清空单聊未读数成功");
                    }

                    @Override
                    public void onError(int errcode, String errorDes) {
                        IMLogger.unread("清空单聊未读数失败 " + errcode + ", " + errorDes);
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 0 is Activity.RESULT_CANCELED. Every other result, including request 10001 from the
        // member picker, is passed to the media panel container.
        if (resultCode == 0) {
            return;
        }
        mMediaPannelVG.notifyOnActivityResultData(requestCode, intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        // Releases in this order: the MsgSendHelper uid, the input-state listener, the connection
        // and data listeners, the adapter and its StopWatcher, the auto-play manager, the four
        // receivers from onCreate, the group cache, the foreground auto-play slot, the transfer
        // listener, the emoji views, and finally the conversation. The MsgSendHelper test uses the
        // current mSubUid, which a broadcast may have changed since onCreate.
        super.onDestroy();
        if (mSubUid > 0) {
            MsgSendHelper.getInstance().resetUid();
        }
        clearInputChatStateListener();
        if (mConversation != null) {
            IMSessionManager.getInstance().removeConnListener(chatLoginListener);
            mConversation.setConversationDataChangeListener(null);
        }
        if (mListView != null) {
            mListView.setAdapter(null);
        }

        if (mAdapter != null) {
            StopWatcher<IMMessage> stopWatcher = mAdapter.getStopWatcher();
            if (stopWatcher != null) {
                stopWatcher.cancleAll();
            }
            mAdapter = null;
        }


        if (mAutoPlayManager != null) {
            mAutoPlayManager.release();
        }

        // The same activity registered these receivers in onCreate; when no activity is attached,
        // the unregistering is skipped.
        if(mReeditRecallMsgReceiver != null && getActivity() != null){
            getActivity().unregisterReceiver(mReeditRecallMsgReceiver);
        }

        if (mBlockUserReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mBlockUserReceiver);
        }

        if (mRefreshReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mRefreshReceiver);
        }

        if (mEvaluateReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mEvaluateReceiver);
        }
        if (mChatType == 1 && mConversation != null) {
            mConversation.clearCacheWithGroup();
        }
        AutoPlayManager.cleanForgroundInstance();

        if (mChatType == 0) {
            IMChatManager.getInstance().removeChatContactRemoveListener(mChatRemoveListener);
        }
        removeEmojiView();
        if (mConversation != null) {
            mConversation.clear();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // mHidden feeds the check in onResume; becoming visible again redraws the list at once.
        mHidden = hidden;
        if (!hidden) {
            refresh();
        }
    }

    /**
     * Does nothing without an activity, when the window's soft input mode is exactly
     * SOFT_INPUT_STATE_HIDDEN, or when no view in the window has focus, because the window token
     * comes from the focused view. The InputMethodManager is fetched here if initView has not
     * stored it yet.
     */
    public void hideKeyboard() {
        Activity activity = getActivity();
        if (activity != null && activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null) {
                if (mInputMethodManager == null) {
                    mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                mInputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void showKeyboard() {
        // Requests the keyboard for the EditText with no flags, then tells the listener of the
        // focus change 180 ms later.
        mInputMethodManager.showSoftInput(mMessageET, 0);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                notifyFocusChange();
            }
        }, 180);
    }

    private boolean isDisturb() {
        // Group do-not-disturb state; false before the conversation has loaded.
        if (mConversation == null) return false;
        if (mConversation.isGroupSetDisturb()) return true;
        return false;
    }

    private boolean isBlock() {
        // Block state of the conversation; false before it has loaded.
        if (mConversation == null) return false;
        if (mConversation.isBlock()) {
            return true;
        }
        return false;
    }

    /**
     * Builds and sets the title on the main thread; an empty result keeps the current title.
     */
    private void initTitle(final String name, final int memberCount) {
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                String newTitle = createTitle(name, memberCount);
                if (!TextUtils.isEmpty(newTitle)) {
                    setTitle(newTitle);
                }
            }
        });
    }

    /**
     * Also re-registers the input-state listener on every title change. The second value passed on
     * is the block state in one-to-one chat and the do-not-disturb state in group chat.
     */
    private void setTitle(String title) {

        registerInputChatState();
        mMainTitle = title;
        if (mChatEventListener != null) {
            if (mChatType == 0) {
                mChatEventListener.onTitleChange(mMainTitle, isBlock());
            } else {
                mChatEventListener.onTitleChange(mMainTitle, isDisturb());
            }
        }
    }

    private void notifyFocusChange() {
        if (mChatEventListener != null) {
            mChatEventListener.onFocusChange();
        }
    }

    /**
     * The listener must not be null, because the stored reply-speed subtitle is pushed to it at
     * once; that subtitle is an empty string until loadUserReplySpeed succeeds.
     */
    public void setChatEventListener(IChatEventListener mChatEventListener) {
        this.mChatEventListener = mChatEventListener;
        this.mChatEventListener.onSubTitleChange(mContactReplySpeed);
    }

    /**
     * <pre>
     * 刷新联系人信息
     * </pre>
     */
    private void refreshContactInfo() {

        // Skipped before the conversation loads and for contact id 100. The last argument passed
        // to getContact is true. On success the title is rebuilt from the mToContact field, not
        // from the contact handed to the callback, and errors are ignored.
        if (mConversation != null) {
            if (mToContact.mId != 100L) {
                IMContactManager.getContact(mToContact.mId, mChatType, new IMContactManager.ILoadContactListener() {
                    @Override
                    public void onSuccess(IMContact contact) {
                        // 拉取成功后刷新标题
                        initTitle(mToContact.getName(), getMemberCount());
                    }

                    @Override
                    public void onError() {

                    }
                }, true);
            }
        }
    }

    private int getMemberCount() {
        int memberCount = 0;
        // In group chat mToContact must be an IMChatGroupInfo, and mConversation must not be null;
        // one-to-one chat always yields 0.
        if (mConversation.mChatType == 1) {
            memberCount = ((IMChatGroupInfo) mToContact).memberCount;
        }
        return memberCount;
    }

    private String createTitle(String name, int memberCount) {
        // The member count is appended only when it is positive: a name of Team with 12 members
        // gives Team(12), and 0 gives just Team.
        return memberCount > 0 ? name + "(" + memberCount + ")" : name;
    }

    /**
     * <pre>
     * 本地消息不超过20条时,从服务端拉取一页历史消息
     * </pre>
     *
     * @param contactID
     */
    private void loadFirstPageHistoryMessageFromServer(final long contactID) {
        // Contact id 100 never loads history. With 20 local messages the request goes out; with 21
        // it is skipped.
        if (contactID == 100L) {
            return;
        }

        if (mConversation.getMessageCount() > 20) {
            return;
        }

        logger.v("start to load history message, participantID:" + contactID);
        HistoryLoader.loadHistory(mConversation, true, 0, new HistoryLoader.LoadListener() {

            @Override
            public void onLoadPullAll() { }

            @Override
            public void onLoadComplete(final List<IMMessage> loadMessages) {
                // An empty first page stops paging for this conversation. A non-empty page redraws
                // the list on the main thread and moves to its end, unless the participant is id
                // 100.
                if (loadMessages == null || loadMessages.isEmpty()) {
                    mHaveMoreData = false;
                    return;
                }
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadMessages == null || loadMessages.isEmpty()) {
                            return;
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                            if (mConversation.mParticipant.mId != 100L) {
                                mListView.setSelection(mAdapter.getCount());
                            }
                        }
                    }

                });
            }
        });
    }

    private void showNoData() {
        View nodataView = this.getView().findViewById(R.id.im_customer_no_message_container);
        nodataView.setVisibility(View.VISIBLE);
    }

    private void initLoadStatusWhenInit() {
        // Reopens paging after a reconnect and lets the list view reset its own load state.
        mHaveMoreData = true;
        mListView.resetInit();
    }

    /**
     * 录音Ontouch
     *
     * @param v
     * @param event
     * @return
     */
    private boolean onTouchSuccess(View v, MotionEvent event) {
        // Runs only once the record permission is granted. DOWN starts a recording when storage is
        // available and the press is not within 800 ms of the last accepted one; if starting
        // fails, the UI is rolled back and the recording discarded. MOVE above the button's top
        // edge (y below 0) shows cancel status 1, otherwise status 0. UP or CANCEL above the edge
        // discards the recording; anywhere else it stops the recorder. Any other action discards
        // it.
        int action = event.getAction();
        boolean consume = false;

        // Masking with ACTION_MASK strips the pointer index, so second-finger events reach the
        // POINTER cases.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                IMLogger.d("record action down");
                if (SdcardUtil.isSdcardAvailable()) {
                    // A rejected quick repeat leaves consume false for that DOWN event and starts
                    // nothing.
                    if (!isFastDoubleClick()) {
                        InputStateManager.getInstance().startVoice(IMSessionManager.getInstance().getCurrentUid(), mToContact.mId, mChatType);
                        IMReportManager.getInstance().simpleReportWithChatType(IMReportManager.getInstance().getClickEventID(), "a68b3f.chat_detail.start_voice.0", mChatType);
                        mPressToSpeakTV.setText(R.string.button_releasetoend);
                        try {
                            v.setPressed(true);
                            recordingContainer.setVisibility(View.VISIBLE);
                            recordingHint.setText(getString(R.string.move_up_to_cancel));
                            recordingHint.setBackgroundColor(Color.TRANSPARENT);
                            startRecording(v.getContext());
                            consume = true;
                        } catch (Exception e) {
                            logger.e("record audio error", e);
                            recordingContainer.setStatus(0);
                            recordingContainer.setVisibility(View.GONE);
                            v.setPressed(false);
                            mPressToSpeakTV.setText(R.string.button_pushtotalk);
                            discardRecording(v.getContext());
                            Toast.makeText(v.getContext(), "录音失败，可能录音权限被安全软件禁止", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        IMLogger.d("record fast double click");
                    }
                } else {
                    Toast.makeText(getActivity(), "发送语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (event.getY() < 0) {
                    recordingContainer.setStatus(1);
                } else {
                    recordingContainer.setStatus(0);
                }
                consume = true;
                break;
            }
            // A second finger is swallowed without changing the recording.
            case MotionEvent.ACTION_POINTER_DOWN:
                IMLogger.d("record enter pointer down");
                consume = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                IMLogger.d("record enter pointer up");
                consume = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                InputStateManager.getInstance().stopVoice(IMSessionManager.getInstance().getCurrentUid(), mToContact.mId, mChatType);
                v.setPressed(false);
                if (event.getY() < 0) {
                    discardRecording(v.getContext());
                    IMReportUtils.reportCancelSendAudio(getActivity(), mChatType);
                    IMReportManager.getInstance().simpleReportWithChatType(IMReportManager.getInstance().getClickEventID(), "a68b3f.chat_detail.cancel_voice.0", mChatType);
                } else {
                    stopRecording(v.getContext());
                    IMReportUtils.reportSendAudio(getActivity(), mChatType);
                    IMReportManager.getInstance().simpleReportWithChatType(IMReportManager.getInstance().getClickEventID(), "a68b3f.chat_detail.send_voice.0", mChatType);
                }
                mPressToSpeakTV.setText(R.string.button_pushtotalk);
                consume = true;
                break;
            default: {
                discardRecording(v.getContext());
                break;
            }
        }

        return consume;
    }

    /**
     * The recorder is started first, so if it throws, the tip view and mIsRecording stay unchanged
     * and the catch block in onTouchSuccess rolls back. After that, the first MSG_ATIVE starts the
     * level sampling loop.
     */
    private void startRecording(Context context) throws Exception {
        mAudioRecorder.startRecording(context);
        recordingContainer.initRecordViewStatus();
        recordingContainer.setVisibility(View.VISIBLE);
        recordingContainer.startRecord();
        mIsRecording = true;

        mRecordAnimaHandler.sendEmptyMessage(MSG_ATIVE);
    }

    private void discardRecording(Context context) {
        // Skipped entirely when no recorder exists; otherwise the recording is thrown away and the
        // tip view hidden.
        if (mAudioRecorder != null) {
            mAudioRecorder.discardRecording(context);
            recordingContainer.endRecord();
            recordingContainer.setVisibility(View.GONE);
            mIsRecording = false;
        }
    }

    private void stopRecording(Context context) {
        // Unlike discardRecording, this leaves the tip view as it is; onRecordCompleted and
        // onRecordError are the places that change or hide it afterwards.
        mAudioRecorder.stopRecording(context);
        recordingContainer.endRecord();
        mIsRecording = false;
    }

    /**
     * Reads the recorder's max amplitude every 300 ms while recording and hands it to the tip
     * view. The loop ends on the first tick after mIsRecording turns false, because that tick
     * schedules no new message.
     */
    @Export
    private class RecordAnimaHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (mIsRecording && recordingContainer != null && mAudioRecorder != null) {
                mRecordAnimaHandler.sendEmptyMessageDelayed(MSG_ATIVE, 300);
                recordingContainer.setCurrentDecibel(mAudioRecorder.getMaxAmplitude());
            }
        }
    }

    /**
     * Serves the pull that loads older messages. Every path except an already running load calls
     * loadComplete, so the list's loading state ends; contact id 100 never loads.
     */
    @Export
    private class IMLoadChatListener implements ChatListView.LoadChatListener {

        @Override
        public void load() {
            if (mConversation != null && 100L != mToContact.mId) {
                if (mHaveMoreData && !mIsLoading) {
                    // Turns off automatic loading on the conversation for this manual page;
                    // onPause later calls clearAutoLoad.
                    mConversation.setLoadAuto(false);

                    logger.d("-lz- start to load more chat message");
                    // When logged out, the pull ends at once without a request.
                    if (IMSessionManager.getInstance().isLogin()) {
                        mIsLoading = true;
                        HistoryLoader.loadHistory(mConversation, true, 0, new HistoryLoader.LoadListener() {
                            @Override
                            public void onLoadPullAll() {
                                // The server has reported everything pulled: paging stops, and the
                                // list stops offering to load.
                                MainThreadHelper.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mHaveMoreData = false;
                                        mIsLoading = false;
                                        mListView.noNeedLoad();
                                        mListView.loadComplete();
                                    }

                                });
                            }

                            @Override
                            public void onLoadComplete(List<IMMessage> loadMessages) {
                                final List<IMMessage> dataSet = loadMessages;
                                MainThreadHelper.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mIsLoading = false;
                                        mListView.loadComplete();

                                        if (dataSet == null || dataSet.isEmpty()) {
                                            mHaveMoreData = false;
                                        } else {
                                            if (mAdapter != null) {
                                                mAdapter.notifyDataSetChanged();
                                            }
                                            // After new rows arrive, the list selects the row
                                            // whose index equals the number of loaded messages;
                                            // for 15 messages that is row 15.
                                            mListView.setSelection(dataSet.size());
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        mListView.loadComplete();
                    }
                } else if (!mHaveMoreData) {
                    mListView.loadComplete();
                }
            } else {
                mListView.loadComplete();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    }

    @Export
    private class PressToSpeakListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Without RECORD_AUDIO, every touch event shows the toast and is not consumed; with
            // it, the event goes to onTouchSuccess.
            boolean consum = false;
            if (!AppHelper.hasPermission(v.getContext(), Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(v.getContext(), "应用未取得录音权限，请授权后再操作", Toast.LENGTH_SHORT).show();
            } else {
                consum = onTouchSuccess(v, event);
            }
            return consum;
        }
    }

    /**
     * <pre>
     * 添加动作监听
     * </pre>
     *
     * @param rootView
     */
    private void addActionListener(final View rootView) {
        rootView.findViewById(R.id.btn_set_mode_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Voice mode asks for RECORD_AUDIO through the base class's mWdPermission, and
                // reports the click and switches modes only after the permission is granted.
                mWdPermission.request(new VDCommonPDefaultListener() {
                    @Override
                    public void onPermissionGranted() {
                        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.q3fke7y14i.0");
                        setModeVoice(v);
                    }

                }, new String[]{
                        Manifest.permission.RECORD_AUDIO
                });

            }
        });
        rootView.findViewById(R.id.btn_set_mode_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModeKeyboard(v);
            }
        });

        // These click and focus listeners replace the ones set in initView. Gaining focus also
        // runs editClick, so focusing the box closes any open panel and moves the list to its last
        // row.
        rootView.findViewById(R.id.et_sendmessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTouchEditText();
                editClick(v);
            }
        });
        rootView.findViewById(R.id.et_sendmessage).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(mMessageET.getText().toString())) {
                        InputStateManager.getInstance().startInput(IMSessionManager.getInstance().getCurrentUid(), mToUid, mChatType);
                    }
                    editClick(v);
                } else {
                    InputStateManager.getInstance().stopInput(IMSessionManager.getInstance().getCurrentUid(), mToUid, mChatType);
                }
            }
        });

        rootView.findViewById(R.id.iv_emoticons_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Clears the emoji red dot through RedTagUtils before opening the panel.
                RedTagUtils.clickedEmoji(getActivity(),rootView.findViewById(R.id.btn_emoji_redtag));
                IMReportManager.getInstance().simpleReportWithChatType(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.i5lk6mkj4i.0", mChatType);
                showEmoticonsPannel(v);
            }
        });

        rootView.findViewById(R.id.iv_emoticons_checked).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmoticonsPannel();
            }
        });

        rootView.findViewById(R.id.btn_set_mode_keyboard2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setModeKeyboard(v);
            }
        });

        rootView.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clears the more-button red dot the same way before toggling the media panel.
                RedTagUtils.clickedMore(getActivity(),rootView.findViewById(R.id.btn_more_redtag));
                IMReportManager.getInstance().simpleReportWithChatType(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.9e6cpzxgvi.0", mChatType);
                selectMedia(v);
            }
        });

        rootView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendText(v);
            }
        });

    }

    private boolean checkMediaSupport() {
        // Media sends are blocked only when anonymous login is supported and RequestManager
        // reports that the user is not logged in.
        return !IMChatConfig.mSupportAnonymousLogin || RequestManager.isLoggedIn();
    }

    private void processUnsupportAction(int actionType) {
        // A handler set on IMChatConfig takes every unsupported action. Without one, only types 2
        // and 3 show a toast, and other types pass silently.
        if (IMChatConfig.mUnSupportMediaTypeHandler != null) {
            IMChatConfig.mUnSupportMediaTypeHandler.handleUnSupportAction(actionType);
        } else {
            if (actionType == 2) {
                Toast.makeText(getActivity(), "必须登录以后才可以发送图片", Toast.LENGTH_SHORT).show();
            } else if (actionType == 3) {
                Toast.makeText(getActivity(), "必须登录以后才可以发送视频", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static boolean isFastDoubleClick() {
        // Returns true when the press comes 0 to 800 ms after the last accepted one, without
        // updating the stored time, so the window counts from the accepted press. After an
        // accepted press at 1000 ms, a press at 1500 is rejected, and one at 1900 is accepted and
        // becomes the new mark. A negative gap, after the clock moves back, counts as accepted.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD >= 0 && timeD <= MAX_FAST_CLICK_TIME) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    private void onTouchEditText() {
        // Closes the emoji and media panels around the text box and leaves the keyboard alone.
        mMediaRootVG.setVisibility(View.GONE);
        mEmojiInputVG.setVisibility(View.GONE);
        mMediaPannelVG.setVisibility(View.GONE);
        mEmoticonsNormalIV.setVisibility(View.VISIBLE);
        mEmoticonsCheckedIV.setVisibility(View.GONE);
    }

    /**
     * 连接成功后重置消息加载状态
     */
    @Export
    private class ChatLoginListener extends LoginListenerAdapter {
        @Override
        public void onConnectionSuccess() {
            // initLoadStatusWhenInit sets mHaveMoreData back to true, so pulling works again on
            // every successful connection, even after the server had reported no more history.
            initLoadStatusWhenInit();
            if (mChatType == 1) {
            }
        }
    }

    /**
     * 1、用户输入状态字
     * 2、用户标记状态字
     * 3、用户评价状态字
     *
     */
    @Export
    public interface IChatEventListener {
        /**
         * Called after panel and keyboard changes so the host can react to the focus change.
         */
        void onFocusChange();
        /**
         * canBlock carries the block state in one-to-one chat and the do-not-disturb state in
         * group chat.
         */
        void onTitleChange(String newTitle, boolean canBlock);
        /**
         * Receives the reply-speed notice, including the stored value pushed when the listener is
         * set.
         */
        void onSubTitleChange(String subTitle);
        void onSetupTop(Bundle fromMessage);
        /**
         * Receives the typing status text and the time that comes with it, only in one-to-one chat
         * and only from the current contact.
         */
        void onInputStatusChange(String inputString, long time);
    }


    /**
     * 用户接收到转人工的消息，回退到主页面
     */
    private IMChatManager.IChatContactRemove mChatRemoveListener = new IMChatManager.IChatContactRemove() {
        @Override
        public void onRemove(long uid) {
            //单聊的时候才需要处理
            if (mChatType == 0) {
                if (mToContact.mId == uid) {
                    IMLogger.d("child:has receive h5 notify,need to remove this user");
                    IMChatManager.getInstance().handConvertServiceOnSuccess(uid);
                    backWithCustomerSwitch(uid);
                }
            }
        }
    };

    private void backWithCustomerSwitch(long uid) {
        // Finishes the activity directly, so an activity must be attached. Both the remove
        // listener and panel item 105 lead here.
        IMLogger.conver("child:need to back this page and contactId:" + uid);
        ToastUtil.show(IMHelper.getInstance().getAppContext(),"转接成功");
        getActivity().finish();
    }

    /**
     * 添加表情弹窗布局
     */
    private void addEmojiViewInGroup() {

        // The grid is built once: later calls return as soon as the container has a child, and
        // onDestroy empties it. FaceManager is checked before building, and nothing is added
        // without an activity.
        if (mEmojiInputVG.getChildCount() > 0) {
            IMLogger.d("Face:emojiView has load complete return;");
            return;
        }
        IMLogger.d("Face:begin to load emojiView in group");
        FaceManager.getInstance().checkInChatFragmentCreate();

        FragmentActivity activity = getActivity();
        if (null == activity) return;

        FaceSelectView contentLayout = new FaceSelectView(activity);
        mEmojiInputVG.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The click listener holds the fragment only through a WeakReference, so the emoji view
        // does not keep a destroyed fragment reachable.
        contentLayout.setItemClickListener(new FragmentFaceItemClickListener(this));
        contentLayout.fillData();
    }

    /**
     * Each callback fetches the fragment from the weak reference and does nothing once it has been
     * collected.
     */
    private static class FragmentFaceItemClickListener implements FaceItemClickListener {
        public WeakReference<SubAccountChatFragment> mWeakFragment;

        public  FragmentFaceItemClickListener(SubAccountChatFragment fragment) {
            mWeakFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onInsertFace(FaceGroup group_id, FaceItem face) {
            SubAccountChatFragment fragment = mWeakFragment.get();
            if (null == fragment) return;

            // Small emoji are inserted as a span at the cursor; a face from any other group is
            // sent straight away as a sticker message.
            if (group_id.isEmoji) {
                SpannableString span = FaceEmojiHelper.getInstance().addFace(fragment.getActivity(), face.emojiResourceId, face.emojiDes);
                int index = fragment.mMessageET.getSelectionStart();
                fragment.mMessageET.getText().insert(index, span);
            } else {
                fragment.sendBigFaceMessage(face);
            }
        }

        @Override
        public void onDelCurrentFace() {
            SubAccountChatFragment fragment = mWeakFragment.get();
            if (null == fragment) return;
            // With the cursor at 0 nothing is deleted, and a selection is deleted as a whole.
            // Otherwise FaceEmojiHelper reports the length of the face ending at the cursor, and
            // that many characters are removed; a length of 4 at cursor 10 removes 6 to 10. A
            // length of 0 deletes nothing.
            int index = fragment.mMessageET.getSelectionStart();
            String text = fragment.mMessageET.getText().toString();

            int cursorIndexS = fragment.mMessageET.getSelectionStart();
            int cursorIndexE = fragment.mMessageET.getSelectionEnd();

            if (cursorIndexS > 0) {
                if (cursorIndexE - cursorIndexS > 0) {
                    fragment.mMessageET.getText().delete(cursorIndexS, cursorIndexE);// 删除光标所选的字符串
                } else {
                    FaceEmojiHelper helper = FaceEmojiHelper.getInstance();
                    int subLength = helper.deleteFace(cursorIndexS, text);

                    if (subLength > 0) {
                        fragment.mMessageET.getText().delete(index - subLength, index);
                    }
                }
            }
        }
    }

    private void removeEmojiView() {
        // Empties the emoji container, so addEmojiViewInGroup would build the grid again.
        if (mEmojiInputVG.getChildCount() <= 0) {
            return;
        }
        mEmojiInputVG.removeAllViews();
    }

    private void loadUserReplySpeed() {
        // Runs only while logged in. The request body is a JSON object holding sourceType, and it
        // stays an empty string if building it fails. On success the notice is stored and pushed
        // as the subtitle on the main thread; a null result or an error changes nothing.
        if (IMSessionManager.getInstance().isLogin()) {
            IMLogger.i("http load user reply speed");
            IMSessionManager.getInstance().getCurrentUid();

            JSONObject loadData = new JSONObject();
            int sourceType = IMUtils.getSourceTypeValue(getActivity());
            String loadDataString = "";
            try {
                loadData.put("sourceType", sourceType);
                loadDataString = loadData.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestManager.sendThorRequest(HttpRequestFactory.createGetUserNoticeThor(mToContact.mId, 2, loadDataString), new IRespCallback<UserNoticeBean>() {
                @Override
                public void onProgress(int current) {
                }

                @Override
                public void onError(int errcode, String errorDes) {
                    IMLogger.i("chat getNotice fail:" + errorDes);
                }

                @Override
                public void onSuccess(UserNoticeBean content) {

                    if (content == null) {
                        return;
                    }
                    String notice = content.notice;
                    mContactReplySpeed = notice;
                    MainThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mChatEventListener != null) {
                                mChatEventListener.onSubTitleChange(mContactReplySpeed);
                            }
                        }
                    });
                    IMLogger.i("chat page getNotice success notice:" + notice);
                }
            });
        }
    }

    /**
     * 到时后隐藏输入状态
     */
    private Handler inputStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INPUT_STATE_CODE) {
                mTvInputState.setVisibility(View.GONE);
            }
        }
    };
    private static final int MSG_INPUT_STATE_CODE = 0x2001;
    private void registerInputChatState() {
        // Forwards the typing status only when it comes from the current contact in one-to-one
        // chat and a listener is set. Posting through the EditText runs that check on the view's
        // UI thread.
        InputStateManager.getInstance().registerListener(new InputStateManager.InputStateListener() {
            @Override
            public void onTitleChange(final String newTitle, final long fromUid, final long time) {
                IMLogger.i("receive data [subTitle:" + newTitle + "-time:" + time + "]");
                mMessageET.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fromUid == mToContact.mId && mChatEventListener != null && mChatType == 0) {
                            mChatEventListener.onInputStatusChange(newTitle, time);
                        }
                    }
                });
            }
        });
    }

    private void showInputStateChange(String newTitle, long time) {
        //移除尚未执行的隐藏消息
        inputStateHandler.removeMessages(MSG_INPUT_STATE_CODE);
        if (TextUtils.isEmpty(newTitle) || time <= 0) {
            mTvInputState.setVisibility(View.GONE);
            return;
        }
        inputStateHandler.sendEmptyMessageDelayed(MSG_INPUT_STATE_CODE, time);
        mTvInputState.setVisibility(View.VISIBLE);
        mTvInputState.setText(newTitle);
    }

    /**
     * 通知服务端打开会话,并根据返回结果更新页面
     */
    private void notifyServerReceive() {
        // Failure hides the transfer button. Success ignores a null body or a detached fragment,
        // then: passes a positive server time to StopWatcher; shows the evaluation entry for a
        // model shop; sets the read marker when message status is on and minUnreadMsgId is 0 or
        // more; shows the transfer button for a robot; feeds order and item data to the source
        // layout; and replaces the panel items when the extended list is not empty.
        IMLogger.i("http register input listener server");
        RequestManager.sendThorRequest(HttpRequestFactory.openConversation(mToUid, 1), new IRespCallback<OpenConversationBean>() {
            @Override
            public void onProgress(int current) {

            }

            @Override
            public void onError(int errcode, String errorDes) {
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        mRootView.findViewById(R.id.im_id_chat_to_artificial).setVisibility(View.GONE);
                        IMLogger.i("register input conversation fail:" + errorDes);
                    }
                });
            }

            @Override
            public void onSuccess(final OpenConversationBean bean) {
                if (bean == null) {
                    return;
                }

                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                //配置消息时间戳
                String systemTimeString = bean.systemTime;
                // The server time arrives as a string and is parsed only when it is non-empty; 0
                // or a negative value is not passed on.
                if (!TextUtils.isEmpty(systemTimeString)) {
                    long systemTime = Long.parseLong(systemTimeString);
                    if (systemTime > 0) {
                        StopWatcher.checkServerTime(systemTime);
                    }
                }

                if (bean.isModelShop) {
                    MainThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyModelShop();
                        }
                    });
                }

                // A minUnreadMsgId of 0 is still applied; only negative values are skipped.
                if (IMClientConfManager.isOpenMsgStatus() && bean.minUnreadMsgId >= 0) {
                    IMLogger.i("register input success and get minMsgId:" + bean.minUnreadMsgId);
                    ChatContactHelper.setReadMsgId(mToContact.mId, bean.minUnreadMsgId, true);
                }

                if (bean.isRobot) {
                    MainThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            mRootView.findViewById(R.id.im_id_chat_to_artificial).setVisibility(View.VISIBLE);
                        }
                    });
                }

                if (mMessageSourceLayout != null) {
                    mMessageSourceLayout.notifyDataFromServer(bean.orderDetail, bean.imItemInfo);
                }

                //配置底部拓展界面是否更新显示
                if (bean.extended != null && !bean.extended.isEmpty()) {
                    MainThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            // The server list is filtered by IMBulkItemHelper, then goes through
                            // configBottomLayout, which keeps the current items when their types
                            // and order match.
                            List<IMBulkItem> bulkItems = IMBulkItemHelper.filterBulkItemList(bean.extended, true);
                            configBottomLayout(bulkItems);

                        }
                    });

                }
            }
        });
    }

    /**
     * 清除输入状态监听
     */
    private void clearInputChatStateListener() {
        InputStateManager.getInstance().unregisterListener();
    }

    /**
     * 展示评价入口
     */
    private void notifyModelShop() {
        // Reports the exposure of the evaluation entry, then shows it.
        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.phxpzyywuf.0");
        mBottomEvaluate.setVisibility(View.VISIBLE);
    }

    private boolean hasNewWithBottom() {
        // True when any panel item asks for a red dot and its preference flag is still true. A
        // missing flag defaults to true, so an item never dismissed counts; a null or empty list
        // gives false.
        List<IMBulkItem> items = mMediaPannelVG.getBulkItemList();
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (IMBulkItem item : items) {
            if (item.mIsShowRedTag && IMUtils.getPreferenceEntry().getBoolean(item.getRedTagKey(), true)) {
                return true;
            }
        }
        return false;
    }

    private void configBottomLayout(List<IMBulkItem> bulkItemList) {
        // A null or empty list is ignored, so the current items stay. A new list is applied only
        // when isNeedToReplce finds a difference, and then with a fresh callback object.
        if (bulkItemList == null || bulkItemList.isEmpty()) {
            return;
        }

        //更新之前判断一下是否需要更新，省去重复绘制
        if (!isNeedToReplce(bulkItemList)) {
            return;
        }
        bulkItemNotifyListener = new ChatIMBulkItemNotifyListener();
        mMediaPannelVG.setBulkItemList(this, bulkItemList, bulkItemNotifyListener);
    }

    private boolean isNeedToReplce(List<IMBulkItem> newItems) {
        // Compares by position: a different size or any differing mBulkType means replace. Old
        // types 100 and 101 against new types 101 and 100 is a replace; the same types in the same
        // order is not.
        List<IMBulkItem> oldBulkItemList = mMediaPannelVG.getBulkItemList();
        if (oldBulkItemList == null || oldBulkItemList.isEmpty() || oldBulkItemList.size() != newItems.size()) {
            return true;
        }
        for (int index = 0; index < newItems.size(); index++) {
            IMBulkItem newItem = newItems.get(index);
            IMBulkItem oldItem = oldBulkItemList.get(index);
            if (newItem.mBulkType != oldItem.mBulkType) {
                return true;
            }
        }
        return false;
    }

    /**
     * The online button asks the chat manager to set the service online. Success shows a toast,
     * hides the offline cover and dismisses the dialog; failure only shows a toast and leaves the
     * dialog open. Both results are posted through the list view.
     */
    private void showCustomOfflineDialog() {
        CustomDialog offlineDialog = new CustomDialog(getContext());
        offlineDialog.setMessage("离线不能发送消息，请点击在线按钮后重试");
        offlineDialog.setPositiveButton("在线", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                IMChatManager.getInstance().setCustomerServiceStatus(true, new NetworkCallbackFactory.AbsRespDefaultCallback() {
                    @Override
                    public void onSuccess(Object content) {
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(IMHelper.getInstance().getAppContext(), "操作成功");
                                mBarBottomCustomView.setVisibility(View.GONE);
                                dialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onError(int errcode, String errorDes) {
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(IMHelper.getInstance().getAppContext(), "操作失败");
                            }
                        });
                    }
                });
            }
        });
        offlineDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        offlineDialog.show();
    }

    /**
     * Connects the bottom panel items to this fragment: prepareData supplies contact data before
     * an item acts, and notifyMessage takes its result.
     */
    private class ChatIMBulkItemNotifyListener implements IMBottomItemLayout.IMBulkItemNotifyListener {

        @Override
        public Bundle prepareData(int bulkType) {
            // Every bundle carries the contact id, chat type and name. Group chats add the group
            // type and identity, and IMChatContact targets add the sid, user id, buyer id and shop
            // name. For types 100 and 103, exec_click false is added when media sends are blocked,
            // and type 100 is reported on every tap.
            Bundle dataBundle = new Bundle();
            dataBundle.putLong("contact_id", mToContact.mId);
            dataBundle.putInt("chat_type", mChatType);
            dataBundle.putString("contact_name", mToContact.mName);
            if (mChatType == 1) {
                if (mToContact instanceof IMChatGroupInfo) {
                    IMChatGroupInfo groupInfo = (IMChatGroupInfo) mToContact;
                    int groupType = groupInfo.groupType;
                    int groupIdentity = groupInfo.identity;
                    dataBundle.putInt("chat_group_type", groupType);
                    dataBundle.putInt("chat_group_identity", groupIdentity);
                }
            }
            if (mToContact instanceof IMChatContact) {
                dataBundle.putString("contact_sid", ((IMChatContact) mToContact).mSid);
                dataBundle.putString("contact_userid", ((IMChatContact) mToContact).mUserID);
                dataBundle.putString("contact_buyerid", ((IMChatContact) mToContact).mBuyerId);
                dataBundle.putString("contact_shop_name", ((IMChatContact) mToContact).mShopName);
            }

            if (bulkType == 103) {
                if (!isCanTakeCamer()) {
                    dataBundle.putBoolean("exec_click", false);
                }
            }
            if (bulkType == 100) {
                if (!checkMediaSupport()) {
                    processUnsupportAction(2);
                    dataBundle.putBoolean("exec_click", false);
                }
                IMReportManager.getInstance().simpleReportWithChatType(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.8agyom9529.0", mChatType);
            }
            return dataBundle;
        }

        @Override
        public void notifyMessage(IMBulkViewData viewData, int bulkType) {
            // Type 101 puts the bundle's content into the box with the cursor at the end and shows
            // the keyboard 200 ms later. Type 105 with convert_success closes the page. For any
            // type, messages in viewData are addressed to this chat and sent without scrolling
            // after each one; a single scroll and report follow.
            if (viewData != null) {
                if (bulkType == 101) {
                    if (viewData.bundle != null) {
                        String quickMsgContent = viewData.bundle.getString("content");
                        if (!TextUtils.isEmpty(quickMsgContent)) {
                            onTouchEditText();
                            mMessageET.setText(quickMsgContent);
                            mMessageET.setSelection(quickMsgContent.length());
                            mMessageET.requestFocus();
                            mMessageET.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showKeyboard();
                                }
                            }, 200);
                        }
                    }
                }
                if (bulkType == 105) {
                    if (viewData.bundle != null) {
                        boolean isConvertSuccess = viewData.bundle.getBoolean("convert_success", false);
                        if (isConvertSuccess) {
                            backWithCustomerSwitch(mToContact.mId);
                        }
                    }
                }
                List<IMMessage> messageList = viewData.messageList;
                if (messageList != null && !messageList.isEmpty()) {
                    for (IMMessage message : messageList) {
                        message.mChatType = mChatType;
                        message.mToContact = mToContact;
                        sendPacket(message, false);
                    }
                    scrollToBottom();
                    onMessageSendReport(bulkType);
                }
            }
        }

        /**
         * <pre>
         * 汇报消息发送数据
         * </pre>
         *
         * @param msgMediaType
         */
        private void onMessageSendReport(int msgMediaType) {
            // Reports only in group chat: types 100 and 103 as image, 102 as product link, 101 as
            // quick message; other types report nothing.
            switch (msgMediaType) {
                case 100:
                case 103: {
                    if (mChatType == 1) {
                        IMReportUtils.reportSendGroupMessageClick(getActivity(), R.string.report_send_group_message_img);
                    }
                    break;
                }
                case 102: {
                    if (mChatType == 1) {
                        IMReportUtils.reportSendGroupMessageClick(getActivity(), R.string.report_send_group_message_productlint);
                    }
                    break;
                }
                case 101: {
                    if (mChatType == 1) {
                        IMReportUtils.reportSendGroupMessageClick(getActivity(), R.string.report_send_group_message_quickmsg);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        private boolean isCanTakeCamer() {
            // Shows the unsupported notice for action 2 when media sends are blocked.
            if (!checkMediaSupport()) {
                processUnsupportAction(2);
                return false;
            }
            return true;
        }
    }


    /**
     * Registered in onResume for three actions. A new-message broadcast with a positive subUid
     * that differs from mSubUid switches the sub uid used by MsgSendHelper. A load-history
     * broadcast re-runs initConversation and points the adapter and the auto-play manager at the
     * result. The sub-account-to-main broadcast closes the page.
     */
    @Export
    private class ChatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (IMUtils.ActionUtil.getSubAccountNewMessageBroadcastAction(context).equals(action)) {
                long subUid = intent.getLongExtra("subUid", 0);
                if (subUid > 0 && subUid != mSubUid) {
                    mSubUid = subUid;
                    MsgSendHelper.getInstance().setToAndSubUid(mToUid, mSubUid);
                }
            }
            else if (IMUtils.ActionUtil.getLoadHistoryContactAction(context).equals(action)) {
                initConversation(new Runnable() {
                    @Override
                    public void run() {
                        // The rebind is skipped when the fragment is detached or when setUpView
                        // never built an adapter.
                        if (getActivity() == null || mAdapter == null) {
                            return;
                        }
                        mAdapter.resetConversation(mConversation);
                        mAutoPlayManager.setIMConversation(mConversation);
                        mAutoPlayManager.setAutoPlayUICallback(new AutoPlayManager.AutoPlayUICallback() {
                            @Override
                            public void uiCallback() {
                                refresh();
                            }

                            @Override
                            public boolean beforePlay() {
                                if (mAutoPlayManager.isNoVolume()) {
                                    recordingContainer.setVisibility(View.VISIBLE);
                                    recordingContainer.setStatus(4);
                                }
                                return true;
                            }
                        });
                    }
                });
            }
            else if (IMUtils.ActionUtil.getSubAccountToMainBroadcastAction(context).equals(action)) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    private abstract static class INotifyEvaluateListener {
        WeakReference<SubAccountChatFragment> fragment;
        public INotifyEvaluateListener(SubAccountChatFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        abstract void onComplete(boolean result);
    }

}
