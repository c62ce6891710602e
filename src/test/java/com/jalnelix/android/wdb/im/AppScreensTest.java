package com.jalnelix.android.wdb.im;

import static com.jalnelix.android.wdb.im.StandIns.shows;
import static com.jalnelix.android.wdb.im.StandIns.store;
import static com.jalnelix.android.wdb.im.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.extension.common.TempContactWithDisturbItemView;
import com.fenvolin.lib.im.ui.IMChatActivity;
import com.fenvolin.lib.im.ui.RecentContactFragment;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.base.TextMsgContent;
import com.fenvolin.lib.im.wire.follow.CFollowCommonNotify;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.wdb.im.extent.IMAppConfig;
import com.jalnelix.android.wdb.im.extent.PaymentGatherBulkItem;
import com.jalnelix.android.wdb.im.qiyu.QiYuServiceActivity;
import com.jalnelix.android.wdb.im.qiyu.QiyuExtenationActivity;
import com.jalnelix.android.wdb.im.ui.activity.IMBlockListActivity;
import com.jalnelix.android.wdb.im.ui.activity.IMTempActivity;
import com.jalnelix.android.wdb.im.ui.activity.NewFriendActivity;
import com.jalnelix.android.wdb.im.ui.activity.PayGatherActivity;
import com.jalnelix.android.wdb.im.ui.activity.RecentContactActivity;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Store;

