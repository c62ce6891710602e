/*
 * Acts as an invisible routing page that turns a link or intent into an opened chat. onCreate, and
 * onNewIntent for later arrivals, parse the data URI's query into params. dispatchIntent then
 * either asks the IM server to exchange a "sid" or "uid" value for an IM user id, or goes straight
 * to launchChat. launchChat merges intent extras with params in collectChatParams, starts
 * IMChatActivity with the result, sends any "msgContent" text to that contact and finishes.
 * chatUserId, chatType and pendingMessage are written by collectChatParams and read by
 * sendTextMessage, so collection must come first.
 */
package com.jalnelix.android.wdb.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;

import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.base.TextMsgContent;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.ui.IMChatActivity;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;
import com.fenvolin.util.Urls;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.fenvolin.qualator.buyer.util.LogUtil;
import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.NumberUtils;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.android.lib.navcpt.NavAuth;
import com.qualator.framework.bundle.PluginPresenter;

@NavAuth
public class IMChatFilterActivity extends DefaultActivity implements IForbidPage {

    /**
     * Receives the lifecycle, theme, context and activity-start calls that the overrides below
     * forward.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    private long chatUserId;

    private int chatType;

    /**
     * Filled only from a link's "msgContent" key; while it is empty, sendTextMessage sends
     * nothing.
     */
    private String pendingMessage = "";

    /**
     * Query parameters of the launching URI, replaced only when an intent carries a non-empty URI;
     * its "sid" entry is overwritten with the exchanged IM id before launchChat runs.
     */
    protected ArrayMap<String, String> params = new ArrayMap<>();

    /**
     * Order matters: collectChatParams fills the fields that sendTextMessage reads, and the
     * message goes out only after the chat page start is requested. This page sets no layout, so
     * it finishes right away and returns the bundle it handed to the chat page.
     */
    protected Bundle launchChat(Intent intent) {
        Bundle bundle = collectChatParams(intent);
        Intent intent1 = new Intent(this,IMChatActivity.class);
        intent1.putExtras(bundle);
        startActivity(intent1);
        sendTextMessage();
        finish();
        return bundle;
    }

    /**
     * Builds a text IMMessage for the contact looked up by chatUserId and chatType and hands it to
     * IMHelper for sending.
     */
    private void sendTextMessage() {
        LogUtil.getLogger().d("sendTextMessage---"+pendingMessage);
        if (!TextUtils.isEmpty(pendingMessage)) {
            IMMessage msg = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_TEXT.getValue());
            msg.mChatType = chatType;
            msg.mMsgContent = new TextMsgContent(pendingMessage);
            msg.mToContact = IMContactManager.getContact(chatUserId, chatType);
            IMHelper.getInstance().sendMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is notified before super.onCreate, and the system UI flags below are
        // applied before it too.
        pluginPresenter.onCreate();
        // API 16 to 19 get stable layout and fullscreen; above KitKat the layout also extends
        // under the status bar; below API 16 only the navigation bar is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        super.onCreate(savedInstanceState);

        // Without a login there is no chat to open, so the page closes before any parsing.
        if (!AuthorityManager.isLogin(this)) {
            finish();
            return;
        }

        // params must be parsed first because dispatchIntent branches on its keys.
        initParamAndFragment(getIntent());
        dispatchIntent(getIntent());
    }

    /**
     * A "sid" wins over a "uid", and both are exchanged asynchronously so that launchChat runs
     * later from the callback. With neither key the chat opens at once from the intent extras and
     * params.
     */
    private void dispatchIntent(Intent intent) {
        if (params != null && params.containsKey("sid")) {
            exchangeUidAndOpen(params.get("sid"), IMConstants.LoginUserType.USER_TYPE_SELLER);
        } else if (params != null && params.containsKey("uid")) {
            exchangeUidAndOpen(params.get("uid"), IMConstants.LoginUserType.USER_TYPE_BUYERS);
        } else {
            launchChat(intent);
        }
    }

