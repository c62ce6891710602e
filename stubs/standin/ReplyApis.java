// Stand-in HTTP API (not part of the app): the reception settings and auto-reply calls of the IM
// module's HttpRequestFactory (scope "im"), answered from the shared Store: switches in the user's
// settings, keyword rules and rule groups as the user's records.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import standin.ApiServer.ApiError;

import static standin.ApiServer.obj;
import static standin.ApiServer.page;

class ReplyApis {

    /** The group every user has; it cannot be edited or deleted (groupType 1). */
    static final String DEFAULT_GROUP = "1";

    static void register(ApiServer s) {
        registerOrderAndEvaluate(s);
        s.api("im/setting.getSettingConfig/1.0", c -> {
            JSONObject o = new JSONObject(true);
            for (String key : new String[]{"autoReply", "workTime", "messageDistribute", "repeatedBuy",
                    "systemMessageShow", "checkOrder", "orderReply", "msgOverStockNotify"}) {
                Object v = c.store.settingsOf(c.uid()).get(key);
                o.put(key, v == null ? 1 : v);
            }
            return o;
        });
        s.api("im/autoReply.getConfig/1.0", c -> obj("welcomeMessage", setting(c, "welcomeMessage", ""),
                "allowReplyMsg", false, "questionList", new JSONArray()));
        s.api("im/autoReply.setWelcome/1.0", c -> {
            c.store.settingsOf(c.uid()).put("welcomeMessage", c.req.getString("welcomeMessage"));
            return "success";
        });
        s.api("im/wordReply.getSwitch/1.0", c -> obj("keywordsAutoReply", setting(c, "keywordsAutoReply", 0)));
        s.api("im/wordReply.setSwitch/1.0", c -> {
            c.store.settingsOf(c.uid()).put("keywordsAutoReply", c.intOf("keywordsAutoReply", 0));
            return "success";
        });
        s.api("im/wordReply.getRuleList/1.0", c -> {
            String groupId = c.str("groupId");
            List<Map<String, Object>> rules = new ArrayList<>();
            for (Map<String, Object> r : c.store.recordsOf("wordRule", c.uid())) {
                if ("0".equals(groupId) || groupId.equals(r.get("groupId"))) {
                    Map<String, Object> shown = new JSONObject(r);
                    shown.put("groupName", group(c, (String) r.get("groupId")).get("groupName"));
                    rules.add(0, shown);
                }
            }
            return obj("ruleList", page(rules, c.intOf("page", 1), c.intOf("limit", 5)), "totalCount", rules.size());
        });
        s.api("im/wordReply.saveRule/1.0", c -> {
            JSONObject rule = c.req.getJSONObject("rule");
            if (rule == null || rule.getJSONArray("ruleList") == null || rule.getJSONArray("ruleList").isEmpty()) {
                throw new ApiError(400, "请至少添加一个关键词");
            }
            String groupId = rule.getString("groupId");
            rule.put("groupId", groupId == null || groupId.isEmpty() ? DEFAULT_GROUP : groupId);
            group(c, rule.getString("groupId"));
            List<Map<String, Object>> rules = c.store.recordsOf("wordRule", c.uid());
            String ruleId = rule.getString("ruleId");
            if (ruleId == null || ruleId.isEmpty()) {
                ruleId = String.valueOf(c.store.nextId());
            } else {
                find(rules, "ruleId", ruleId);
                rules.removeIf(r -> r.get("ruleId").equals(rule.getString("ruleId")));
            }
            rule.put("ruleId", ruleId);
            rule.remove("groupName");
            rules.add(rule);
            return obj("ruleId", ruleId, "groupId", rule.getString("groupId"));
        });
        s.api("im/wordReply.deleteRule/1.0", c -> {
            List<Map<String, Object>> rules = c.store.recordsOf("wordRule", c.uid());
            rules.remove(find(rules, "ruleId", c.str("ruleId")));
            return "success";
        });
        s.api("im/wordReply.getGroupList/1.0", c -> page(groups(c), c.intOf("page", 1), c.intOf("limit", 5)));
        s.api("im/wordReply.addGroup/1.0", c -> {
            String name = c.str("groupName");
            if (name.length() > 10) {
                throw new ApiError(400, "分组名称不能超过10个字");
            }
            String groupId = String.valueOf(c.store.nextId());
            c.store.recordsOf("wordGroup", c.uid()).add(obj("groupId", groupId, "groupName", name, "groupType", 2));
            return obj("groupId", groupId);
        });
        s.api("im/wordReply.editGroup/1.0", c -> {
            find(c.store.recordsOf("wordGroup", c.uid()), "groupId", c.str("groupId")).put("groupName", c.str("groupName"));
            return "success";
        });
        s.api("im/wordReply.deleteGroup/1.0", c -> {
            String groupId = c.str("groupId");
            List<Map<String, Object>> groups = c.store.recordsOf("wordGroup", c.uid());
            groups.remove(find(groups, "groupId", groupId));
            boolean withRules = c.intOf("type", 0) == 1;
            Iterator<Map<String, Object>> it = c.store.recordsOf("wordRule", c.uid()).iterator();
            while (it.hasNext()) {
                Map<String, Object> r = it.next();
                if (groupId.equals(r.get("groupId"))) {
                    if (withRules) {
                        it.remove();
                    } else {
                        r.put("groupId", DEFAULT_GROUP);
                    }
                }
            }
            return "success";
        });
    }

