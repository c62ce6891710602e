/*
 * Message content for an order return-visit card, kept in the inherited detail attribute map. Show
 * type and summary come from detail attributes. Two attributes hold JSON text: "data" is read and
 * rewritten key by key, and "jumpContext" supplies the link text and URL used by the card. The
 * JSON readers swallow parse errors and return null.
 */
package com.fenvolin.lib.im.extension.shop;

import android.text.TextUtils;

import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnVisitMsgContent extends AbsMsgContent {

    public ReturnVisitMsgContent(String title, Map<String, Object> attributes) {
        super(title, attributes);
    }

    public ReturnVisitMsgContent(String title,
                                 Map<String, Object> attributes, Map<String, Object> extraInfo) {
        super(title, attributes, extraInfo);
    }

    @Override
    public int getMediaType() {
        // Fixed media type 101; getShowType also falls back to it when the show type attribute is
        // not a number.
        return 101;
    }

    @Override
    public int getShowType() {
        // Show type is 0 when "return_visit_type" is absent or empty, its integer value when it
        // parses, and the media type otherwise, e.g. "2" gives 2 and "x" gives 101.
        int showType = 0;
        String strData = getStrAttributeFromDetail("return_visit_type");
        if (!TextUtils.isEmpty(strData)) {
            try {
                showType = Integer.parseInt(strData);
            } catch (NumberFormatException e) {
                showType = getMediaType();
            }
        }
        return showType;
    }

    @Override
    public String getSummary() {
        String summary = getStrAttributeFromDetail("title");
        int showType = getShowType();
        if (showType == 1 ||
                showType == 2) {
            summary = getStrAttributeFromDetail("title");
        }
        // An empty or missing title yields a fixed bracketed placeholder label instead.
        if (TextUtils.isEmpty(summary)) {
            return "[订单回访]";
        }
        return summary;
    }

    /**
     * Returns false for an empty key or value, or when the stored "data" text is not a JSON
     * object; otherwise adds or replaces the key and writes the whole object back as a string.
     */
    public boolean addAttributeToData(String attributeKey, String attributeValue) {
        if (TextUtils.isEmpty(attributeKey) || TextUtils.isEmpty(attributeValue)) {
            return false;
        }
        try {
            String strDetail = getStrAttributeFromDetail("data");
            JSONObject dataObject = null;
            if (TextUtils.isEmpty(strDetail)) {
                dataObject = new JSONObject();
            } else {
                dataObject = new JSONObject(strDetail);
            }
            dataObject.put(attributeKey, attributeValue);
            addAttributeToDetail("data", dataObject.toString());
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    public String getAttributeFromData(String attributeKey) {
        String data = null;
        try {
            String strDetail = getStrAttributeFromDetail("data");
            // Null or empty "data" is returned unchanged, a missing key gives an empty string from
            // optString, and malformed JSON leaves null.
            if (TextUtils.isEmpty(strDetail)) {
                return strDetail;
            }
            JSONObject jsonObject = new JSONObject(strDetail);
            data = jsonObject.optString(attributeKey);
        } catch (Exception e) {

        }
        return data;
    }

    public String getJumpContentText() {
        String data = null;
        try {
            // Same handling as getAttributeFromData, applied to the "text" field of the
            // "jumpContext" object.
            String strDetail = getStrAttributeFromDetail("jumpContext");
            if (TextUtils.isEmpty(strDetail)) {
                return strDetail;
            }
            JSONObject jsonObject = new JSONObject(strDetail);
            data = jsonObject.optString("text");
        } catch (Exception e) {

        }
        return data;
    }


    public String getJumpContentUrl() {
        String data = null;
        try {
            String strDetail = getStrAttributeFromDetail("jumpContext");
            if (TextUtils.isEmpty(strDetail)) {
                return strDetail;
            }
            JSONObject jsonObject = new JSONObject(strDetail);
            data = jsonObject.optString("url");
        } catch (Exception e) {

        }
        return data;
    }
}
