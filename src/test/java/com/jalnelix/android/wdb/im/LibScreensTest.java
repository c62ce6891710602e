package com.jalnelix.android.wdb.im;

import static com.jalnelix.android.wdb.im.StandIns.shows;
import static com.jalnelix.android.wdb.im.StandIns.store;
import static com.jalnelix.android.wdb.im.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.request.http.bean.OpenConversationBean;
import com.fenvolin.lib.im.request.http.bean.autoreply.goods.GoodsRule;
import com.fenvolin.lib.im.ui.IMChatActivity;
import com.fenvolin.lib.im.ui.autoreply.AutoReplyMainActivity;
import com.fenvolin.lib.im.ui.autoreply.AutoReplySettingsActivity;
import com.fenvolin.lib.im.ui.costomview.MessageSourceLayout;
import com.fenvolin.lib.im.ui.webview.IMWebViewFragment;
import com.jalnelix.android.wdb.im.ui.activity.RecentContactActivity;
import com.jalnelix.android.wdb.route.WDBRoute;

import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import standin.Store;

/** The library's chat, history and settings screens, started the way their users start them. */
@RunWith(RobolectricTestRunner.class)
public class LibScreensTest {
    Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    Activity started() throws ClassNotFoundException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static boolean hasMessage(long from, long to, String text) {
        synchronized (store) {
            for (Store.Message m : store.messages) {
                if (m.fromUid == from && m.toUid == to && text.equals(m.data)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void chatShowsTheConversationAndSendsText() throws Exception {
        assertTrue(StandIns.bindAndLogin(app));
        Activity launcher = Robolectric.buildActivity(RecentContactActivity.class).setup().get();
        assertTrue(shows(root(launcher), "欢迎光临小店"));
        RecyclerView list = launcher.findViewById(R.id.im_id_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIns.texts(list.getChildAt(i)).contains("示例小店")) {
                list.getChildAt(i).performClick();
            }
        }
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(IMChatActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        Activity chat = Robolectric.buildActivity(IMChatActivity.class, open).setup().get();
        assertTrue(shows(root(chat), "欢迎光临小店"));
        Toolbar toolbar = chat.findViewById(R.id.common_toolbar);
        assertTrue(waitFor(() -> toolbar.getMenu().findItem(R.id.wdb_im_menu_item_more) != null));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("请问有货吗");
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(waitFor(() -> hasMessage(10001, 10002, "请问有货吗")));
        assertTrue(shows(root(chat), "请问有货吗"));
    }

    @Test
    public void historyShowsTheStoredMessages() throws Exception {
        assertTrue(StandIns.bindAndLogin(app));
        WDBRoute.imChatHistory(app, Collections.singletonMap("key_to_userid", "10002"));
        assertTrue(shows(root(started()), "欢迎光临小店"));
    }

    @Test
    public void chatSettingsShowTheRowsTheServerOffers() throws Exception {
        store.settingsOf(10001).put("repeatedBuy", 0);
        Activity settings = Robolectric.buildActivity(com.fenvolin.lib.im.ui.setting.IMUserSettingActivity.class).setup().get();
        assertTrue(waitFor(() -> settings.findViewById(R.id.im_id_user_setting_customer_distribute).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, settings.findViewById(R.id.im_id_user_setting_repeated_buy).getVisibility());
        settings.findViewById(R.id.im_id_user_setting_autoreply).performClick();
        assertEquals(AutoReplySettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Activity older = Robolectric.buildActivity(com.fenvolin.lib.im.ui.IMUserSettingActivity.class).setup().get();
        older.findViewById(R.id.im_id_user_setting_autoreply).performClick();
        assertEquals(AutoReplyMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keywordReplyAddsARuleAndTurnsOn() throws Exception {
        Activity settings = Robolectric.buildActivity(AutoReplySettingsActivity.class).setup().get();
        settings.findViewById(R.id.imWordAutoReplyLL).performClick();
        Activity main = started();
        main.findViewById(R.id.imWordAutoReplySwitchRL).performClick();
        assertTrue(waitFor(() -> Integer.valueOf(1).equals(store.settingsOf(10001).get("keywordsAutoReply"))));

        main.findViewById(R.id.imWordAutoReplyControlRuleTV).performClick();
        Intent editIntent = shadowOf(app).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(Class.forName(editIntent.getComponent().getClassName()).asSubclass(Activity.class), editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.imWordAutoReplyItemWordET)).setText("发货;包邮");
        ((EditText) edit.findViewById(R.id.imWordAutoReplyContentET)).setText("48小时内发货");
        edit.findViewById(R.id.imWordAutoReplySaveLL).performClick();
        assertTrue(waitFor(edit::isFinishing));
        shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertTrue(shows(root(main), "关键词:发货;包邮;"));
        assertEquals(1, store.recordsOf("wordRule", 10001).size());
    }

    @Test
    public void subAccountChatSendsAsTheSubAccountInItsExampleHost() throws Exception {
        assertTrue(StandIns.bindAndLogin(app));
        Intent intent = new Intent(app, SubAccountChatHost.class).putExtra("key_to_userid", 10002L)
                .putExtra("key_sub_user_id", 10005L).putExtra("key_chat_type", 0);
        ActivityController<SubAccountChatHost> controller = Robolectric.buildActivity(SubAccountChatHost.class, intent).setup();
        Activity host = controller.get();
        assertTrue(shows(root(host), "欢迎光临小店"));
        ((EditText) host.findViewById(R.id.et_sendmessage)).setText("您好，我是客服小美");
        host.findViewById(R.id.btn_send).performClick();
        assertTrue(waitFor(() -> hasMessage(10001, 10002, "您好，我是客服小美")));
        assertTrue(shows(root(host), "您好，我是客服小美"));
        controller.pause().stop().destroy(); // closing the chat keeps the customer's row on the launcher
        assertTrue(shows(root(Robolectric.buildActivity(RecentContactActivity.class).setup().get()), "示例小店"));
    }

    @Test
    public void orderSourceTapOpensTheMiniProgramLinkWhenConsultedFromIt() throws Exception {
        IMAdapter4Jalnelix.isRegister = false; // its receivers are registered once a process; each test has a new app
        IMAdapter4Jalnelix.initIM(app);
        assertTrue(StandIns.bindAndLogin(app));
        Intent intent = new Intent(app, SubAccountChatHost.class).putExtra("key_to_userid", 10002L)
                .putExtra("key_sub_user_id", 10005L).putExtra("key_consult_from_source", 10);
        Activity host = Robolectric.buildActivity(SubAccountChatHost.class, intent).setup().get();
        OpenConversationBean.SourceOrderDetail order = new OpenConversationBean.SourceOrderDetail();
        order.orderId = "7001";
        ((MessageSourceLayout) host.findViewById(R.id.source_layout)).notifyDataFromServer(order, null);
        assertTrue(shows(root(host), "7001"));
        host.findViewById(R.id.source_layout).performClick();
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                && String.valueOf(shadowOf(app).peekNextStartedActivity().getData()).endsWith("query=oid=7001")));
    }

    /** The Kotlin screens run once the Kotlin sources are built. */
    static Class<? extends Activity> kotlinScreen(String name) {
        try {
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            Assume.assumeTrue(name + " is not built", false);
            return null;
        }
    }

    @Test
    public void goodsSelectorAnswersThePageAndReturnsTheChosenGoods() throws Exception {
        GoodsRule rule = new GoodsRule();
        rule.ruleId = "7";
        rule.itemInfos = new ArrayList<>();
        GoodsRule.GoodsInfo info = new GoodsRule.GoodsInfo();
        info.itemName = "羊毛围巾";
        rule.itemInfos.add(info);
        Class<? extends Activity> type = kotlinScreen("com.fenvolin.lib.im.ui.autoreply.goods.GoodsSelectActivity");
        Intent intent = new Intent(app, type).putExtra("goodsRule", rule);
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(type, intent).setup().get();
        IMWebViewFragment page = (IMWebViewFragment) screen.getSupportFragmentManager().findFragmentById(R.id.imFragmentContainerFL);
        WebView webView = (WebView) page.getView();
        Object bridge = shadowOf(webView).getJavascriptInterface(IMWebViewFragment.BRIDGE_NAME);
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.invoke(bridge, "getGoodsSelectedList", "{}", "1");
        assertTrue(waitFor(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("羊毛围巾")));
        call.invoke(bridge, "setGoodsSelectedList", "{\"data\":[{\"itemId\":\"88\",\"itemName\":\"手套\",\"status\":\"1\"}]}", "2");
        assertTrue(waitFor(screen::isFinishing));
        GoodsRule chosen = (GoodsRule) shadowOf(screen).getResultIntent().getSerializableExtra("goodsRule");
        assertEquals("手套", chosen.itemInfos.get(0).itemName);
    }

    @Test
    public void backlogLimitIsSavedFromTheLimitScreen() throws Exception {
        store.settingsOf(10001).put("openStatus", 1);
        Class<? extends Activity> type = kotlinScreen("com.fenvolin.lib.im.ui.setting.overstock.OverstockActivity");
        Activity screen = Robolectric.buildActivity(type).setup().get();
        screen.findViewById(R.id.imIdMsgOverstockSwitchIV).performClick();
        assertTrue(waitFor(() -> screen.findViewById(R.id.imIdSubmitLL).getVisibility() == View.VISIBLE));
        screen.findViewById(R.id.imIdOverstockNotifyLimitRL).performClick();
        Activity limit = started();
        limit.findViewById(R.id.imIdOverstockTipsTV1).performClick();
        ((EditText) limit.findViewById(R.id.imIdOverstockLimitET1)).setText("30");
        limit.findViewById(R.id.imIdSubmitTV).performClick();
        assertTrue(limit.isFinishing());
        screen.findViewById(R.id.imIdSubmitLL).performClick();
        assertTrue(waitFor(() -> store.settingsOf(10001).get("overstockConfig") != null));
        assertEquals(30, ((Map<?, ?>) store.settingsOf(10001).get("overstockConfig")).get("cusCount"));
        Activity reopened = Robolectric.buildActivity(type).setup().get();
        assertTrue(waitFor(() -> reopened.findViewById(R.id.imIdSubmitLL).getVisibility() == View.VISIBLE));
    }
}
