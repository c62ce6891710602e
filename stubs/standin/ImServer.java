// Stand-in for the IM TCP server (not part of the app): 28-byte frame header, plain bodies
// (encryptStatus 1), CProtocolClientReq in / CProtocolServerResp out, over the shared Store.
// Routes messages between logged-in users with replies, pushes and acks; kicks out an older login.
// Pushed single messages carry the receiver's friend relation; a deleted friend is pushed to its owner.
// Runnable alone (main: port from args or im.port, a little data) or in-process on loopback.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.im.wire.CProtocolClientReq;
import com.fenvolin.lib.im.wire.CProtocolServerResp;
import com.fenvolin.lib.im.wire.customservice.CCSChangeServiceReq;
import com.fenvolin.lib.im.wire.customservice.CCSChangeServiceSyncNotify;
import com.fenvolin.lib.im.wire.customservice.CCSSetStatusReq;
import com.fenvolin.lib.im.wire.follow.CContactEntry;
import com.fenvolin.lib.im.wire.follow.CContactInfo;
import com.fenvolin.lib.im.wire.follow.CFollowCommonNotify;
import com.fenvolin.lib.im.wire.follow.CFollowDeleteContactNotify;
import com.fenvolin.lib.im.wire.follow.CFollowGetContactListReq;
import com.fenvolin.lib.im.wire.follow.CFollowGetContactListResp;
import com.fenvolin.lib.im.wire.follow.CFollowGetInfosReq;
import com.fenvolin.lib.im.wire.follow.CFollowGetInfosResp;
import com.fenvolin.lib.im.wire.follow.CFollowSetContactRelationNotify;
import com.fenvolin.lib.im.wire.follow.CFollowSetContactRelationResp;
import com.fenvolin.lib.im.wire.group.CGroupMsgAckReq;
import com.fenvolin.lib.im.wire.group.CGroupMsgContent;
import com.fenvolin.lib.im.wire.group.CGroupMsgSendResp;
import com.fenvolin.lib.im.wire.msg.CMsgAckContent;
import com.fenvolin.lib.im.wire.msg.CMsgClearByUidReq;
import com.fenvolin.lib.im.wire.msg.CMsgClearUnreadByUidReq;
import com.fenvolin.lib.im.wire.msg.CMsgCommonContent;
import com.fenvolin.lib.im.wire.msg.CMsgGetHistoryMsgReq;
import com.fenvolin.lib.im.wire.msg.CMsgGetHistoryMsgResp;
import com.fenvolin.lib.im.wire.msg.CMsgGetOfflineMsgAckReq;
import com.fenvolin.lib.im.wire.msg.CMsgGetOfflineMsgReq;
import com.fenvolin.lib.im.wire.msg.CMsgGetOfflineMsgResp;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;
import com.fenvolin.lib.im.wire.msg.CMsgSendResp;
import com.fenvolin.lib.im.wire.msg.CMsgSetStatusReq;
import com.fenvolin.lib.im.wire.user.CUserExchangeUIDReq;
import com.fenvolin.lib.im.wire.user.CUserExchangeUIDResp;
import com.fenvolin.lib.im.wire.user.CUserKickoutNotify;
import com.fenvolin.lib.im.wire.user.CUserLoginReq;
import com.fenvolin.lib.im.wire.user.CUserLoginResp;
import com.fenvolin.lib.im.wire.user.EConstPBUserLoginRespCodes;
import com.fenvolin.lib.im.wire.user.EConstPBUserTypes;
import com.fenvolin.lib.im.wire.user.KickoutReason;
import com.squareup.wire.Message;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.ByteString;

public class ImServer {

    static final short HANDSHAKE = 1, COMMON = 2, KEEPALIVE = 3, LOGIN = 4, KICKOUT = 6;
    static final int CODE_NOT_LOGIN = EConstPBUserLoginRespCodes.PB_USER_LOGIN_RESP_NEED_RELOGIN.getValue();
    static final int CODE_NOT_FOUND = 404001;

