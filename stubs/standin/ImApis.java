// Stand-in HTTP API (not part of the app): the IM module's own calls, built by its
// HttpRequestFactory (scope "im", version 1.0), answered from the shared Store.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import standin.ApiServer.ApiError;

import static standin.ApiServer.obj;
import static standin.ApiServer.page;

class ImApis {

    static final long AT_ALL = 6000000000000000000L;

    static void register(ApiServer s) {
        s.api("im/group.getGroupList/1.0", ImApis::groupList);
        s.api("im/group.getHistoryMessage/1.0", c -> groupHistory(c, false));
        s.api("im/group.getHistoryMessageByCondition/1.0", c -> groupHistory(c, c.intOf("identity", 0) == 1));
        s.api("im/group.getMemberInfo/1.0", ImApis::memberInfo);
        s.api("im/msg.getHistoryMessage/1.0", ImApis::chatHistory);
        s.api("im/group.updateStatus/1.0", ImApis::groupUpdateStatus);
        s.api("im/shop.checkStatus/1.0", c -> obj("openStatus", setting(c, "openStatus", 2)));
        s.api("im/subAccount.getList/1.0", c -> obj("subAccountList", c.store.recordsOf("subAccount", c.uid())));
        s.api("im/file.getPublicUrl/1.0", c -> obj("urls", obj("f0",
                c.base + "/files/" + c.str("fileId"))));
        s.api("im/file.upload/1.0", c -> {
            String name = c.store.nextId() + "-" + c.str("name");
            c.store.files.put(name, Base64.getDecoder().decode(c.str("data")));
            return c.base + "/files/" + name;
        });
        s.api("im/item.getInfo/1.0", ImApis::itemInfo);
        s.api("im/setting.getSwitchConfig/1.0", ImApis::switchConfig);
        s.api("im/setting.setSwitchConfig/1.0", c -> {
            for (String key : c.req.keySet()) {
                c.store.settingsOf(c.uid()).put(key, c.intOf(key, 0));
            }
            return switchConfig(c);
        });
        s.api("im/setting.getOverstockConfig/1.0", c -> {
            Object saved = c.store.settingsOf(c.uid()).get("overstockConfig");
            return saved != null ? saved : c.req.getJSONObject("config");
        });
        s.api("im/setting.setOverstockConfig/1.0", c -> {
            JSONObject config = c.req.getJSONObject("config");
            if (config == null) {
                throw new ApiError(400, "missing config");
            }
            config.put("customers", customers(c, c.array("uids")));
            c.store.settingsOf(c.uid()).put("overstockConfig", config);
            // a submitted condition turns the reminder on
            c.store.settingsOf(c.uid()).put("msgOverStockSwitch", 1);
            return "success";
        });
        s.api("im/setting.getOverstockCustomerList/1.0", c -> {
            JSONObject saved = (JSONObject) c.store.settingsOf(c.uid()).get("overstockConfig");
            List<Object> chosen = new ArrayList<>();
            if (saved != null) {
                for (Object o : saved.getJSONArray("customers")) {
                    chosen.add(((Map) o).get("uid"));
                }
            }
            return customers(c, chosen);
        });
        s.api("im/service.toArtificial/1.0", c -> {
            long toUid = c.longOf("toUid");
            c.store.settingsOf(c.uid()).put("artificial:" + toUid, true);
            return "success";
        });
        s.api("im/user.getNotice/1.0", c -> {
            Map<String, Object> of = c.store.settingsOf(c.longOf("uid"));
            return obj("notice", of.get("notice") == null ? "" : of.get("notice"),
                    "url", of.get("noticeUrl") == null ? "" : of.get("noticeUrl"));
        });
        s.api("im/conversation.open/1.0", ImApis::openConversation);
        s.api("im/face.bindCustomFace/1.0", ImApis::bindCustomFace);
        s.api("im/face.getGroupList/1.0", c -> c.store.recordsOf("faceGroup", c.uid()));
        s.api("im/customer.sendEvaluateInvite/1.0", c -> {
            long target = c.longOf("targetId");
            if (!c.store.users.containsKey(target)) {
                throw new ApiError(404, "no user " + target);
            }
            Map<String, Object> invite = ApiServer.record(c.req, "targetId", "subUid");
            invite.put("time", System.currentTimeMillis());
            c.store.recordsOf("evaluateInvite", c.uid()).add(invite);
            return invite;
        });
    }

