/*
 * Card message content that keeps card fields as attributes in the detail map (card_type, title,
 * text, pic_url, jump_url, head_url, order ids), with extra fields packed as a JSON string under
 * the detail key "data". getShowType parses card_type and maps it through IMClientConfManager, and
 * getSummary picks a label from that mapped type. CardBean converts both ways: setCardBean writes
 * non-empty bean fields into attributes, and getCardBean reads them back into a fresh bean.
 */
package com.fenvolin.lib.im.extension.common;

import android.text.TextUtils;

import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片消息
 * <p/>
 * 根据具体的卡片格式来决定MsgContent内部需要包含哪些属性字段，使用detail attributes保存卡片属性，data attributes保存扩展属性
 * <p/>
 */
public class CardMsgContent extends AbsMsgContent {

    public CardMsgContent(CardBean cardBean) {
        super();
        this.setCardBean(cardBean);
    }

    public CardMsgContent(String msgBody, CardBean cardBean) {
        super(msgBody);
        this.setCardBean(cardBean);
    }

    public CardMsgContent(String msgBody, Map<String, Object> detailAttributes) {
        super(msgBody, detailAttributes);
    }

    public CardMsgContent(String msgBody, Map<String, Object> detailAttributes, Map<String, Object> dataAttributes) {
        super(msgBody, detailAttributes, dataAttributes);
    }

    @Override
    public int getShowType() {
        // A missing, empty or non-numeric card_type becomes 0 before mapping; for example "abc"
        // fails to parse and 0 is mapped.
        String typeStr = getStrAttributeFromDetail("card_type");
        int type = 0;
        if (!TextUtils.isEmpty(typeStr)) {
            try {
                type = Integer.parseInt(typeStr);
            } catch (NumberFormatException e) {
            }
        }
        return IMClientConfManager.getCardTypeMsgShowType(type);
    }

    @Override
    public String getSummary() {

        // Some show types get a fixed label, the listed group uses the parent's summary, and 101
        // prefers the "summary" entry in the data JSON with a fixed label as fallback.
        switch (getShowType()) {
            case 66:
                return "[订单链接]";
            case 75:
                return "[满意度评价]";
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 16:
            case 71:
                return super.getSummary();
            case 10000005:
                return "[优惠券]";
            case 100:
                return "[积分红包]";
            case 101:
                String summary = getAttributeFromData("summary");
                if (TextUtils.isEmpty(summary)) {
                    return "[店铺专享红包]";
                } else {
                    return summary;
                }
            default:
                // Any other type falls back from title to text to the message body, and may return
                // empty when all three are empty.
                String title = getStrAttributeFromDetail("title");
                if (TextUtils.isEmpty(title)) {
                    title = getStrAttributeFromDetail("text");
                }
                if (TextUtils.isEmpty(title)) {
                    title = getMsgBodyData();
                }
                return title;
        }

    }

    /**
     * The raw type is written under card_type; getShowType maps it through IMClientConfManager, so
     * it may return a different value.
     */
    public void setDataShowType(int type) {
        addAttributeToDetail("card_type", type);
    }

    /**
     * cardType holds the mapped show type rather than the raw card_type, so passing this bean back
     * into setCardBean can store a different card_type.
     */
    public CardBean getCardBean() {
        CardBean cardBean = new CardBean();
        cardBean.cardType = getShowType();
        cardBean.msgTitle = getStrAttributeFromDetail("title");
        cardBean.msgContent = getStrAttributeFromDetail("text");
        cardBean.msgIcon = getStrAttributeFromDetail("pic_url");
        cardBean.msgSub = getMsgSub();
        cardBean.jumpUrl = getStrAttributeFromDetail("jump_url");
        return cardBean;
    }

    private void setCardBean(CardBean cardBean) {
        // A null bean leaves every attribute and the message body unchanged.
        if (cardBean == null) {
            return;
        }
        addAttributeToDetail("card_type", cardBean.cardType);
        // Empty fields are skipped, so existing attributes are never overwritten with blanks.
        if (!TextUtils.isEmpty(cardBean.msgIcon)) {
            addAttributeToDetail("pic_url", cardBean.msgIcon);
        }
        if (!TextUtils.isEmpty(cardBean.msgTitle)) {
            addAttributeToDetail("title", cardBean.msgTitle);
        }
        if (!TextUtils.isEmpty(cardBean.msgContent)) {
            addAttributeToDetail("text", cardBean.msgContent);
        }
        if (!TextUtils.isEmpty(cardBean.jumpUrl)) {
            addAttributeToDetail("jump_url", cardBean.jumpUrl);
        }
        if (!TextUtils.isEmpty(cardBean.msgSub)) {
            addAttributeToData("subTitle", cardBean.msgSub);
        }
        // This runs after the attributes are written because getSummary reads them; the body is
        // filled only when empty, falling back to the jump URL when the summary is empty.
        if (TextUtils.isEmpty(mMsgBody)) {
            if (TextUtils.isEmpty(getSummary())) {
                mMsgBody = cardBean.jumpUrl;
            } else {
                mMsgBody = getSummary();
            }
        }
    }

    public boolean addAttributeToData(String key, String value) {
        // Read-modify-write of the "data" JSON string: for example, data {"a":"1"} plus ("b","2")
        // is stored back holding both keys. An empty key or value returns false without writing
        // anything, and data that is not valid JSON returns false and stays unchanged.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            try {
                String data = getStrAttributeFromDetail("data");
                JSONObject json;
                if (TextUtils.isEmpty(data)) {
                    json = new JSONObject();
                } else {
                    json = new JSONObject(data);
                }
                json.put(key, value);
                addAttributeToDetail("data", json.toString());
                return true;
            } catch (JSONException e) {
                return false;
            }
        }

        return false;
    }

    public String getAttributeFromData(String key) {
        try {
            String data = getStrAttributeFromDetail("data");
            // Null or empty data is returned as it is; unparseable data gives null, and a missing
            // key gives the empty string from optString.
            if (TextUtils.isEmpty(data)) {
                return data;
            }
            JSONObject json = new JSONObject(data);
            return json.optString(key);
        } catch (Exception e) {
            return null;
        }
    }

    public String getMsgTitle() {
        return getStrAttributeFromDetail("title");
    }

    public String getMsgText() {
        return getStrAttributeFromDetail("text");
    }

    public String getMsgSub() {
        return getAttributeFromData("subTitle");
    }

    public String getMsgPicUrl() {
        return getStrAttributeFromDetail("pic_url");
    }

    public String getMsgHeadUrl() {
        return getStrAttributeFromDetail("head_url");
    }

    public String getMsgJumpUrl() {
        return getStrAttributeFromDetail("jump_url");
    }

    public String getOrderId() {
        // Tries four places in order: detail order_id, detail orderId, data order_id, then data
        // orderId.
        String orderId = getStrAttributeFromDetail("order_id");
        if (TextUtils.isEmpty(orderId)) {
            orderId = getStrAttributeFromDetail("orderId");
        }
        if (TextUtils.isEmpty(orderId)) {
            orderId = getAttributeFromData("order_id");
        }
        if (TextUtils.isEmpty(orderId)) {
            orderId = getAttributeFromData("orderId");
        }
        return orderId;
    }

    @Override
    public int getMediaType() {
        // Every card reports the same media type, whatever its show type.
        return 8;
    }

    /**
     * Plain field holder that setCardBean writes from and getCardBean fills.
     */
    public static class CardBean {
        public int cardType;
        public String msgTitle;
        public String msgContent;
        public String msgSub;
        public String msgIcon;
        public String jumpUrl;
    }
}
