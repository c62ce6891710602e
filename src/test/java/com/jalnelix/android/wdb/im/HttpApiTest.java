package com.jalnelix.android.wdb.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.WFLoadMoreData;
import com.fenvolin.lib.im.group.WFRequestGroupMember;
import com.fenvolin.lib.im.request.IHttpRespHandler;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.ui.IMChatActivity;
import com.fenvolin.lib.im.ui.file.IMFileManager;
import com.fenvolin.lib.im.wire.group.CGroupMsgContent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.Store;

/**
 * The HTTP layer against the stand-in API, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {
    static final long PEER = 10003;

    @BeforeClass
    public static void startServers() throws Exception {
        Store store = StandIns.start();
        synchronized (store) {
            if (!store.users.containsKey(PEER)) {
                // a peer whose messages were received before: only the newest is synced at login
                store.addUser(PEER, "老顾客", "token-10003");
                for (String text : new String[]{"第一条", "第二条", "第三条", "最新一条"}) {
                    Store.Message m = new Store.Message();
                    m.fromUid = PEER;
                    m.toUid = 10001;
                    m.msgType = 1;
                    m.mediaType = 1;
                    m.data = text;
                    m.delivered = true;
                    m.read = true;
                    store.addMessage(m);
                }
            }
        }
    }

    @Before
    public void login() throws Exception {
        assertTrue(StandIns.bindAndLogin(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void groupListSyncFillsGroupConversations() throws Exception {
        assertTrue(StandIns.waitFor(() -> IMConversationManager.hasConversation(30001)
                && "欢迎加入粉丝群".equals(IMConversationManager.getConversation(30001, 1).getLastMsg().getMsgBodyData())));
        // after a relogin the chat shows what came while online, not just the stored and the synced last message
        try (Socket peer = StandIns.loginElsewhere("10002", "token-10002")) {
            for (String text : new String[]{"今晚上新", "限量十件"}) {
                StandIns.send(peer, (short) 2, "group", "msg_send", new CGroupMsgContent.Builder().gid(30001L).msg_type(1)
                        .msg_media_type(1).msg_data(text).build());
            }
            assertTrue(StandIns.waitFor(() -> "限量十件".equals(IMConversationManager.getConversation(30001, 1).getLastMsg().getMsgBodyData())));
        }
        IMAdapter4Jalnelix.imLogout();
        IMAdapter4Jalnelix.imLogin(false, null);
        assertTrue(StandIns.waitFor(() -> IMConversationManager.hasConversation(30001)
                && "限量十件".equals(IMConversationManager.getConversation(30001, 1).getLastMsg().getMsgBodyData())));
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), IMChatActivity.class).putExtra("key_to_userid", 30001L).putExtra("key_chat_type", 1);
        assertTrue(StandIns.shows(Robolectric.buildActivity(IMChatActivity.class, chat).setup().get().getWindow().getDecorView(), "今晚上新"));
    }

    @Test
    public void earlierMessagesFallBackToServerHistory() throws Exception {
        assertTrue(StandIns.waitFor(() -> IMConversationManager.hasConversation(PEER)));
        IMConversation conversation = IMConversationManager.getConversation(PEER, 0);
        AtomicReference<List<IMMessage>> loaded = new AtomicReference<>();
        WFLoadMoreData.loadMoreData(conversation, 20, false, new WFLoadMoreData.ILoadMoreMsgListener() {
            public void onLoadComplete(List<IMMessage> data) {
                loaded.set(data);
            }

            public void onLoadPullAll() {
            }
        });
        assertTrue(StandIns.waitFor(() -> loaded.get() != null));
        List<String> texts = new ArrayList<>();
        for (IMMessage m : loaded.get()) {
            texts.add(m.getMsgBodyData());
        }
        assertEquals(Arrays.asList("第一条", "第二条", "第三条"), texts);
    }

    @Test
    public void thorCallGivesResultOrError() throws Exception {
        AtomicReference<String> url = new AtomicReference<>();
        AtomicReference<Integer> error = new AtomicReference<>();
        IMFileManager.getFilePublicUrlById("f-1", new NetworkCallbackFactory.AbsCommonCallback<String>() {
            public void onSuccess(String s) {
                url.set(s);
            }
        });
        IMFileManager.getFilePublicUrlById("", new NetworkCallbackFactory.AbsCommonCallback<String>() {
            public void onError(int code, String msg) {
                error.set(code);
            }
        });
        assertTrue(StandIns.waitFor(() -> url.get() != null && error.get() != null));
        assertEquals(StandIns.api.getBaseUrl() + "/files/f-1", url.get());
        assertEquals(400, (int) error.get());
    }

    @Test
    public void plainHttpCallIsMadeAsTheSignedInUser() throws Exception {
        AtomicReference<Object> code = new AtomicReference<>();
        RequestManager.sendHttpAsync(HttpRequestFactory.createGetOverstockSwitchStatus(), new IHttpRespHandler<Object>() {
            public Object parseJson(JSONObject json) {
                return json.optJSONObject("status").optInt("code");
            }

            public void onSuccess(Object o) {
                code.set(o);
            }

            public void onError(int error, String msg) {
                code.set(msg);
            }

            public void onProgress(int progress) {
            }
        });
        assertTrue(StandIns.waitFor(() -> code.get() != null));
        assertEquals(0, code.get());
    }

    @Test
    public void factoryCallStoresMembersOrFails() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        IMChatGroupManager.ILoadMemberInfoListener listener = new IMChatGroupManager.ILoadMemberInfoListener() {
            public void loadSuccess() {
                result.set("ok");
            }

            public void loadFail() {
                result.set("fail");
            }
        };
        WFRequestGroupMember.getInstance().loadGroupMemberInfoFromServer(30001, Arrays.asList(10002L), listener);
        assertTrue(StandIns.waitFor(() -> result.get() != null));
        assertEquals("ok", result.get());
        assertEquals("示例小店", IMChatGroupManager.getInstance().getGroupMemberInfo(30001, 10002).getName());

        result.set(null);
        WFRequestGroupMember.getInstance().loadGroupMemberInfoFromServer(39999, Arrays.asList(10002L), listener);
        assertTrue(StandIns.waitFor(() -> result.get() != null));
        assertEquals("fail", result.get());
    }
}
