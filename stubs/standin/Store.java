// Stand-in servers' shared in-memory store (not part of the app): users with tokens, contact
// relations (friend lists as records "friend"), messages, groups with members, blocks and per-user
// settings. One instance is shared by the IM TCP stand-in (standin.ImServer) and the HTTP API
// stand-in (standin.ApiServer).
// Started minimal by helper "http"; helper "connect" owns and extends it.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

public class Store {

    public static class User {
        public long uid;
        public String name;
        public String headImg = "";
        public String token;
        public String shopId = "";
        public String shopName = "";
        /** The user's id as a buyer (orders, follows, reports). */
        public String buyerId = "";
        /** A customer-service sub account: the uid of the shop it serves (0: none). */
        public long shopUid;
    }

    /** One message; gid is 0 for a single chat. */
    public static class Message {
        public long serverMsgId;
        public long msgId;
        public long fromUid;
        public long toUid;
        public long gid;
        public long time;
        public int msgType;
        public int mediaType;
        public String data = "";
        public String detail = "";
        public String userData = "";
        /** Single chat: the receiver acked it (delivered) and marked it read. */
        public boolean delivered;
        public boolean read;
    }

    public static class GroupMember {
        public long uid;
        public String note = "";
        /** 1 owner, 2 admin, 0 member. */
        public int identity;
        /** 0 left, 3 in the group. */
        public int memberStatus = 3;
        public long lastReadMsgId;
        public boolean top;
        /** Do-not-disturb. */
        public boolean mute;
    }

    public static class Group {
        public long gid;
        public String name;
        public String headImg = "";
        public int groupType;
        public String hostShopId = "";
        public String announcement = "";
        /** 1: the announcement is pinned at the chat top. */
        public int announcementTop;
        /** The group's extension JSON (e.g. ringId, groupAnncLink). */
        public String extend = "";
        public final Map<Long, GroupMember> members = new LinkedHashMap<>();
    }

    private final AtomicLong ids = new AtomicLong(1000);
    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<Long, Group> groups = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    public final Map<Long, Set<Long>> blocks = new HashMap<>();
    /** Per-user settings (switches, configs), by name. */
    public final Map<Long, Map<String, Object>> settings = new HashMap<>();

    /** Downloadable files (sticker packs, chat files, uploaded media) by name, served at {api}/files/{name}. */
    public final Map<String, byte[]> files = new HashMap<>();

    /** Other per-user records by kind (comments, friends, favours, activities, ...), newest last. */
    public final Map<String, List<Map<String, Object>>> records = new HashMap<>();

    public synchronized List<Map<String, Object>> recordsOf(String kind, long uid) {
        String key = kind + ":" + uid;
        List<Map<String, Object>> list = records.get(key);
        if (list == null) {
            list = new ArrayList<>();
            records.put(key, list);
        }
        return list;
    }

    /** Told of each friend taken off a friend list: owner and peer. */
    public final List<BiConsumer<Long, Long>> unfriendListeners = new CopyOnWriteArrayList<>();

    /** The one source of friendship: peer is in owner's friend list (records "friend", by uid); the others' chats are temporary. */
    public synchronized boolean isFriend(long owner, long peer) {
        for (Map<String, Object> r : recordsOf("friend", owner)) {
            if (String.valueOf(peer).equals(String.valueOf(r.get("uid")))) {
                return true;
            }
        }
        return false;
    }

    /** Takes peer off owner's friend list and tells the listeners; false when peer was not in it. */
    public boolean removeFriend(long owner, long peer) {
        boolean removed;
        synchronized (this) {
            removed = recordsOf("friend", owner).removeIf(r -> String.valueOf(peer).equals(String.valueOf(r.get("uid"))));
        }
        if (removed) {
            for (BiConsumer<Long, Long> l : unfriendListeners) {
                l.accept(owner, peer);
            }
        }
        return removed;
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    public synchronized User addUser(long uid, String name, String token) {
        User u = new User();
        u.uid = uid;
        u.name = name;
        u.token = token;
        users.put(uid, u);
        return u;
    }

    public synchronized User userByToken(String token) {
        for (User u : users.values()) {
            if (token != null && token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    public synchronized Group addGroup(long gid, String name, long ownerUid, long... memberUids) {
        Group g = new Group();
        g.gid = gid;
        g.name = name;
        addMember(g, ownerUid, 1);
        for (long uid : memberUids) {
            addMember(g, uid, 0);
        }
        groups.put(gid, g);
        return g;
    }

    public synchronized GroupMember addMember(Group g, long uid, int identity) {
        GroupMember m = new GroupMember();
        m.uid = uid;
        m.identity = identity;
        g.members.put(uid, m);
        return m;
    }

    /** Stores a message, giving it the next server id and, when unset, the current time. */
    public synchronized Message addMessage(Message m) {
        m.serverMsgId = nextId();
        if (m.msgId == 0) {
            m.msgId = m.serverMsgId;
        }
        if (m.time == 0) {
            m.time = System.currentTimeMillis();
        }
        messages.add(m);
        return m;
    }

    public synchronized List<Message> groupMessages(long gid) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.gid == gid) {
                list.add(m);
            }
        }
        return list;
    }

    /** Messages between a and b, oldest first. */
    public synchronized List<Message> chatMessages(long a, long b) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.gid == 0 && ((m.fromUid == a && m.toUid == b) || (m.fromUid == b && m.toUid == a))) {
                list.add(m);
            }
        }
        return list;
    }

    public synchronized Set<Long> blocksOf(long uid) {
        Set<Long> set = blocks.get(uid);
        if (set == null) {
            set = new LinkedHashSet<>();
            blocks.put(uid, set);
        }
        return set;
    }

    public synchronized Map<String, Object> settingsOf(long uid) {
        Map<String, Object> map = settings.get(uid);
        if (map == null) {
            map = new LinkedHashMap<>();
            settings.put(uid, map);
        }
        return map;
    }
    /** IM conversation state per "owner:peer": unread counts, pinned and deleted conversations. */
    public final Map<String, Integer> unread = new HashMap<>();
    public final Set<String> topChats = new LinkedHashSet<>();
    public final Set<String> deletedChats = new LinkedHashSet<>();

    public static String chatKey(long owner, long peer) {
        return owner + ":" + peer;
    }

    public synchronized int unreadOf(long owner, long peer) {
        Integer n = unread.get(chatKey(owner, peer));
        return n == null ? 0 : n;
    }

    /** Single-chat peers of uid, the latest conversation first. */
    public synchronized List<Long> chatPeers(long uid) {
        List<Long> peers = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            long peer = m.fromUid == uid ? m.toUid : m.toUid == uid ? m.fromUid : 0;
            if (m.gid == 0 && peer != 0 && !peers.contains(peer)) {
                peers.add(peer);
            }
        }
        return peers;
    }
}
