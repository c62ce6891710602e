package com.fenvolin.lib.im.extension.base;

import android.text.TextUtils;

import com.fenvolin.lib.im.extension.AbsMsgContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 业务文本消息：媒体类型为文本，详情中"type"为展示类型，业务数据以JSON保存在详情的"data"中。
 */
public class BusTextMsgContent extends AbsMsgContent {

    private static final String DATA_KEY = "data";

    public BusTextMsgContent(String text, Map<String, Object> detail) {
        super(text, detail);
    }

    public BusTextMsgContent(String text, Map<String, Object> detail, Map<String, Object> extra) {
        super(text, detail, extra);
    }

    public BusTextMsgContent(int showType, String text) {
        super(text);
        addAttributeToDetail(BaseConfig.MESSAGE_TYPE_TEXT_KEY, showType);
    }

    /** 业务数据，没有或不是JSON时为null */
    public JSONObject getData() {
        Object data = mDetailAttributes == null ? null : mDetailAttributes.get(DATA_KEY);
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        }
        if (data == null || TextUtils.isEmpty(data.toString())) {
            return null;
        }
        try {
            return new JSONObject(data.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /** 合并到业务数据中 */
    public void addDataAttributes(Map<String, Object> attributes) {
        JSONObject data = getData();
        if (data == null) {
            data = new JSONObject();
        }
        try {
            for (Map.Entry<String, Object> entry : attributes.entrySet()) {
                data.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            return;
        }
        addAttributeToDetail(DATA_KEY, data.toString());
    }

    public String getStrPropertyFromData(String key) {
        JSONObject data = getData();
        return data == null || !data.has(key) || data.isNull(key) ? null : data.optString(key);
    }

    @Override
    public int getMediaType() {
        return BaseConfig.MESSAGE_TYPE_TEXT;
    }

    @Override
    public int getShowType() {
        return getIntAttributeFromDetail(BaseConfig.MESSAGE_TYPE_TEXT_KEY, BaseConfig.MESSAGE_TYPE_TEXT);
    }
}