    /** Error codes: 61000 unknown type, 61001 already added, 61002 limit (300) reached. */
    private static Object bindCustomFace(ApiServer.Call c) {
        List<Map<String, Object>> faces = c.store.recordsOf("customFace", c.uid());
        int type = c.intOf("faceType", 0);
        if (type != 1 && type != 2) {
            throw new ApiError(61000, "不支持的表情类型");
        }
        if (ApiServer.findRecord(faces, "faceId", c.longOf("faceId")) != null) {
            throw new ApiError(61001, "已经添加过该表情");
        }
        if (faces.size() >= 300) {
            throw new ApiError(61002, "自定义表情已达上限");
        }
        Map<String, Object> face = ApiServer.record(c.req, "faceId", "faceType");
        face.put("url", c.str("url"));
        faces.add(face);
        return face;
    }

    private static Object setting(ApiServer.Call c, String key, Object def) {
        Object v = c.store.settingsOf(c.uid()).get(key);
        return v == null ? def : v;
    }

    static Store.Group group(ApiServer.Call c, long gid) {
        Store.Group g = c.store.groups.get(gid);
        if (g == null) {
            throw new ApiError(404, "no group " + gid);
        }
        if (!g.members.containsKey(c.uid())) {
            throw new ApiError(403, "not a member of " + gid);
        }
        return g;
    }

    static String name(Store store, long uid) {
        Store.User u = store.users.get(uid);
        return u == null ? String.valueOf(uid) : u.name;
    }

    static JSONObject groupMsg(Store.Message m) {
        return obj("gid", String.valueOf(m.gid), "servMsgid", String.valueOf(m.serverMsgId), "detail", m.detail,
                "time", String.valueOf(m.time), "msgid", String.valueOf(m.msgId), "msgType", m.msgType,
                "msgMediaType", m.mediaType, "userData", m.userData, "msgData", m.data,
                "fromUid", String.valueOf(m.fromUid));
    }

    /** 0 none, 1 me, 2 all, 3 all and me, from the "atMessage" uids of unread messages. */
    private static int atType(List<Store.Message> unread, long uid) {
        boolean me = false;
        boolean all = false;
        for (Store.Message m : unread) {
            JSONObject userData = m.userData.startsWith("{") ? JSON.parseObject(m.userData) : null;
            JSONArray at = userData == null ? null : userData.getJSONArray("atMessage");
            for (int i = 0; at != null && i < at.size(); i++) {
                me |= at.getLongValue(i) == uid;
                all |= at.getLongValue(i) == AT_ALL;
            }
        }
        return me && all ? 3 : all ? 2 : me ? 1 : 0;
    }

    private static List<Store.Message> unread(Store store, Store.Group g, Store.GroupMember me) {
        List<Store.Message> list = new ArrayList<>();
        for (Store.Message m : store.groupMessages(g.gid)) {
            if (m.serverMsgId > me.lastReadMsgId && m.fromUid != me.uid) {
                list.add(m);
            }
        }
        return list;
    }

