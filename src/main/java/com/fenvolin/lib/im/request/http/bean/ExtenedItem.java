/*
 * Describes one customer-service function entry and converts it to and from a JSON string.
 * toJsonString writes the fields under their own names, and toExtendItemObject reads the same keys
 * back. Parsing never throws: errors are logged and the partly filled object is returned.
 */
package com.fenvolin.lib.im.request.http.bean;

import android.text.TextUtils;

import com.fenvolin.lib.im.util.IMLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客服功能对象
 */
public class ExtenedItem {
    public String iconId; // 描述图标
    public String name; // 功能项名称
    public String newFlag;
    public String type;
    public String url;
    public String clickUrl;
    public String urlV1;
    public String clickUrlV1;
    public boolean showPrompt; //是否显示提示语气泡
    public String prompt;//提示语
    public ArrayList<String> jumpUrl;

    /**
     * Null field values are not written, because JSONObject.put with a null value removes the key.
     * Any exception is swallowed, and the JSON built so far is returned.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("iconId", iconId);
            jsonObject.put("name", name);
            jsonObject.put("newFlag", newFlag);
            jsonObject.put("type", type);
            jsonObject.put("url", url);
            jsonObject.put("clickUrl", clickUrl);
            jsonObject.put("urlV1", urlV1);
            jsonObject.put("clickUrlV1", clickUrlV1);
            jsonObject.put("showPrompt",showPrompt);
            jsonObject.put("prompt",prompt);
            // jumpUrl is written only when non-null, so a null list and a missing key look the
            // same to toExtendItemObject.
            if(jumpUrl != null) {
                JSONArray jsonArray = new JSONArray();
                for(String item : jumpUrl) {
                    jsonArray.put(item);
                }
                jsonObject.put("jumpUrl", jsonArray);
            }
        } catch (Exception exp) {
        }
        return jsonObject.toString();
    }

    public static ExtenedItem toExtendItemObject(String extendItemJsonStr) {
        // Null or "" gives null. Any other input returns an object, even when it is not valid
        // JSON; in that case every field keeps its default (null or false).
        if (TextUtils.isEmpty(extendItemJsonStr)) {
            return null;
        }
        ExtenedItem extenedItem = new ExtenedItem();
        try {
            JSONObject jsonObject = new JSONObject(extendItemJsonStr);
            // Missing string keys become "" here, unlike a freshly constructed item, where they
            // are null.
            extenedItem.iconId = jsonObject.optString("iconId", "");
            extenedItem.name = jsonObject.optString("name", "");
            extenedItem.newFlag = jsonObject.optString("newFlag", "");
            extenedItem.type = jsonObject.optString("type", "");
            extenedItem.url = jsonObject.optString("url", "");
            extenedItem.clickUrl = jsonObject.optString("clickUrl", "");
            extenedItem.urlV1 = jsonObject.optString("urlV1", "");
            extenedItem.clickUrlV1 = jsonObject.optString("clickUrlV1", "");
            extenedItem.showPrompt = jsonObject.optBoolean("showPrompt", false);
            extenedItem.prompt = jsonObject.optString("prompt", "");
            // getJSONArray throws when jumpUrl is missing, so such input leaves jumpUrl null. It
            // is read last so the fields above are already filled.
            JSONArray jsonArray = jsonObject.getJSONArray("jumpUrl");
            extenedItem.jumpUrl = new ArrayList<>();
            for(int i = 0; i < jsonArray.length(); i++) {
                // A non-string element throws ClassCastException. The list then keeps only the
                // elements before it, because it was assigned to the field before the loop.
                extenedItem.jumpUrl.add((String)jsonArray.get(i));
            }
        } catch (Exception e) {
            IMLog.warn("解析配置出错" + e.getMessage());
        }
        return extenedItem;
    }
}
