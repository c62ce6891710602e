// Stand-in HTTP API (not part of the app): the app's Thor services (thor/AresService,
// thor/DiscountVideoService), answered from the shared Store.
package standin;

import com.alibaba.fastjson.JSONObject;

import standin.ApiServer.ApiError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.ApiServer.findRecord;
import static standin.ApiServer.obj;
import static standin.ApiServer.page;

class ThorApis {

    static void register(ApiServer s) {
        s.api("ares/im.addShielding/1.0", c -> obj("relation", c.store.blocksOf(c.uid()).add(target(c))));
        s.api("imrelation/block.add/1.0", c -> obj("relation", c.store.blocksOf(c.uid()).add(target(c))));
        s.api("imrelation/block.delete/1.0", c -> obj("relation", c.store.blocksOf(c.uid()).remove(target(c))));
        s.api("ares/im.getShieldingList/1.0", c -> {
            List<JSONObject> list = new ArrayList<>();
            for (long uid : c.store.blocksOf(c.uid())) {
                Store.User u = c.store.users.get(uid);
                list.add(obj("imId", uid, "name", ImApis.name(c.store, uid), "headImg", u == null ? "" : u.headImg));
            }
            return obj("shieldRelation", list);
        });
        s.api("ares/huitouke.getUserPermission/1.0", c -> {
            // a buyer who has talked with the shop may write about it
            Store.User shop = shop(c, c.str("shopId"));
            boolean talked = !c.store.chatMessages(c.uid(), shop.uid).isEmpty();
            return obj("canWriteSaying", talked, "canAddFavour", talked, "canAddComment", talked);
        });
        s.api("ares/msg.commentList/1.3", c -> obj("messageList", paged(c, "comment")));
        s.api("ares/msg.populartity/1.0", c -> obj("myPopulartityList", paged(c, "populartity")));
        s.api("ares/shop.getSellerIMId/1.1", c -> obj("imId", shop(c, c.str("shopId")).uid));
        s.api("ares/msg.buyerFavourList/1.0", c -> obj("buyerFavourList", paged(c, "favour")));
        s.api("ares/relation.delete/1.1", c -> {
            Map<String, Object> r = findRecord(c.store.recordsOf("friend", c.uid()), "userId", c.str("userId"));
            return obj("result", r != null && c.store.removeFriend(c.uid(), Long.parseLong(String.valueOf(r.get("uid")))));
        });
        s.api("octopus/octopus.batchUpdatePushSwitch/1.0", c -> {
            for (String key : c.req.keySet()) {
                c.store.settingsOf(c.uid()).put(key, c.req.getString(key));
            }
            return "success";
        });
        s.api("ares/relation.getUserRels/1.1", c -> obj("invitationUrl", invitation(c), "userRelList", paged(c, "friend")));
        s.api("ares/relation.invitationUrl/1.0", c -> obj("invitationUrl", invitation(c)));
        s.api("ares/collect.collectUser/1.0", c -> {
            String userId = c.str("userId");
            List<Map<String, Object>> list = c.store.recordsOf("collect", c.uid());
            if (findRecord(list, "userId", userId) == null) {
                list.add(ApiServer.record(c.req, "userId"));
            }
            return obj("success", true);
        });
        s.api("ares/collect.cancelCollectUser/1.0", c -> obj("success", c.store.recordsOf("collect", c.uid())
                .remove(findRecord(c.store.recordsOf("collect", c.uid()), "userId", c.str("userId")))));
        s.api("archer/isFollowed/1.0", c -> obj("followed",
                findRecord(c.store.recordsOf("collect", c.uid()), "userId", c.str("userId")) != null));
        s.api("circle/group.activityList/1.0", c -> page(c.store.recordsOf("activity", c.longOf("groupId")),
                c.intOf("page", 1), c.intOf("limit", 6)));
        s.api("circle/group.resConfig/1.0", c -> {
            long gid = c.longOf("groupId");
            return obj("circleNewPostCount", c.store.recordsOf("post", gid).size(),
                    "layerList", page(c.store.recordsOf("layer", gid), c.intOf("page", 1), c.intOf("limit", 4)));
        });
        s.api("space/group.setGroupTop/1.0", c -> {
            Store.GroupMember me = ImApis.group(c, c.longOf("groupId")).members.get(c.uid());
            me.top = c.intOf("topGroup", 0) == 1;
            return "success";
        });
        s.api("space/group.userGroupList/1.0", c -> {
            int owned = 0;
            for (Store.Group g : c.store.groups.values()) {
                Store.GroupMember m = g.members.get(c.uid());
                owned += m != null && m.identity == 1 ? 1 : 0;
            }
            return obj("dialogInfo", obj("title", owned == 0 ? "创建你的第一个群" : "你已有" + owned + "个群",
                    "subTitle", "", "leftBtn", "取消", "rightBtn", "去建群", "jumpUrl", "", "canCreate", owned == 0));
        });
        s.api("torches/group.updateNoticeReadStatus/1.0", c -> {
            ImApis.group(c, c.longOf("groupId"));
            c.store.settingsOf(c.uid()).put("noticeRead:" + c.longOf("groupId"), true);
            return true;
        });
        s.api("ares/recommend.guessULike/1.0", ThorApis::recommend);
        s.api("warlock/recommend.guessULike/1.7", ThorApis::recommend);
        s.api("warlock/recommend.guessULike/1.2", ThorApis::recommend);
        s.api("wxapp/wx.generateOpenLink/2.0", c -> "weixin://dl/business/?appid=" + c.str("appId")
                + "&path=" + c.str("path") + "&query=" + (c.req.getString("query") == null ? "" : c.req.getString("query")));
        s.api("bjtrade/CreateWeiPayInfo/2.0", ThorApis::createPay);
        s.api("imcontact/info.getDiscountInfo/1.0", c -> {
            List<Map<String, Object>> list = c.store.recordsOf("discount", c.longOf("conversationUid"));
            return list.isEmpty() ? null : list.get(list.size() - 1);
        });
        s.api("vimg/queryVideoPublicUrl/1.0", c -> {
            String id = c.str("id");
            return obj("videos", obj("f0", c.base + "/videos/" + id + ".mp4", "f20", c.base + "/videos/" + id + "_720.mp4"));
        });
    }