    private static Object groupList(ApiServer.Call c) {
        int page = c.intOf("page", 1);
        long time = c.req.getLongValue("time");
        long now = System.currentTimeMillis();
        List<JSONObject> top = new ArrayList<>();
        List<JSONObject> normal = new ArrayList<>();
        List<JSONObject> deleted = new ArrayList<>();
        for (Store.Group g : c.store.groups.values()) {
            Store.GroupMember me = g.members.get(c.uid());
            if (me == null) {
                continue;
            }
            if (me.memberStatus == 0) {
                deleted.add(obj("groupId", String.valueOf(g.gid), "uid", String.valueOf(c.uid()),
                        "deleteTime", String.valueOf(now)));
                continue;
            }
            List<Store.Message> msgs = c.store.groupMessages(g.gid);
            Store.Message last = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
            if (time > 0 && (last == null || last.time <= time)) {
                continue;
            }
            List<String> portraits = new ArrayList<>();
            int count = 0;
            for (Store.GroupMember m : g.members.values()) {
                if (m.memberStatus != 0) {
                    count++;
                    Store.User u = c.store.users.get(m.uid);
                    if (u != null && portraits.size() < 9) {
                        portraits.add(u.headImg);
                    }
                }
            }
            List<Store.Message> unread = unread(c.store, g, me);
            Store.GroupMember sender = last == null ? null : g.members.get(last.fromUid);
            JSONObject info = obj("groupId", String.valueOf(g.gid), "groupName", g.name, "groupHeadImg", g.headImg,
                    "portraitList", portraits, "memberCount", count, "unreadCount", unread.size(),
                    "identity", me.identity, "messageRemind", me.mute ? 1 : 0,
                    "lastMessage", last == null ? null : groupMsg(last), "memberStatus", me.memberStatus,
                    "topType", me.top ? 1 : 0, "groupType", g.groupType,
                    "lastMessageSenderName", sender == null ? "" : !sender.note.isEmpty() ? sender.note : name(c.store, sender.uid),
                    "lastReadMessageId", me.lastReadMsgId, "atType", atType(unread, c.uid()),
                    "hostShopId", g.hostShopId, "imAnnouncement", g.announcement,
                    "announcementTop", g.announcementTop, "extend", g.extend);
            (me.top ? top : normal).add(info);
        }
        return obj("time", String.valueOf(now), "clearAllUnreadTime", 0,
                "groupList", page(normal, page, c.intOf("limit", 100)),
                "topList", page == 1 ? top : new ArrayList<>(), "deleteList", page == 1 ? deleted : new ArrayList<>());
    }

    private static Object groupHistory(ApiServer.Call c, boolean teachersOnly) {
        Store.Group g = group(c, c.longOf("gid"));
        long start = c.req.get("startMsgId") == null ? Long.MAX_VALUE : c.longOf("startMsgId");
        int count = c.intOf("count", 20);
        List<Store.Message> older = new ArrayList<>();
        for (Store.Message m : c.store.groupMessages(g.gid)) {
            Store.GroupMember sender = g.members.get(m.fromUid);
            boolean teacher = sender != null && (sender.identity == 1 || sender.identity == 2);
            if (m.serverMsgId < start && (!teachersOnly || teacher)) {
                older.add(m);
            }
        }
        List<Store.Message> page = older.subList(Math.max(0, older.size() - count), older.size());
        List<JSONObject> msgs = new ArrayList<>();
        for (Store.Message m : page) {
            msgs.add(groupMsg(m));
        }
        Store.Message oldest = page.isEmpty() ? null : page.get(0);
        return obj("msgs", msgs, "lastMsgId", oldest == null ? "0" : String.valueOf(oldest.serverMsgId),
                "lastMsgTime", oldest == null ? "0" : String.valueOf(oldest.time));
    }

    private static Object memberInfo(ApiServer.Call c) {
        Store.Group g = group(c, c.longOf("gid"));
        List<JSONObject> list = new ArrayList<>();
        for (Object o : c.array("uids")) {
            Store.GroupMember m = g.members.get(Long.parseLong(String.valueOf(o)));
            if (m == null) {
                continue;
            }
            Store.User u = c.store.users.get(m.uid);
            list.add(obj("uid", String.valueOf(m.uid), "name", name(c.store, m.uid), "note", m.note,
                    "headImg", u == null ? "" : u.headImg, "identity", m.identity,
                    "shopId", u == null ? "" : u.shopId, "userId", String.valueOf(m.uid),
                    "qualatorStaff", 0, "memberStatus", m.memberStatus));
        }
        return obj("memberInfo", list);
    }

    static JSONObject chatMsg(Store.Message m) {
        return obj("fromUid", String.valueOf(m.fromUid), "toUid", String.valueOf(m.toUid),
                "msgid", String.valueOf(m.msgId), "servMsgid", String.valueOf(m.serverMsgId),
                "time", String.valueOf(m.time), "msgType", m.msgType, "msgMediaType", m.mediaType,
                "msgData", m.data, "detail", m.detail, "userData", m.userData, "strongWeakNotify", 0,
                "blockFlag", 0, "msgSource", 0);
    }

