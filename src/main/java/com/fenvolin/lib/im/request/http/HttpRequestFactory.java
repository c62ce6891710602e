package com.fenvolin.lib.im.request.http;

import com.alibaba.fastjson.JSON;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordRule;
import com.fenvolin.lib.im.request.http.bean.setting.OverstockBean;

import java.util.List;

/**
 * Builds every HTTP request of the IM module. Each request is a Thor call: scope, name and
 * version in the extras and the url path /{scope}/{name}/{version}, relative to the API host the
 * network layer is configured with.
 */
public class HttpRequestFactory {

    /** 0 online; non-zero is pre or daily (those also use the plain database, without WAL). */
    public static int mConnectType = 0;

    private static final String SCOPE_IM = "im";
    private static final String VERSION = "1.0";

    private static HttpRequestProxy.ThorBuilder thor(String name) {
        HttpRequestProxy.ThorBuilder builder = new HttpRequestProxy.ThorBuilder();
        builder.scope(SCOPE_IM).name(name).version(VERSION).url("/" + SCOPE_IM + "/" + name + "/" + VERSION);
        return builder;
    }

    /** Group conversation list, page from 1. */
    public static HttpRequestProxy getGroupList(long uid, int page, int limit, long time) {
        return thor("group.getGroupList").addParam("uid", uid).addParam("page", page)
                .addParam("limit", limit).addParam("time", time).build();
    }

    /** Group messages older than startMsgId (Long.MAX_VALUE = newest). */
    public static HttpRequestProxy createGetGroupHistoryMessage(long uid, long gid, long startMsgId, int count) {
        return thor("group.getHistoryMessage").addParam("uid", uid).addParam("gid", gid)
                .addParam("startMsgId", startMsgId).addParam("count", count).build();
    }

    /** Same as above, identity 1 = only owner and admins ("teachers"), 0 = all. */
    public static HttpRequestProxy createGetGroupHistoryMessageByCondition(long gid, long startMsgId, int count, int identity) {
        return thor("group.getHistoryMessageByCondition").addParam("gid", gid).addParam("startMsgId", startMsgId)
                .addParam("count", count).addParam("identity", identity).build();
    }

    public static HttpRequestProxy createGetGroupMemberInfo(long gid, List<Long> uidList) {
        return thor("group.getMemberInfo").addParam("gid", gid).addParam("uids", uidList).build();
    }

    /** Single-chat messages older than startMsgId (Long.MAX_VALUE = newest). */
    public static HttpRequestProxy getHistoryMessage(long fromUid, long toUid, long startMsgId, int limit,
                                                     boolean isLimitTag, int sourceType) {
        return thor("msg.getHistoryMessage").addParam("fromUid", fromUid).addParam("toUid", toUid)
                .addParam("startMsgId", startMsgId).addParam("limit", limit).addParam("isLimitTag", isLimitTag)
                .addParam("sourceType", sourceType).build();
    }

    /** @-state and unread change of a group after a recalled or deleted message. */
    public static HttpRequestProxy createGroupUpdateStatus(long serverMsgId, long gid) {
        return thor("group.updateStatus").addParam("serverMsgId", serverMsgId).addParam("gid", gid).build();
    }

    public static HttpRequestProxy createCheckShopStatus() {
        return thor("shop.checkStatus").build();
    }

    public static HttpRequestProxy createGetSubAccountList() {
        return thor("subAccount.getList").build();
    }

    public static HttpRequestProxy createFilePublicUrlById(String fileId) {
        return thor("file.getPublicUrl").addParam("fileId", fileId).build();
    }

    /** Stores a file (its bytes in Base64) on the server; the result is its url. */
    public static HttpRequestProxy createUploadFile(String name, String data) {
        return thor("file.upload").addParam("name", name).addParam("data", data).build();
    }

    public static HttpRequestProxy getProductInfoUrl(String productID) {
        return thor("item.getInfo").addParam("itemId", productID).build();
    }

    public static HttpRequestProxy createGetOverstockSwitchStatus() {
        return thor("setting.getSwitchConfig").build();
    }

    /** Turns the backlog-limit switch off. */
    public static HttpRequestProxy createSetOverstockSwitchStatus() {
        return thor("setting.setSwitchConfig").addParam("msgOverStockSwitch", 0).build();
    }

    /** The current (possibly unsaved) configuration; the server answers with the stored one if any. */
    public static HttpRequestProxy createGetOverstockConfig(OverstockBean overstockBean) {
        return thor("setting.getOverstockConfig").addParam("config", JSON.toJSON(overstockBean)).build();
    }

    public static HttpRequestProxy createSetOverstockConfig(OverstockBean overstockBean, List<String> uids) {
        return thor("setting.setOverstockConfig").addParam("config", JSON.toJSON(overstockBean))
                .addParam("uids", uids).build();
    }

    public static HttpRequestProxy createGetOverstockCustomerList() {
        return thor("setting.getOverstockCustomerList").build();
    }

    /** Hands the conversation with toUid from the robot to a person. */
    public static HttpRequestProxy toArtificialService(long toUid) {
        return thor("service.toArtificial").addParam("toUid", toUid).build();
    }