    private final Store store;
    private final int requestedPort;
    private ServerSocket serverSocket;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();

    public ImServer(Store store, int port) {
        this.store = store;
        this.requestedPort = port;
        // a deleted friend reaches the owner's logged-in devices: friend op (1), value 0 deleted
        store.unfriendListeners.add((owner, peer) -> push(owner, "follow", "common_notify",
                new CFollowCommonNotify.Builder().uid(peer).op_type(1).value(0).build()));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("im.port", 8200);
        Store store = new Store();
        seed(store);
        ImServer server = new ImServer(store, port);
        server.start();
        System.out.println("IM stand-in on 127.0.0.1:" + server.getPort());
    }

    /** A little data: a buyer (10001), a shop (10002) that is the buyer's friend, and one message between them. */
    public static void seed(Store store) {
        if (store.users.get(10001L) == null) {
            store.addUser(10001, "买家小王", "token-10001").buyerId = "880001";
        }
        if (store.users.get(10002L) == null) {
            Store.User shop = store.addUser(10002, "示例小店", "token-10002");
            shop.shopId = "20002";
            shop.buyerId = "880002";
        }
        Store.Message m = new Store.Message();
        m.fromUid = 10002;
        m.toUid = 10001;
        m.msgType = 1;
        m.mediaType = 1;
        m.data = "欢迎光临小店";
        store.addMessage(m);
        synchronized (store) {
            store.unread.put(Store.chatKey(10001, 10002), store.unreadOf(10001, 10002) + 1);
            if (!store.isFriend(10001, 10002)) {
                Map<String, Object> friend = new HashMap<>();
                friend.put("nickName", "示例小店");
                friend.put("userId", "880002");
                friend.put("uid", 10002L);
                store.recordsOf("friend", 10001).add(friend);
            }
        }
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        Conn c = new Conn(serverSocket.accept());
                        conns.add(c);
                        new Thread(c, "im-standin-conn").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "im-standin-accept");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Conn c : conns) {
            c.close();
        }
    }

    /** Closes every connection of uid (or all with 0), as a server restart or network loss would. */
    public void closeConnections(long uid) {
        for (Conn c : conns) {
            if (uid == 0 || c.uid == uid) {
                c.close();
            }
        }
    }

    /** Sends a push (packet number 0) to every logged-in connection of uid. */
    public void push(long uid, String cmd, String subCmd, Message<?, ?> content) {
        for (Conn c : conns) {
            if (c.loggedIn && c.uid == uid) {
                c.send(COMMON, resp(cmd, subCmd, 0, 0, null, content));
            }
        }
    }

    private void pushOthers(Conn self, String cmd, String subCmd, Message<?, ?> content) {
        for (Conn c : conns) {
            if (c != self && c.loggedIn && c.uid == self.uid) {
                c.send(COMMON, resp(cmd, subCmd, 0, 0, null, content));
            }
        }
    }

    static byte[] resp(String cmd, String subCmd, int seq, int code, String msg, Message<?, ?> content) {
        return new CProtocolServerResp.Builder().cmd(cmd).sub_cmd(subCmd).seq(seq).code(code).msg(msg)
                .protocol_content(content == null ? null : ByteString.of(content.encode())).build().encode();
    }

    static byte[] frame(short cmd, byte[] body) {
        ByteBuffer buf = ByteBuffer.allocate(28 + body.length);
        buf.putInt(1).putInt(0x20150130).putShort(cmd).put((byte) 2).put((byte) 1)
                .putInt(body.length).putInt(body.length).putInt(0).putInt(0).put(body);
        return buf.array();
    }

    static CMsgPBContent toContent(Store.Message m) {
        return new CMsgPBContent.Builder().from_uid(m.fromUid).to_uid(m.toUid).msgid(m.msgId).serv_msgid(m.serverMsgId)
                .time(m.time).msg_type(m.msgType).msg_media_type(m.mediaType).msg_data(m.data).detail(m.detail)
                .user_data(m.userData).sync_flag(0).strong_weak_notify(0).from_source_type(1).inner_uid(0L).build();
    }

    static CGroupMsgContent toGroupContent(Store.Message m) {
        return new CGroupMsgContent.Builder().from_uid(m.fromUid).gid(m.gid).msgid(m.msgId).serv_msgid(m.serverMsgId)
                .time(m.time).msg_type(m.msgType).msg_media_type(m.mediaType).msg_data(m.data).detail(m.detail)
                .user_data(m.userData).strong_weak_notify(0).build();
    }

    static long val(Long v) {
        return v == null ? 0 : v;
    }

    static int val(Integer v) {
        return v == null ? 0 : v;
    }

    class Conn implements Runnable {
        final Socket socket;
        OutputStream out;
        volatile long uid;
        volatile boolean loggedIn;

        Conn(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(short cmd, byte[] body) {
            try {
                out.write(frame(cmd, body));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        /** Logs the connection out and ends its output: the client reads what was sent, then the end of the stream. */
        void endOutput() {
            loggedIn = false;
            conns.remove(this);
            try {
                socket.shutdownOutput();
            } catch (IOException ignored) {
            }
        }

        void close() {
            loggedIn = false;
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                out = socket.getOutputStream();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] head = new byte[28];
                    in.readFully(head);
                    ByteBuffer h = ByteBuffer.wrap(head);
                    short cmd = h.getShort(8);
                    byte[] body = new byte[h.getInt(16)];
                    in.readFully(body);
                    if (cmd == HANDSHAKE || cmd == KEEPALIVE) {
                        send(cmd, new byte[0]);
                    } else if (cmd == LOGIN || cmd == COMMON) {
                        handle(cmd, CProtocolClientReq.ADAPTER.decode(body));
                    }
                }
            } catch (IOException e) {
                close();
            }
        }

        void reply(short frameCmd, CProtocolClientReq req, int code, String msg, Message<?, ?> content) {
            send(frameCmd, resp(req.cmd, req.sub_cmd, val(req.seq), code, msg, content));
        }

        void handle(short frameCmd, CProtocolClientReq req) throws IOException {
            ByteString body = req.protocol_content == null ? ByteString.EMPTY : req.protocol_content;
            String op = req.cmd + "/" + req.sub_cmd;
            if (frameCmd == LOGIN) {
                login(req, CUserLoginReq.ADAPTER.decode(body));
                return;
            }
            if (!loggedIn) {
                reply(COMMON, req, CODE_NOT_LOGIN, "not login", null);
                return;
            }
            switch (op) {
                case "msg/send": sendMsg(req, CMsgPBContent.ADAPTER.decode(body)); break;
                case "msg/send_ack": ackMsg(req, CMsgAckContent.ADAPTER.decode(body)); break;
                case "group/msg_send": sendGroupMsg(req, CGroupMsgContent.ADAPTER.decode(body)); break;
                case "group/msg_send_ack": ackGroup(req, CGroupMsgAckReq.ADAPTER.decode(body)); break;
                case "msg/get_history_msg": history(req, CMsgGetHistoryMsgReq.ADAPTER.decode(body)); break;
                case "follow/get_contact_list": contactList(req, CFollowGetContactListReq.ADAPTER.decode(body)); break;
                case "follow/get_infos": contactInfos(req, CFollowGetInfosReq.ADAPTER.decode(body)); break;
                case "msg/clear_unread": clearUnread(req, CMsgClearUnreadByUidReq.ADAPTER.decode(body)); break;
                case "msg/cm": relayCommon(req, CMsgCommonContent.ADAPTER.decode(body)); break;
                case "msg/set_status": markRead(req, CMsgSetStatusReq.ADAPTER.decode(body)); break;
                case "user/exchange_uid": exchangeUid(req, CUserExchangeUIDReq.ADAPTER.decode(body)); break;
                case "user/set_status": setStatus(req, CCSSetStatusReq.ADAPTER.decode(body)); break;
                case "follow/set_contact_relation": setTop(req, CCSSetStatusReq.ADAPTER.decode(body)); break;
                case "msg/clear_by_uid": deleteChat(req, CMsgClearByUidReq.ADAPTER.decode(body)); break;
                case "msg/get_sys_offline_msg": offline(req, CMsgGetOfflineMsgReq.ADAPTER.decode(body)); break;
                case "msg/get_sys_offline_msg_ack": offlineAck(req, CMsgGetOfflineMsgAckReq.ADAPTER.decode(body)); break;
                case "custom-service/change_service": changeService(req, CCSChangeServiceReq.ADAPTER.decode(body)); break;
                default: reply(COMMON, req, CODE_NOT_FOUND, "unknown command " + op, null);
            }
        }

        void login(CProtocolClientReq req, CUserLoginReq login) {
            Store.User user = null;
            loggedIn = false;
            try {
                user = store.users.get(Long.parseLong(String.valueOf(login.sid)));
            } catch (NumberFormatException ignored) {
            }
            if (user == null) {
                reply(LOGIN, req, EConstPBUserLoginRespCodes.PB_USER_LOGIN_RESP_USER_NOT_EXIST.getValue(), "user not exist", null);
                return;
            }
            String credential = login.user_type == EConstPBUserTypes.PB_USER_TYPE_BUYERS ? login.user_token : login.uss;
            if (credential == null || !credential.equals(user.token)) {
                reply(LOGIN, req, EConstPBUserLoginRespCodes.PB_USER_LOGIN_RESP_PASSWD_ERROR.getValue(), "wrong credential", null);
                return;
            }
            for (Conn c : conns) {
                if (c != this && c.loggedIn && c.uid == user.uid) {
                    c.send(KICKOUT, resp("user", "kickout", 0, 0, null,
                            new CUserKickoutNotify.Builder().reason(KickoutReason.REASON_RELOGIN).from_source_type(1).build()));
                    c.endOutput();
                }
            }
            uid = user.uid;
            loggedIn = true;
            reply(LOGIN, req, 0, "ok", new CUserLoginResp.Builder().uid(user.uid).nick_name(user.name)
                    .head_img(user.headImg).shop_uid(user.shopUid).build());
        }

        void sendMsg(CProtocolClientReq req, CMsgPBContent c) {
            Store.Message m = new Store.Message();
            m.fromUid = uid;
            m.toUid = val(c.to_uid);
            m.msgId = val(c.msgid);
            m.time = System.currentTimeMillis();
            m.msgType = val(c.msg_type);
            m.mediaType = val(c.msg_media_type);
            m.data = c.msg_data == null ? "" : c.msg_data;
            m.detail = c.detail == null ? "" : c.detail;
            boolean blocked;
            synchronized (store) {
                blocked = store.blocksOf(m.toUid).contains(uid);
                store.addMessage(m);
                store.deletedChats.remove(Store.chatKey(m.toUid, uid));
                store.deletedChats.remove(Store.chatKey(uid, m.toUid));
                if (!blocked) {
                    store.unread.put(Store.chatKey(m.toUid, uid), store.unreadOf(m.toUid, uid) + 1);
                }
            }
            reply(COMMON, req, 0, "ok", new CMsgSendResp.Builder().serv_msgid(m.serverMsgId).time(m.time)
                    .withdraw_flag(1).block_flag(blocked ? 1 : 0).antispam_flag(0).fault_tolerant_flag(0).build());
            if (!blocked) {
                push(m.toUid, "msg", "send_notify", withRelation(m, m.toUid, uid));
            }
            pushOthers(this, "msg", "send_notify", withRelation(m, uid, m.toUid).newBuilder().sync_flag(1).build());
        }

        /** The message as pushed to owner: its user_data gives owner's relation to peer, 1 friend, 2 not. */
        CMsgPBContent withRelation(Store.Message m, long owner, long peer) {
            JSONObject userData = m.userData.isEmpty() ? new JSONObject() : JSON.parseObject(m.userData);
            userData.put("relation", store.isFriend(owner, peer) ? 1 : 2);
            return toContent(m).newBuilder().user_data(userData.toJSONString()).build();
        }

        void ackMsg(CProtocolClientReq req, CMsgAckContent ack) {
            long sender = val(ack.ack_uid);
            synchronized (store) {
                for (Store.Message m : store.chatMessages(sender, uid)) {
                    if (m.fromUid == sender && m.msgId == val(ack.ack_msgid)) {
                        m.delivered = true;
                    }
                }
            }
            reply(COMMON, req, 0, "ok", null);
            push(sender, "msg", "send_ack", new CMsgAckContent.Builder().ack_uid(uid).ack_msgid(val(ack.ack_msgid))
                    .ack_source_type(val(ack.ack_source_type)).build());
        }

        void sendGroupMsg(CProtocolClientReq req, CGroupMsgContent c) {
            Store.Group g = store.groups.get(val(c.gid));
            if (g == null || !g.members.containsKey(uid)) {
                reply(COMMON, req, 404020, "not a member of this group", null);
                return;
            }
            Store.Message m = new Store.Message();
            m.fromUid = uid;
            m.gid = g.gid;
            m.msgId = val(c.msgid);
            m.time = System.currentTimeMillis();
            m.msgType = val(c.msg_type);
            m.mediaType = val(c.msg_media_type);
            m.data = c.msg_data == null ? "" : c.msg_data;
            m.detail = c.detail == null ? "" : c.detail;
            m.userData = c.user_data == null ? "" : c.user_data;
            store.addMessage(m);
            reply(COMMON, req, 0, "ok", new CGroupMsgSendResp.Builder().serv_msgid(m.serverMsgId).msgid(m.msgId)
                    .msg_time(m.time).withdraw_flag(1).build());
            // live groups (type 7) have their own push
            String sub = g.groupType == 7 ? "live_msg_notify" : "msg_notify";
            for (Long member : new ArrayList<>(g.members.keySet())) {
                push(member, "group", sub, toGroupContent(m));
            }
        }

        void ackGroup(CProtocolClientReq req, CGroupMsgAckReq ack) {
            Store.Group g = store.groups.get(val(ack.gid));
            Store.GroupMember me = g == null ? null : g.members.get(uid);
            if (me != null) {
                me.lastReadMsgId = Math.max(me.lastReadMsgId, val(ack.ack_msgid));
            }
            reply(COMMON, req, me == null ? CODE_NOT_FOUND : 0, me == null ? "no such group" : "ok", null);
        }

        void history(CProtocolClientReq req, CMsgGetHistoryMsgReq h) {
            long start = val(h.start_msgid) <= 0 ? Long.MAX_VALUE : val(h.start_msgid);
            int limit = val(h.limit) <= 0 ? 20 : val(h.limit);
            List<CMsgPBContent> list = new ArrayList<>();
            List<Store.Message> all = store.chatMessages(uid, val(h.uid));
            for (int i = all.size() - 1; i >= 0 && list.size() < limit; i--) {
                if (all.get(i).serverMsgId < start) {
                    list.add(toContent(all.get(i)));
                }
            }
            Collections.reverse(list);
            reply(COMMON, req, 0, "ok", new CMsgGetHistoryMsgResp.Builder().msgs(list).build());
        }

        void contactInfos(CProtocolClientReq req, CFollowGetInfosReq r) {
            List<CContactInfo> infos = new ArrayList<>();
            for (Long peer : r.uids) {
                infos.add(entry(peer).info);
            }
            reply(COMMON, req, 0, "ok", new CFollowGetInfosResp.Builder().follow_infos(infos).build());
        }

        CContactEntry entry(long peer) {
            Store.User u = store.users.get(peer);
            List<Store.Message> chat = store.chatMessages(uid, peer);
            CContactInfo.Builder info = new CContactInfo.Builder().uid(peer);
            if (u != null) {
                info.name(u.name).headimg(u.headImg).sid(u.shopId).shop_name(u.shopName).buyer_id(u.buyerId).isblock(store.blocksOf(uid).contains(peer) ? 1 : 0);
            }
            long read = 0;
            for (Store.Message m : chat) {
                if (m.fromUid == uid && m.read) {
                    read = m.serverMsgId;
                }
            }
            return new CContactEntry.Builder().info(info.build()).relation(store.isFriend(uid, peer) ? 1 : 2)
                    .top_status(store.topChats.contains(Store.chatKey(uid, peer)) ? 1 : 0)
                    .unread_count(store.unreadOf(uid, peer)).read_msgid(read)
                    .last_msg(chat.isEmpty() ? null : lastMsg(chat.get(chat.size() - 1))).build();
        }

        /** The user's own last message comes as a synced (sent) one. */
        CMsgPBContent lastMsg(Store.Message m) {
            return toContent(m).newBuilder().sync_flag(m.fromUid == uid ? 1 : 0).build();
        }

        void contactList(CProtocolClientReq req, CFollowGetContactListReq r) {
            long since = val(r.time);
            int limit = val(r.limit) <= 0 ? 100 : val(r.limit);
            List<CContactEntry> changed = new ArrayList<>();
            List<CContactEntry> tops = new ArrayList<>();
            List<CContactEntry> deleted = new ArrayList<>();
            long now = System.currentTimeMillis();
            synchronized (store) {
                List<Long> peers = store.chatPeers(uid);
                int from = val(r.page) * limit;
                for (int i = from; val(r.op_type) == 0 && i < peers.size() && i < from + limit; i++) {
                    long peer = peers.get(i);
                    List<Store.Message> chat = store.chatMessages(uid, peer);
                    if (store.deletedChats.contains(Store.chatKey(uid, peer))) {
                        deleted.add(new CContactEntry.Builder().info(new CContactInfo.Builder().uid(peer).build()).build());
                    } else if (chat.get(chat.size() - 1).time > since) {
                        changed.add(entry(peer));
                    }
                }
                // op_type 1 (first load): only the pinned conversations, on the first page
                for (int i = 0; val(r.op_type) == 1 && val(r.page) == 0 && i < peers.size(); i++) {
                    if (store.topChats.contains(Store.chatKey(uid, peers.get(i)))) {
                        tops.add(entry(peers.get(i)));
                    }
                }
            }
            reply(COMMON, req, 0, "ok", new CFollowGetContactListResp.Builder().contacts(changed).top_contacts(tops)
                    .del_contacts(deleted).time(now).build());
        }

        void clearUnread(CProtocolClientReq req, CMsgClearUnreadByUidReq r) {
            synchronized (store) {
                store.unread.put(Store.chatKey(uid, val(r.uid)), 0);
            }
            reply(COMMON, req, 0, "ok", null);
        }

        void relayCommon(CProtocolClientReq req, CMsgCommonContent c) {
            reply(COMMON, req, 0, "ok", null);
            push(val(c.to_uid), "msg", "cm_notify", c.newBuilder().from_uid(uid).read_smsgid(0L)
                    .sub_comm_type(val(c.sub_comm_type)).build());
        }

        void markRead(CProtocolClientReq req, CMsgSetStatusReq r) {
            long peer = val(r.uid);
            long last = 0;
            synchronized (store) {
                for (Store.Message m : store.chatMessages(uid, peer)) {
                    if (m.fromUid == peer && (m.msgId <= val(r.msg_id) || m.serverMsgId <= val(r.msg_id))) {
                        m.read = true;
                        last = Math.max(last, m.serverMsgId);
                    }
                }
                store.unread.put(Store.chatKey(uid, peer), 0);
            }
            reply(COMMON, req, 0, "ok", null);
            push(peer, "msg", "cm_notify", new CMsgCommonContent.Builder().from_uid(uid).to_uid(peer).comm_type(3)
                    .sub_comm_type(0).read_smsgid(last).build());
        }

        void exchangeUid(CProtocolClientReq req, CUserExchangeUIDReq r) {
            Store.User found = null;
            for (Store.User u : store.users.values()) {
                boolean seller = r.user_type == EConstPBUserTypes.PB_USER_TYPE_SELLER;
                if (seller ? u.shopId.equals(r.sid) : String.valueOf(u.uid).equals(r.sid)) {
                    found = u;
                }
            }
            if (found == null) {
                reply(COMMON, req, CODE_NOT_FOUND, "no such user", null);
            } else {
                reply(COMMON, req, 0, "ok", new CUserExchangeUIDResp.Builder().uid(found.uid).build());
            }
        }

        void setStatus(CProtocolClientReq req, CCSSetStatusReq r) {
            store.settingsOf(uid).put("im_status", val(r.state));
            reply(COMMON, req, 0, "ok", null);
        }

        void setTop(CProtocolClientReq req, CCSSetStatusReq r) {
            synchronized (store) {
                if (val(r.state) == 1) {
                    store.topChats.add(Store.chatKey(uid, val(r.uid)));
                } else {
                    store.topChats.remove(Store.chatKey(uid, val(r.uid)));
                }
            }
            reply(COMMON, req, 0, "ok", new CFollowSetContactRelationResp.Builder().status(1).reason("").build());
            pushOthers(this, "follow", "set_contact_relation_notify", new CFollowSetContactRelationNotify.Builder()
                    .uid(val(r.uid)).op_type(val(r.state) == 1 ? 1 : 2).friend_type(1).build());
        }

        void deleteChat(CProtocolClientReq req, CMsgClearByUidReq r) {
            synchronized (store) {
                store.deletedChats.add(Store.chatKey(uid, val(r.uid)));
                store.unread.put(Store.chatKey(uid, val(r.uid)), 0);
            }
            reply(COMMON, req, 0, "ok", null);
            pushOthers(this, "follow", "delete_contact_sync", new CFollowDeleteContactNotify.Builder().uid(val(r.uid)).build());
        }

        /** Messages to this user that are not yet delivered, 20 per page after start_msgid. */
        void offline(CProtocolClientReq req, CMsgGetOfflineMsgReq r) {
            int limit = val(r.limit) <= 0 ? 20 : val(r.limit);
            List<ByteString> msgs = new ArrayList<>();
            long lastId = 0, lastTime = 0;
            synchronized (store) {
                for (Store.Message m : store.messages) {
                    if (m.gid == 0 && m.toUid == uid && !m.delivered && m.serverMsgId > val(r.start_msgid) && msgs.size() < limit) {
                        msgs.add(ByteString.of(resp("msg", "send_notify", 0, 0, null, toContent(m))));
                        lastId = m.serverMsgId;
                        lastTime = m.time;
                    }
                }
            }
            reply(COMMON, req, 0, "ok", new CMsgGetOfflineMsgResp.Builder().msgs(msgs).last_msgid(lastId).last_time(lastTime).build());
        }

        void offlineAck(CProtocolClientReq req, CMsgGetOfflineMsgAckReq r) {
            synchronized (store) {
                for (Store.Message m : store.messages) {
                    if (m.gid == 0 && m.toUid == uid && m.serverMsgId <= val(r.ack_msg_id)) {
                        m.delivered = true;
                    }
                }
            }
            reply(COMMON, req, 0, "ok", null);
        }

        void changeService(CProtocolClientReq req, CCSChangeServiceReq r) {
            reply(COMMON, req, 0, "ok", null);
            CCSChangeServiceSyncNotify sync = new CCSChangeServiceSyncNotify.Builder().change_uid(val(r.to_uid)).build();
            if (val(r.from_uid) != uid) {
                push(val(r.from_uid), "custom-service", "change_service_sync", sync);
            } else {
                pushOthers(this, "custom-service", "change_service_sync", sync);
            }
        }
    }

    /** For tests and the HTTP stand-in: whether uid has a logged-in connection. */
    public boolean isOnline(long uid) {
        for (Conn c : conns) {
            if (c.loggedIn && c.uid == uid) {
                return true;
            }
        }
        return false;
    }
}
