// Stand-in for the maker's route library (com.jalnelix.android.wdb.route): typed page routes. The chat, chat
// history and block list pages are this module's activities and open; the host app's pages (shop, goods,
// profile, home, ...) go to Nav, which opens them only if an activity of the app serves them.
package com.jalnelix.android.wdb.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class WDBRoute {
    private static final String ACTIVITY_PACKAGE = "com.jalnelix.android.wdb.im.ui.activity.";

    private static Map<String, String> toStrings(Map<String, ?> params) {
        Map<String, String> result = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                result.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        return result;
    }

    private static void openModulePage(Context context, String activity, String page, Map<String, ?> params, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RouteUtils.getRouteURL(page, toStrings(params))));
        intent.setClassName(context, ACTIVITY_PACKAGE + activity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void openHostPage(Context context, String page, Map<String, ?> params) {
        RouteUtils.route(context, RouteUtils.getRouteURL(page, toStrings(params)));
    }

    public static void imChatDetail(Context context, Map<String, String> params, Bundle extras) {
        openModulePage(context, "IMChatFilterActivity", "im_chat_detail", params, extras);
    }

    public static void imChatHistory(Context context, Map<String, ?> params) {
        openModulePage(context, "IMChatHistoryActivity", "im_chat_history", params, null);
    }

    public static void imBlockList(Context context) {
        openModulePage(context, "IMBlockListActivity", "im_block_list", null, null);
    }

    public static void shopDetail(Context context, Map<String, ?> params) {
        openHostPage(context, "shop_detail", params);
    }

    public static void goodsDetail(Context context, Map<String, ?> params) {
        openHostPage(context, "goods_detail", params);
    }

    public static void backUserList(Context context, Map<String, ?> params) {
        openHostPage(context, "back_user_list", params);
    }

    public static void home(Context context, String tab) {
        Map<String, String> params = new HashMap<>();
        params.put("tab", tab);
        openHostPage(context, "home", params);
    }

    public static void personalProfile(Context context, String userId, String sourceType) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("sourceType", sourceType);
        openHostPage(context, "seller_profile", params);
    }

    public static void syveVan(Context context, String groupId, String shopId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("shopId", shopId);
        params.put("token", token);
        openHostPage(context, "category_shop", params);
    }
}