    private static Object chatHistory(ApiServer.Call c) {
        if (c.longOf("fromUid") != c.uid()) {
            throw new ApiError(403, "history of another user");
        }
        long start = c.req.get("startMsgId") == null ? Long.MAX_VALUE : c.longOf("startMsgId");
        int limit = c.intOf("limit", 20);
        List<Store.Message> older = new ArrayList<>();
        for (Store.Message m : c.store.chatMessages(c.uid(), c.longOf("toUid"))) {
            if (m.serverMsgId < start) {
                older.add(m);
            }
        }
        List<Store.Message> page = older.subList(Math.max(0, older.size() - limit), older.size());
        List<JSONObject> msgs = new ArrayList<>();
        for (Store.Message m : page) {
            msgs.add(chatMsg(m));
        }
        Store.Message oldest = page.isEmpty() ? null : page.get(0);
        return obj("msgs", msgs, "time", String.valueOf(System.currentTimeMillis()),
                "lastMsgId", oldest == null ? "0" : String.valueOf(oldest.serverMsgId),
                "lastMsgTime", oldest == null ? "0" : String.valueOf(oldest.time));
    }

    /** After a recall: the recalled message no longer counts as unread; @-state of what is left. */
    private static Object groupUpdateStatus(ApiServer.Call c) {
        Store.Group g = group(c, c.longOf("gid"));
        long recalled = c.longOf("serverMsgId");
        Store.GroupMember me = g.members.get(c.uid());
        List<Store.Message> unread = unread(c.store, g, me);
        int change = 0;
        for (Store.Message m : new ArrayList<>(unread)) {
            if (m.serverMsgId == recalled) {
                unread.remove(m);
                change = -1;
            }
        }
        return obj("atType", atType(unread, c.uid()), "updateUnreadCount", change);
    }

    private static Object itemInfo(ApiServer.Call c) {
        String itemId = c.str("itemId");
        for (Store.User u : c.store.users.values()) {
            Map<String, Object> item = ApiServer.findRecord(c.store.recordsOf("item", u.uid), "itemId", itemId);
            if (item != null) {
                return obj("item", obj("itemName", item.get("itemName"), "imgHead", item.get("imgHead"),
                        "price", item.get("price")), "shop", obj("shop_name", u.name));
            }
        }
        throw new ApiError(404, "no item " + itemId);
    }

    private static Object switchConfig(ApiServer.Call c) {
        JSONObject o = new JSONObject(true);
        for (String key : new String[]{"satisfactionSwitch", "personalHomepage", "paymentCompleted",
                "logisticsDetails", "orderDetails", "msgOverStockSwitch", "dynamicNews", "newItem",
                "salesActivity", "sendPraise"}) {
            o.put(key, setting(c, key, 0));
        }
        return o;
    }

    /** The users this seller has chatted with; those in chosen are selected. */
    private static List<JSONObject> customers(ApiServer.Call c, List<Object> chosen) {
        List<String> ids = new ArrayList<>();
        for (Object o : chosen) {
            ids.add(String.valueOf(o));
        }
        List<JSONObject> list = new ArrayList<>();
        List<Long> seen = new ArrayList<>();
        for (Store.Message m : c.store.messages) {
            long other = m.fromUid == c.uid() ? m.toUid : m.toUid == c.uid() ? m.fromUid : 0;
            if (m.gid == 0 && other != 0 && !seen.contains(other)) {
                seen.add(other);
                list.add(obj("name", name(c.store, other), "uid", String.valueOf(other),
                        "isSelected", ids.contains(String.valueOf(other))));
            }
        }
        return list;
    }

    private static Object openConversation(ApiServer.Call c) {
        long toUid = c.longOf("toUid");
        Store.User peer = c.store.users.get(toUid);
        if (peer == null) {
            throw new ApiError(404, "no user " + toUid);
        }
        // the first message from the peer after the last one this user read ("read:<peer>")
        Object read = c.store.settingsOf(c.uid()).get("read:" + toUid);
        long minUnread = -1;
        for (Store.Message m : c.store.chatMessages(c.uid(), toUid)) {
            if (minUnread < 0 && m.fromUid == toUid && m.serverMsgId > (read == null ? 0 : ((Number) read).longValue())) {
                minUnread = m.serverMsgId;
            }
        }
        return obj("systemTime", String.valueOf(System.currentTimeMillis()), "isModelShop", false,
                "isRobot", Boolean.TRUE.equals(c.store.settingsOf(toUid).get("robot"))
                        && !Boolean.TRUE.equals(c.store.settingsOf(c.uid()).get("artificial:" + toUid)),
                "minUnreadMsgId", minUnread, "IsChainShop", 0);
    }
}