    public static HttpRequestProxy createGetUserNoticeThor(long uid, int type, String loadData) {
        return thor("user.getNotice").addParam("uid", uid).addParam("type", type)
                .addParam("loadData", loadData).build();
    }

    public static HttpRequestProxy openConversation(long toUid, int type) {
        return thor("conversation.open").addParam("toUid", toUid).addParam("type", type).build();
    }

    /** Sticker packs of the face panel: [{groupName, title, zipUrl}]. */
    public static HttpRequestProxy createGetFaceGroupList() {
        return thor("face.getGroupList").build();
    }

    /** Adds a face to the user's custom faces; faceType 1 static, 2 animated. */
    public static HttpRequestProxy createBindCustomFace(long faceId, int faceType, String url) {
        return thor("face.bindCustomFace").addParam("faceId", faceId).addParam("faceType", faceType)
                .addParam("url", url).build();
    }

    /** The reception feature switches (SettingConfigBean). */
    public static HttpRequestProxy createGetSettingConfig() {
        return thor("setting.getSettingConfig").build();
    }

    /** Auto-reply configuration (AutoReplyConfig): greeting, recommendation and questions. */
    public static HttpRequestProxy createGetAutoReplyConfig() {
        return thor("autoReply.getConfig").build();
    }

    public static HttpRequestProxy createSetAutoReplyWelcome(String welcomeMessage) {
        return thor("autoReply.setWelcome").addParam("welcomeMessage", welcomeMessage).build();
    }

    /** Keyword auto-reply: the switch (keywordsAutoReply 0/1), rules by group ("0" all) and groups. */
    public static HttpRequestProxy createGetWordReplySwitch() {
        return thor("wordReply.getSwitch").build();
    }

    public static HttpRequestProxy createSetWordReplySwitch(int status) {
        return thor("wordReply.setSwitch").addParam("keywordsAutoReply", status).build();
    }

    public static HttpRequestProxy createGetWordReplyRuleList(String groupId, int page, int limit) {
        return thor("wordReply.getRuleList").addParam("groupId", groupId).addParam("page", page)
                .addParam("limit", limit).build();
    }

    public static HttpRequestProxy createSaveWordReplyRule(WordRule rule) {
        return thor("wordReply.saveRule").addParam("rule", JSON.toJSON(rule)).build();
    }

    public static HttpRequestProxy createDeleteWordReplyRule(String groupId, String ruleId) {
        return thor("wordReply.deleteRule").addParam("groupId", groupId).addParam("ruleId", ruleId).build();
    }

    public static HttpRequestProxy createGetWordReplyGroupList(int page, int limit) {
        return thor("wordReply.getGroupList").addParam("page", page).addParam("limit", limit).build();
    }

    public static HttpRequestProxy createAddWordReplyGroup(String groupName) {
        return thor("wordReply.addGroup").addParam("groupName", groupName).build();
    }

    public static HttpRequestProxy createEditWordReplyGroup(String groupName, String groupId) {
        return thor("wordReply.editGroup").addParam("groupName", groupName).addParam("groupId", groupId).build();
    }

    /** type 1 deletes the group's rules too; 0 moves them to the default group. */
    public static HttpRequestProxy createDeleteWordReplyGroup(String groupId, int type) {
        return thor("wordReply.deleteGroup").addParam("groupId", groupId).addParam("type", type).build();
    }

    /** Group-buy goods of the current shop, picked in the chat "+" panel (GroupGoodsListBean). */
    public static HttpRequestProxy createGetGroupGoodsList() {
        return thor("groupGoods.getList").build();
    }

    /** Orders of a buyer in the shop, one of which is sent into the chat (SendOrderListBean). */
    public static HttpRequestProxy createGetSendOrderList(String shopId, String buyerId, long contactId) {
        return thor("order.getBuyerOrderList").addParam("shopId", shopId).addParam("buyerId", buyerId)
                .addParam("contactId", contactId).build();
    }

    /** The seller's answer to a buyer's order change (type 1: accept); answers 0 done, 1 too late, 2 done before. */
    public static HttpRequestProxy createSellerCheckOrderStatus(int type, long buyerUid, String buyerUserId, String oldInfo,
                                                                String newInfo, long serverMsgId, String orderId) {
        return thor("order.sellerCheckStatus").addParam("type", type).addParam("buyerUid", buyerUid)
                .addParam("buyerUserId", buyerUserId).addParam("oldInfo", oldInfo).addParam("newInfo", newInfo)
                .addParam("serverMsgId", serverMsgId).addParam("orderId", orderId).build();
    }

    /** The seller's evaluation of a customer (EvaluateBean), and saving one (grade 1-3). */
    public static HttpRequestProxy createGetCustomerEvaluate(long toUid) {
        return thor("customer.getEvaluate").addParam("toUid", toUid).build();
    }

    public static HttpRequestProxy createSaveCustomerEvaluate(long toUid, int grade) {
        return thor("customer.saveEvaluate").addParam("toUid", toUid).addParam("grade", grade).build();
    }
}