    /**
     * Intent extras give the defaults and any matching key in params overrides them, so a link
     * beats the caller's extras. Example: extra key_to_userid 5 with a link holding sid=7 and
     * key_to_userid=9 gives chatUserId 9, because key_to_userid is read after sid.
     */
    private Bundle collectChatParams(Intent intent) {
        chatUserId = intent.getLongExtra("key_to_userid", 0);
        chatType = intent.getIntExtra("key_chat_type", 0);
        String productLink = intent.getStringExtra("productLink");
        String productID = intent.getStringExtra("productID");
        String productName = intent.getStringExtra("productName");
        String message_source_id = intent.getStringExtra("message_source_id");
        String message_source_type = intent.getStringExtra("message_source_type");
        String productPrice  = intent.getStringExtra("productPrice");
        String productUrl  = intent.getStringExtra("productUrl");

        if (params != null) {
            if (!TextUtils.isEmpty(params.get("sid"))) {
                chatUserId = NumberUtils.toLong(params.get("sid"));
            }
            // sub_id and sub_type are read before message_source_id and message_source_type, so
            // the latter win when a link carries both.
            if (params.get("sub_id") != null) {
                message_source_id = params.get("sub_id");
            }
            if (params.get("sub_type") != null) {
                String sub_type = params.get("sub_type");
                if (TextUtils.equals(sub_type, "1")) {
                    sub_type = "1";
                } else if (TextUtils.equals(sub_type, "2")) {
                    sub_type = "2";
                }
                message_source_type = sub_type;
            }
            if (!TextUtils.isEmpty(params.get("key_to_userid"))) {
                chatUserId = NumberUtils.toLong(params.get("key_to_userid"));
            }
            if (params.get("productID") != null) {
                productID = params.get("productID");
            }
            if (params.get("message_source_id") != null) {
                message_source_id = params.get("message_source_id");
            }
            if (params.get("message_source_type") != null) {
                message_source_type = params.get("message_source_type");
            }
            if (params.get("productName") != null) {
                productName = params.get("productName");
            }
            // Only the link and picture URL go through RouteUtils.decodeStr; the other values are
            // used as parsed.
            if (params.get("productLink") != null) {
                productLink = RouteUtils.decodeStr(params.get("productLink"));
            }
            if(params.get("productPrice") != null){
                productPrice = params.get("productPrice");
            }
            if(params.get("productUrl") != null){
                productUrl = RouteUtils.decodeStr(params.get("productUrl"));
            }
            // Integer.valueOf throws NumberFormatException for a non-numeric key_chat_type, and
            // nothing here catches it.
            if (params.get("key_chat_type") != null) {
                chatType = Integer.valueOf(params.get("key_chat_type"));
            }

            if (params.get("msgContent") != null) {
                pendingMessage = params.get("msgContent");
            }
        }

        Bundle bundle = new Bundle();
        bundle.putLong("key_to_userid", chatUserId);
        bundle.putInt("key_chat_type", chatType);
        // The chat title a caller gives (e.g. the friend list) goes on to the chat page.
        String title = params != null && params.get("key_title") != null ? params.get("key_title") : intent.getStringExtra("key_title");
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("key_title", title);
        }

        // The product fields travel only together and only when productLink is non-empty; without
        // a link they are dropped even if present.
        if (!TextUtils.isEmpty(productLink)) {
            bundle.putString("productLink", productLink);
            bundle.putString("productID", productID);
            bundle.putString("productName", productName);
            bundle.putString("productPrice", productPrice);
            bundle.putString("productUrl", productUrl);
        }

        if (!TextUtils.isEmpty(message_source_id)) {
            bundle.putString("message_source_id", message_source_id);
        }
        // Integer.parseInt throws for a non-numeric value, so the chat page always receives this
        // type as an int.
        if (!TextUtils.isEmpty(message_source_type)) {
            bundle.putInt("message_source_type", Integer.parseInt(message_source_type));
        }
        return bundle;
    }

    /**
     * The parameter named sellerId also receives the "uid" value for buyers. The callback runs
     * later, so onCreate returns before the chat page opens.
     */
    public void exchangeUidAndOpen(String sellerId, IMConstants.LoginUserType type) {
        IMChatManager.getInstance().exchangeUid(sellerId, type, new NetworkCallbackFactory.AbsRespLongCallback() {
            @Override
            public void onSuccess(Long param) {
                onUidExchanged(param);
            }

            // Stores the exchanged id under "sid" whichever key it came from, so collectChatParams
            // reads it as chatUserId. Example: uid=42 exchanged to 1001 puts sid=1001 into params,
            // and the chat opens with user 1001.
            public void onUidExchanged(Long param) {
                params.put("sid",String.valueOf(param));
                launchChat(getIntent());
            }

            @Override
            public void onError(int code, String description) {
                LogUtil.getLogger().w(description);
                // Without an IM uid there is no chat to open; the page has no view of its own.
                finish();
            }
        });
    }


    /**
     * Leaves params untouched when the intent has no data URI, so on onNewIntent the previous
     * link's keys stay in effect.
     */
    protected void initParamAndFragment(final Intent intent) {
        String url = getUrl(intent);
        if (!TextUtils.isEmpty(url)) {
            params = Urls.getEncodeParams(url, true);
        }
    }

    /**
     * Returns null when the intent or its data is null, which initParamAndFragment treats like an
     * empty URL.
     */
    protected String getUrl(final Intent intent) {
        String url = null;
        if (intent != null) {
            final Uri uri = intent.getData();
            if (uri != null) {
                url = uri.toString();
            }
        }
        return url;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initParamAndFragment(intent);
        dispatchIntent(intent);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(pluginPresenter.createContext(base));
    }

    @Override
    public void finish() {
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int redId) {
        // A theme of 0 from the presenter means no replacement, so the requested id is kept.
        int pluginTheme = pluginPresenter.getTheme(redId);
        super.setTheme(pluginTheme != 0 ? pluginTheme : redId);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        // Here ActivityStore is told first, because the result of super is returned directly.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