/** The app's screens, each started the way its user starts it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {
    Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        Store s = StandIns.start();
        // a stranger (no friend of the user): a temporary chat
        s.addUser(10005, "陌生买家", "token-10005");
        Store.Message m = new Store.Message();
        m.fromUid = 10005;
        m.toUid = 10001;
        m.msgType = 1;
        m.mediaType = 1;
        m.data = "在吗";
        s.addMessage(m);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    static Map<String, Object> record(List<Map<String, Object>> list, Object... kv) {
        Map<String, Object> r = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        list.add(r);
        return r;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** A finger on the row: down at x, moved to toX, up there. */
    static void touch(View row, float x, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (x + toX) / 2, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's row that shows the text, or null. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIns.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void confirmDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void newSpaceRowFollowsTheTalkBroadcasts() throws Exception {
        Activity launcher = Robolectric.buildActivity(RecentContactActivity.class).setup().get();
        Bundle info = new Bundle();
        info.putString("groupId", "50001");
        info.putString("sendUserName", "小李");
        info.putString("msgBody", "群里有新消息");
        info.putString("sendUserId", "10009");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.jalnelix.android.wdb.talk.im.remind.msg").putExtra("info", info));
        assertTrue(shows(root(launcher), "有1条新消息"));
        assertTrue(shows(root(launcher), "新空间"));
    }

    @Test
    public void guessYouLikeAdsFollowTheConversations() throws Exception {
        record(store.recordsOf("recommend", 10001), "itemId", "90001", "itemName", "推荐好物", "price", "19.90");
        RecyclerView list = Robolectric.buildActivity(RecentContactActivity.class).setup().get().findViewById(R.id.im_id_recycler_view);
        assertTrue(waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return row(list, "猜你喜欢") != null && row(list, "推荐好物") != null;
        }));
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup()
                .getSpanSize(list.getChildAdapterPosition(row(list, "猜你喜欢"))));
        row(list, "推荐好物").performClick();
        assertTrue(ShadowLog.getLogsForTag("Nav").stream().anyMatch(log -> log.msg.contains("goods_detail?itemId=90001")));
    }

    @Test
    public void pushedClearUnreadTakesTheBadgeOffTheRow() throws Exception {
        assertTrue(StandIns.bindAndLogin(app));
        RecyclerView list = Robolectric.buildActivity(RecentContactActivity.class).setup().get().findViewById(R.id.im_id_recycler_view);
        assertTrue(waitFor(() -> row(list, "示例小店") != null && StandIns.texts(row(list, "示例小店")).contains("1")));
        StandIns.im.push(10001, "follow", "common_notify", new CFollowCommonNotify.Builder().uid(10002L).op_type(2).build());
        assertTrue(waitFor(() -> !StandIns.texts(row(list, "示例小店")).contains("1")));
    }

    @Test
    public void longPressOnAConversationPinsItOnTheServer() throws Exception {
        assertTrue(StandIns.bindAndLogin(app));
        Activity launcher = Robolectric.buildActivity(RecentContactActivity.class).setup().get();
        assertTrue(shows(root(launcher), "示例小店"));
        RecyclerView list = launcher.findViewById(R.id.im_id_recycler_view);
        for (int menuItem : new int[]{R.id.im_id_recent_item_top, R.id.im_id_recent_item_untop}) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (StandIns.texts(list.getChildAt(i)).contains("示例小店")) {
                    list.getChildAt(i).performLongClick();
                }
            }
            ShadowDialog.getLatestDialog().findViewById(menuItem).performClick();
            boolean top = menuItem == R.id.im_id_recent_item_top;
            assertTrue(waitFor(() -> (IMConversationManager.getConversation(10002L, 0).getTopStatus() == 1) == top));
            assertEquals(top, store.topChats.contains(standin.Store.chatKey(10001, 10002)));
        }
    }

    @Test
    public void blockListUnblocksAfterConfirmAndShowsTheEmptyState() throws Exception {
        assertTrue(StandIns.bindAndLogin(app));
        store.blocksOf(10001).add(10002L);
        Activity screen = Robolectric.buildActivity(IMBlockListActivity.class).setup().get();
        assertTrue(shows(root(screen), "示例小店"));
        View button = screen.findViewById(R.id.wdb_btn_un_block);
        View row = (View) button.getParent();
        float x = row.getWidth() - button.getWidth() / 2f;
        touch(row, x, x); // the row lies over its button: a tap opens the chat
        assertTrue(shadowOf(app).getNextStartedActivity() != null);
        touch(row, x, x - button.getWidth()); // a swipe shows the button
        touch(row, x, x);
        confirmDialog();
        assertTrue(shows(root(screen), "暂无屏蔽的联系人"));
        assertFalse(store.blocksOf(10001).contains(10002L));
    }

    @Test
    public void followFeedLoadsFromItsDeepLink() throws Exception {
        record(store.recordsOf("favour", 10001), "content", "关注了你", "follow", false, "receiveTime", System.currentTimeMillis(),
                "senderInfo", record(new java.util.ArrayList<>(), "userId", "10007", "userNickName", "粉丝小赵"));
        assertTrue(Nav.from(app).toUri("weidianbuyer://wdb/im_follow_message"));
        Activity screen = started();
        assertTrue(shows(root(screen), "粉丝小赵"));
    }

    @Test
    public void groupMessagesKeepTheLastShortPage() throws Exception {
        List<Map<String, Object>> comments = store.recordsOf("comment", 10001);
        for (int i = 0; i < 23; i++) {
            record(comments, "content", "评论" + i, "receiveTime", System.currentTimeMillis() - i, "type", 1);
        }
        assertTrue(Nav.from(app).toUri("weidianbuyer://wdb/im_group_message?type=comment&title=评论我的"));
        Activity screen = started();
        assertTrue(shows(root(screen), "评论0"));
        RecyclerView list = (RecyclerView) ((WdRecyclerView) screen.findViewById(R.id.content)).getContentView();
        list.scrollBy(0, 100000);
        assertTrue(waitFor(() -> {
            list.scrollBy(0, 100000);
            return StandIns.texts(root(screen)).contains("评论22");
        }));
    }

    @Test
    public void commentRowOpensItsListUnderTheWholeName() throws Exception {
        IMConversation comments = new IMConversation(42100, 0);
        comments.mParticipant.mName = "评论&回复";
        ExtensionConfigManager.getInstance().getContactItemViewProxy(IMAppConfig.CONTACT_TYPE_COMMENT).onItemClick(app, comments);
        assertTrue(shows(root(started()), "评论&回复"));
    }

    @Test
    public void tempChatsFoldIntoTheTempRowThatOpensTheirList() throws Exception {
        assertTrue(StandIns.bindAndLogin(app));
        RecyclerView list = Robolectric.buildActivity(RecentContactActivity.class).setup().get().findViewById(R.id.im_id_recycler_view);
        assertTrue(waitFor(() -> row(list, "临时会话") != null && row(list, "示例小店") != null));
        assertTrue(row(list, "陌生买家") == null);
        assertFalse(row(list, "临时会话").performLongClick()); // no pin/delete menu on a made-up row
        row(list, "临时会话").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(IMTempActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(IMTempActivity.class, intent).setup().get();
        assertTrue(shows(root(screen), "陌生买家"));
    }

    @Test
    public void foldRowBringsTheConversationsLeftInTheDatabase() throws Exception {
        assertTrue(StandIns.bindAndLogin(app));
        for (long peer = 42000; peer < 42021; peer++) {
            IMMessage m = IMMessage.createReceiveMessage(1);
            m.mMsgID = m.mServerMsgID = peer;
            m.mMsgTime = peer;
            m.mFromContact = new IMContact(peer);
            m.mToContact = new IMContact(10001);
            m.mMsgContent = new TextMsgContent("你好");
            IMConversationManager.saveMessage(m);
        }
        // a new login: 20 of a kind come back from the database
        IMConversationManager.clear();
        IMConversationManager.loadConversationsFromDb();
        assertFalse(IMConversationManager.hasConversation(42000));
        RecyclerView list = Robolectric.buildActivity(IMTempActivity.class).setup().get().findViewById(R.id.im_id_recycler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(waitFor(() -> row(list, "加载全部联系人") != null));
        row(list, "加载全部联系人").performClick();
        assertTrue(waitFor(() -> IMConversationManager.hasConversation(42000)));
    }

    @Test
    public void newFriendDeleteAfterConfirmRemovesTheRow() throws Exception {
        store.addUser(10008, "好友小周", "token-10008");
        record(store.recordsOf("friend", 10001), "nickName", "好友小周", "userId", "20008", "uid", 10008L, "reason", "买过你的商品");
        // the friend's first message gets its own launcher row; after the delete it folds into the temporary chats
        assertTrue(StandIns.bindAndLogin(app));
        RecyclerView list = Robolectric.buildActivity(RecentContactActivity.class).setup().get().findViewById(R.id.im_id_recycler_view);
        assertTrue(waitFor(() -> row(list, "示例小店") != null));
        try (Socket friend = StandIns.loginElsewhere("10008", "token-10008")) {
            StandIns.send(friend, (short) 2, "msg", "send", new CMsgPBContent.Builder().to_uid(10001L).msgid(88L).msg_type(1)
                    .msg_media_type(1).msg_data("好久不见").build());
            assertTrue(waitFor(() -> row(list, "好友小周") != null));
        }
        Activity screen = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        assertTrue(shows(root(screen), "好友小周"));
        RecyclerView friends = (RecyclerView) ((WdRecyclerView) screen.findViewById(R.id.recycler_view)).getContentView();
        row(friends, "好友小周").findViewById(R.id.btn_delete).performClick();
        confirmDialog();
        assertTrue(waitFor(() -> !StandIns.texts(root(screen)).contains("好友小周")));
        assertFalse(store.isFriend(10001, 10008));
        assertTrue(waitFor(() -> row(list, "好友小周") == null && row(list, "临时会话") != null));
    }

    @Test
    public void openNotificationSendsTheChosenSwitches() throws Exception {
        assertTrue(Nav.from(app).toUri("weidianbuyer://wdb/im_open_notice"));
        Activity screen = started();
        screen.findViewById(R.id.choose_item_1).performClick();
        screen.findViewById(R.id.ok_button).performClick();
        assertTrue(waitFor(() -> "1".equals(store.settingsOf(10001).get("importmanService"))));
        assertEquals("0", store.settingsOf(10001).get("interaction"));
    }

    @Test
    public void payGatherFromTheChatPanelSendsThePayCard() throws Exception {
        System.setProperty("im.seller", "true");
        ExtensionConfigManager.getInstance().registerConfig(new IMAppConfig());
        System.clearProperty("im.seller");
        assertTrue(StandIns.bindAndLogin(app));
        FragmentActivity chat = Robolectric.buildActivity(IMChatActivity.class, new Intent().putExtra("key_to_userid", 10002L)).setup().get();
        new PaymentGatherBulkItem().onItemClick(chat.getSupportFragmentManager().findFragmentById(R.id.im_base_content), null, new Bundle());
        Intent page = shadowOf(chat).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(PayGatherActivity.class, new Intent(page)).setup().get();
        ((EditText) screen.findViewById(R.id.edt_money)).setText("12.5");
        ((EditText) screen.findViewById(R.id.edt_note)).setText("定金");
        screen.findViewById(R.id.tv_gathering).performClick();
        assertTrue(waitFor(screen::isFinishing));
        shadowOf(chat).receiveResult(page, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertTrue(waitFor(() -> {
            synchronized (store) {
                return store.chatMessages(10001, 10002).stream().anyMatch(m -> m.fromUid == 10001 && m.mediaType == 8);
            }
        }));
    }

    @Test
    public void qiyuServiceQuickEntryOpensTheOrderSelector() throws Exception {
        Activity screen = Robolectric.buildActivity(QiYuServiceActivity.class).setup().get();
        assertTrue(shows(root(screen), "订单"));
        for (View button : root(screen).getTouchables()) {
            if (button instanceof android.widget.Button && "订单".contentEquals(((android.widget.Button) button).getText())) {
                button.performClick();
            }
        }
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(QiyuExtenationActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.shop.example/m/order-selector/send-order.html", page.getStringExtra("jumpUrl"));
    }

    /** The activity the last navigation started, created and shown. */
    Activity started() throws ClassNotFoundException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
