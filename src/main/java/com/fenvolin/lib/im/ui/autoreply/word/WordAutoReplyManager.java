package com.fenvolin.lib.im.ui.autoreply.word;

import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordCommon;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordGroup;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordListBean;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordRule;

import java.util.List;

/**
 * The keyword auto-reply calls: the switch, the rules of a group (groupId "0" is every group) and
 * the rule groups. Results and errors (19: no permission) go to the callback as the server sends
 * them.
 */
public class WordAutoReplyManager {

    private static final WordAutoReplyManager sInstance = new WordAutoReplyManager();

    public static WordAutoReplyManager getInstance() {
        return sInstance;
    }

    public void getWordAutoReplySwitchStatus(NetworkCallbackFactory.AbsCommonCallback<WordCommon> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createGetWordReplySwitch(), callback);
    }

    public void setWordAutoReplySwitchStatus(int status, NetworkCallbackFactory.AbsCommonCallback<Object> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createSetWordReplySwitch(status), callback);
    }

    public void getWordAutoReplyRuleList(String groupId, int page, int limit, NetworkCallbackFactory.AbsCommonCallback<WordListBean> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createGetWordReplyRuleList(groupId, page, limit), callback);
    }

    /** Adds the rule (empty ruleId) or changes it; the answer carries its ruleId. */
    public void saveWordAutoReplyRule(WordRule rule, NetworkCallbackFactory.AbsCommonCallback<WordCommon> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createSaveWordReplyRule(rule), callback);
    }

    public void deleteWordAutoReplyRule(String groupId, String ruleId, NetworkCallbackFactory.AbsCommonCallback<Object> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createDeleteWordReplyRule(groupId, ruleId), callback);
    }

    public void getWordAutoReplyGroupList(int page, int limit, NetworkCallbackFactory.AbsCommonCallback<List<WordGroup>> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createGetWordReplyGroupList(page, limit), callback);
    }

    public void addWordAutoReplyGroup(String name, NetworkCallbackFactory.AbsCommonCallback<WordCommon> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createAddWordReplyGroup(name), callback);
    }

    public void editWordAutoReplyGroup(String newName, String groupId, NetworkCallbackFactory.AbsCommonCallback<Object> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createEditWordReplyGroup(newName, groupId), callback);
    }

    /** type 1 deletes the group's rules with it; 0 moves them to the default group. */
    public void deleteWordAutoReplyGroup(String groupId, int type, NetworkCallbackFactory.AbsCommonCallback<Object> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createDeleteWordReplyGroup(groupId, type), callback);
    }
}