    /** The other user of a block call: targetUid, or tagId as the older screen sends it. */
    private static long target(ApiServer.Call c) {
        long target = c.req.get("targetUid") != null ? c.longOf("targetUid") : c.longOf("tagId");
        if (!c.store.users.containsKey(target)) {
            throw new ApiError(404, "no user " + target);
        }
        return target;
    }

    private static Store.User shop(ApiServer.Call c, String shopId) {
        for (Store.User u : c.store.users.values()) {
            if (shopId.equals(u.shopId)) {
                return u;
            }
        }
        throw new ApiError(404, "no shop " + shopId);
    }

    private static List<Map<String, Object>> paged(ApiServer.Call c, String kind) {
        return page(c.store.recordsOf(kind, c.uid()), c.intOf("page", 1), c.intOf("limit", 20));
    }

    private static String invitation(ApiServer.Call c) {
        return c.base + "/invite/" + c.uid();
    }

    private static Object recommend(ApiServer.Call c) {
        List<Map<String, Object>> all = c.store.recordsOf("recommend", c.uid());
        int page = c.intOf("page", 1);
        int limit = c.intOf("limit", 10);
        return obj("items", page(all, page, limit), "lastPage", page * limit >= all.size());
    }

    /** A pay-gather order: a positive amount gives a new order, anything else an errMsg. */
    private static Object createPay(ApiServer.Call c) {
        double price;
        try {
            price = Double.parseDouble(c.str("price"));
        } catch (NumberFormatException e) {
            price = -1;
        }
        if (price <= 0) {
            return obj("errMsg", "请输入正确的金额");
        }
        Map<String, Object> order = ApiServer.record(c.req, "note", "price", "type");
        long id = c.store.nextId();
        order.put("id", String.valueOf(id));
        order.put("url", c.base + "/pay/" + id);
        order.put("shopLogo", c.user.headImg);
        order.put("shopName", c.user.name);
        c.store.recordsOf("payGather", c.uid()).add(order);
        return order;
    }
}
