package com.fenvolin.lib.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fenvolin.lib.im.db.creator.IMDBCreator;
import com.fenvolin.lib.im.extension.base.TextMsgContent;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.handler.listener.ReceiveGroupChatMsgListener;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.wire.follow.CFollowCommonNotify;
import com.fenvolin.lib.im.wire.follow.CFollowSetContactRelationNotify;
import com.fenvolin.lib.im.wire.msg.CMsgAckContent;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;
import com.fenvolin.lib.im.wire.msg.CMsgSetStatusReq;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;
import com.fenvolin.lib.im.wire.user.CUserLoginReq;
import com.fenvolin.lib.im.wire.user.EConstPBUserTypes;
import com.qualator.lib.connect.ConnectBroadcastReceiver;
import com.qualator.lib.connect.ConnectConstants;
import com.qualator.lib.connect.ConnectHelper;
import com.qualator.lib.connect.connection.ConnectionManager;
import com.qualator.lib.connect.ipc.ConnectService;
import com.qualator.lib.connect.utils.ConnectUtils;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import okio.ByteString;
import standin.ImServer;
import standin.Store;

/**
 * The TCP link end to end: the app (user 10001) through ConnectService, IPC and the IM session
 * against the stand-in server on loopback, with a raw peer client as the second user (10002).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ImLinkTest {

    private static Store store;
    private static ImServer server;

    @Before
    public void startOnce() throws Exception {
        if (server == null) {
            store = new Store();
            store.addUser(10001, "买家", "token-10001");
            store.addUser(10002, "小店", "token-10002").shopId = "20002";
            Store.Message m = new Store.Message();
            m.fromUid = 10002;
            m.toUid = 10001;
            m.msgType = 1;
            m.mediaType = 1;
            m.data = "欢迎光临";
            store.addMessage(m);
            server = new ImServer(store, 0);
            server.start();
            Application app = RuntimeEnvironment.getApplication();
            IMHelper.getInstance().withContext(app);
            ConnectHelper.getInstance().setDebug(app, true, "127.0.0.1", server.getPort());
            shadowOf(Looper.getMainLooper()).idle();
            ConnectService service = Robolectric.buildService(ConnectService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectService.class),
                    service.onBind(new Intent()));
            IMHelper.getInstance().initContext(app);
            IMSessionManager.getInstance().login(IMConstants.LoginUserType.USER_TYPE_BUYERS, "10001", "", "", "token-10001", false);
        }
        await(() -> IMSessionManager.getInstance().isLogin());
    }

    @Test
    public void a_contactSyncFillsConversations() throws Exception {
        await(() -> IMConversationManager.hasConversation(10002));
        IMMessage last = IMConversationManager.getConversation(10002, 0).getLastMsg();
        assertEquals(10002, last.mFromContact.mId);
    }

    @Test
    public void b_sendReceiveAndDeliveryAck() throws Exception {
        Peer peer = new Peer(10002, "token-10002");
        IMMessage msg = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_TEXT.getValue());
        msg.mChatType = 0;
        msg.mMsgContent = new TextMsgContent("你好");
        msg.mToContact = new IMContact(10002);
        IMHelper.getInstance().sendMessage(msg);

        Packet notify = peer.next("send_notify");
        CMsgPBContent content = CMsgPBContent.ADAPTER.decode(notify.mContent);
        assertEquals(10001L, (long) content.from_uid);
        peer.send("msg", "send_ack", new CMsgAckContent.Builder().ack_uid(10001L).ack_msgid(content.msgid).build());
        await(() -> {
            IMMessage stored = IMDBCreator.getMessageWithMsgID(10002, msg.mMsgID, 0);
            return stored != null && stored.isDelivered && stored.mServerMsgID == msg.mServerMsgID;
        });

        // the other way: the peer's message is stored and acked back to it
        peer.send("msg", "send", new CMsgPBContent.Builder().to_uid(10001L).msgid(5L).msg_type(1)
                .msg_media_type(1).msg_data("在的").build());
        CMsgAckContent ack = CMsgAckContent.ADAPTER.decode(peer.next("send_ack").mContent);
        assertEquals(5L, (long) ack.ack_msgid);
        assertNotNull(IMDBCreator.getMessageWithMsgID(10002, 5, 0));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(String.valueOf(10002L).hashCode()));
        peer.close();
    }

    @Test
    public void c_readReceiptPushChangesRecentContact() throws Exception {
        Peer peer = new Peer(10002, "token-10002");
        long last = store.chatMessages(10001, 10002).get(store.chatMessages(10001, 10002).size() - 1).serverMsgId;
        peer.send("msg", "set_status", new CMsgSetStatusReq.Builder().uid(10001L).msg_id(last).msg_media_type(1).msg_status(2).build());
        await(() -> IMRecentContactManager.getRecentContactFromMemory(10002) != null
                && IMRecentContactManager.getRecentContactFromMemory(10002).mReadMsgId > 0);
        peer.close();
    }

    @Test
    public void cb_groupAckCarriesTheHighestIdOfItsBatch() throws Exception {
        Store.GroupMember me = store.addGroup(30020, "群", 10002, 10001).members.get(10001L);
        // handled on a pool, a batch of five finishes out of order
        for (long id : new long[]{1015, 1011, 1012, 1013, 1014}) {
            IMMessage m = IMMessage.createReceiveMessage(1);
            m.mChatType = 1;
            m.mMsgID = m.mServerMsgID = id;
            m.mFromContact = new IMContact(10002);
            m.mToContact = new IMContact(30020);
            m.mMsgContent = new TextMsgContent("群聊");
            new ReceiveGroupChatMsgListener().onReceiveMsg(30020, m, null);
        }
        await(() -> me.lastReadMsgId == 1015);
    }

    @Test
    public void cc_customContactPushNamesItsRowFromTheServer() throws Exception {
        store.addUser(10006, "理财助手", "token-10006");
        String data = "{\"fromUid\":10006,\"toUid\":10001,\"content\":\"收益到账\",\"serverMsgId\":1,\"time\":1,"
                + "\"userData\":\"{\\\"customContactType\\\":6}\"}";
        server.push(10001, "follow", "common_notify", new CFollowCommonNotify.Builder().uid(10006L).op_type(5).msg_data(data).build());
        await(() -> IMConversationManager.hasConversation(10006));
        assertEquals("理财助手", IMConversationManager.getConversation(10006, 0).mParticipant.getName());
    }

    @Test
    public void cd_pinPushForANonFriendChatPinsIt() throws Exception {
        await(() -> IMConversationManager.hasConversation(10002));
        server.push(10001, "follow", "set_contact_relation_notify",
                new CFollowSetContactRelationNotify.Builder().uid(10002L).op_type(1).friend_type(0).build());
        await(() -> IMRecentContactManager.getRecentContactFromMemory(10002) != null
                && IMRecentContactManager.getRecentContactFromMemory(10002).mTopStatus == 1);
    }

    @Test
    public void d_exchangeUid() throws Exception {
        final AtomicLong uid = new AtomicLong();
        IMChatManager.getInstance().exchangeUid("20002", IMConstants.LoginUserType.USER_TYPE_SELLER,
                new NetworkCallbackFactory.AbsRespLongCallback() {
                    @Override
                    public void onSuccess(Long value) {
                        uid.set(value);
                    }
                });
        await(() -> uid.get() == 10002);
    }

    @Test
    public void e_linkReconnectsAfterServerClose() throws Exception {
        server.closeConnections(10001);
        await(() -> !IMSessionManager.getInstance().isLogin());
        await(() -> IMSessionManager.getInstance().isLogin());
        assertTrue(server.isOnline(10001));
    }

    @Test
    public void f_secondLoginKicksTheFirstOut() throws Exception {
        Peer other = new Peer(10001, "token-10001");
        await(() -> !IMSessionManager.getInstance().isLogin());
        Thread.sleep(1500);
        assertFalse(ConnectHelper.getInstance().isConnect());
        other.close();
        // "重新上线" of the kicked-out dialog
        IMSessionManager.getInstance().checkOrConnect(true);
        await(() -> IMSessionManager.getInstance().isLogin());
    }

    @Test
    public void g_wrongTokenIsRefused() throws Exception {
        final AtomicLong failures = new AtomicLong();
        ILoginListener listener = new LoginListenerAdapter() {
            @Override
            public void onReconnectionFailed() {
                failures.incrementAndGet();
            }
        };
        IMSessionManager.getInstance().addConnListener(listener);
        IMSessionManager.getInstance().login(IMConstants.LoginUserType.USER_TYPE_BUYERS, "10001", "", "", "wrong", false);
        await(() -> failures.get() > 0);
        assertFalse(IMSessionManager.getInstance().isLogin());
        IMSessionManager.getInstance().removeConnListener(listener);
        IMSessionManager.getInstance().login(IMConstants.LoginUserType.USER_TYPE_BUYERS, "10001", "", "", "token-10001", false);
        await(() -> IMSessionManager.getInstance().isLogin());
    }

    @Test
    public void h_loginRightAfterLogout() throws Exception {
        // the link library closes the link only after the new login has started, as on a slow IPC
        synchronized (ConnectionManager.getInstance(RuntimeEnvironment.getApplication())) {
            IMSessionManager.getInstance().logout();
            IMSessionManager.getInstance().login(IMConstants.LoginUserType.USER_TYPE_BUYERS, "10001", "", "", "token-10001", false);
        }
        await(() -> IMSessionManager.getInstance().isLogin());
    }

    @Test
    public void h_customerServiceSubAccountComesOnline() throws Exception {
        store.addUser(10004, "客服小美", "token-10004").shopUid = 10002;
        IMSessionManager.getInstance().login(IMConstants.LoginUserType.USER_TYPE_BUYERS, "10004", "", "", "token-10004", false);
        await(() -> IMSessionManager.getInstance().getCurrentUid() == 10004);
        IMChatManager.getInstance().setCustomerServiceStatus(true, null);
        await(() -> IMSessionManager.getInstance().isChildCustomServiceOnline());
    }

    @Test
    public void i_addressSwitchIsRememberedAndReachesTheLinkProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IMHelper.getInstance().setOnline(app);
        assertEquals(0, IMUtils.getPreferenceEntry().getInt("connect_type", -1));
        PackageManager pm = app.getPackageManager();
        assertEquals(pm.getServiceInfo(new ComponentName(app, ConnectService.class), 0).processName,
                pm.getReceiverInfo(new ComponentName(app, ConnectBroadcastReceiver.class), 0).processName);
    }

    @Test
    public void j_addressSetBeforeInitReachesTheLinkProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a host that points the link before it initialises the helper
        Constructor<ConnectHelper> fresh = ConnectHelper.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        fresh.newInstance().setDebug(app, true, "localhost", server.getPort());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("localhost", ConnectUtils.getPreferenceEntry(app).getString(ConnectConstants.SP_KEY_ADDRESS, ""));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!Boolean.TRUE.equals(condition.call())) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The second user: a plain TCP client speaking the same frames. */
    private static class Peer {
        final Socket socket;
        final DataInputStream in;
        final OutputStream out;

        Peer(long uid, String token) throws Exception {
            socket = new Socket("127.0.0.1", server.getPort());
            socket.setSoTimeout(15000);
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            Packet login = new Packet();
            login.mCmdOfCsHeader = 4;
            login.mCmdOfPBHeader = "user";
            login.mSubCmd = "login";
            login.mContent = ByteString.of(new CUserLoginReq.Builder().sid(String.valueOf(uid)).user_token(token)
                    .user_type(EConstPBUserTypes.PB_USER_TYPE_BUYERS).build().encode());
            out.write(login.getBytes());
            assertEquals(0, next("login").mRespCode);
        }

        void send(String cmd, String sub, com.squareup.wire.Message<?, ?> content) throws Exception {
            Packet p = new Packet();
            p.mCmdOfPBHeader = cmd;
            p.mSubCmd = sub;
            p.mContent = ByteString.of(content.encode());
            out.write(p.getBytes());
        }

        Packet next(String subCmd) throws Exception {
            while (true) {
                byte[] frame = new byte[28];
                in.readFully(frame);
                byte[] all = new byte[28 + ByteBuffer.wrap(frame).getInt(16)];
                System.arraycopy(frame, 0, all, 0, 28);
                in.readFully(all, 28, all.length - 28);
                Packet p = new Packet();
                p.setBytes(all);
                if (subCmd.equals(p.mSubCmd) && p.mPacketNum == 0 || "login".equals(subCmd) && subCmd.equals(p.mSubCmd)) {
                    return p;
                }
            }
        }

        void close() throws Exception {
            socket.close();
        }
    }
}