    /** The order checks and customer evaluations a seller made, kept as the seller's records. */
    static void registerOrderAndEvaluate(ApiServer s) {
        s.api("im/order.sellerCheckStatus/1.0", c -> {
            String orderId = c.str("orderId");
            List<Map<String, Object>> checks = c.store.recordsOf("orderCheck", c.uid());
            for (Map<String, Object> r : checks) {
                if (orderId.equals(r.get("orderId"))) {
                    return 2;
                }
            }
            checks.add(obj("orderId", orderId, "type", c.intOf("type", 1), "newInfo", c.req.getString("newInfo")));
            return 0;
        });
        s.api("im/customer.getEvaluate/1.0", c -> {
            for (Map<String, Object> r : c.store.recordsOf("evaluate", c.uid())) {
                if (String.valueOf(c.longOf("toUid")).equals(String.valueOf(r.get("toUid")))) {
                    return obj("grade", r.get("grade"), "hasEvaluateBefore", true);
                }
            }
            return obj("grade", 0, "hasEvaluateBefore", false);
        });
        s.api("im/customer.saveEvaluate/1.0", c -> {
            int grade = c.intOf("grade", 0);
            if (grade < 1 || grade > 3) {
                throw new ApiError(400, "请选择评价");
            }
            List<Map<String, Object>> list = c.store.recordsOf("evaluate", c.uid());
            list.removeIf(r -> String.valueOf(c.longOf("toUid")).equals(String.valueOf(r.get("toUid"))));
            list.add(obj("toUid", c.longOf("toUid"), "grade", grade));
            return "success";
        });
    }

    private static Object setting(ApiServer.Call c, String key, Object def) {
        Object v = c.store.settingsOf(c.uid()).get(key);
        return v == null ? def : v;
    }

    /** The default group first, then the user's, each with its rule count. */
    private static List<Map<String, Object>> groups(ApiServer.Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(obj("groupId", DEFAULT_GROUP, "groupName", "默认分组", "groupType", 1));
        list.addAll(c.store.recordsOf("wordGroup", c.uid()));
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> g : list) {
            int count = 0;
            for (Map<String, Object> r : c.store.recordsOf("wordRule", c.uid())) {
                count += g.get("groupId").equals(r.get("groupId")) ? 1 : 0;
            }
            JSONObject o = new JSONObject(g);
            o.put("ruleCount", count);
            shown.add(o);
        }
        return shown;
    }

    private static Map<String, Object> group(ApiServer.Call c, String groupId) {
        for (Map<String, Object> g : groups(c)) {
            if (g.get("groupId").equals(groupId)) {
                return g;
            }
        }
        throw new ApiError(404, "no group " + groupId);
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> r : list) {
            if (value.equals(String.valueOf(r.get(key)))) {
                return r;
            }
        }
        throw new ApiError(404, "no " + key + " " + value);
    }
}
