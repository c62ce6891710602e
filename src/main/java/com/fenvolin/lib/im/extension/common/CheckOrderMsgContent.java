/*
 * Wraps an order-check card message whose fields are string entries in the detail map inherited
 * from AbsMsgContent. Most getters read a single key. getNewInfo and getOldInfo either return the
 * raw JSON or format it as name, tel and address, and getAttributeFromData reads a key from a
 * nested data JSON string. getShowType turns card_type into a show type through
 * IMClientConfManager, and getSummary picks a bracketed preview label from that show type.
 */
package com.fenvolin.lib.im.extension.common;

import android.text.TextUtils;

import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrderMsgContent extends AbsMsgContent {
    public String getBuyerTitle() {

        return getStrAttributeFromDetail("buyerTitle");
    }


    public String getSellerTitle() {
        return getStrAttributeFromDetail("sellerTitle");
    }

    public String getRealTitle() {
        return getStrAttributeFromDetail("realTitle");
    }

    public String getSubTitle() {
        return getStrAttributeFromDetail("subTitle");
    }

    /**
     * With format false the raw string comes back as stored. With format true an empty value gives
     * "", and a string that fails to parse also gives "" because nothing was appended. Missing
     * keys become empty strings, so {"name":"A"} gives "A" followed by three spaces.
     */
    public String getNewInfo(boolean format) {
        String newInfoStr = getStrAttributeFromDetail("newInfo");
        if (!format) {
            return newInfoStr;
        }
        if (TextUtils.isEmpty(newInfoStr)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        JSONObject json = null;
        try {
            json = new JSONObject(newInfoStr);
            sb.append(json.optString("name"));
            sb.append(" ");
            sb.append(json.optString("tel"));
            sb.append(" ");
            sb.append(json.optString("address"));
            sb.append(" ");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * This follows the same rules as getNewInfo, but reads the oldInfo key.
     */
    public String getOldInfo(boolean format) {
        String oldInfoStr = getStrAttributeFromDetail("oldInfo");
        if (!format) {
            return oldInfoStr;
        }
        if (TextUtils.isEmpty(oldInfoStr)) {
            return "";
        }
        JSONObject json = null;
        StringBuilder sb = new StringBuilder();
        try {
            json = new JSONObject(oldInfoStr);
            sb.append(json.optString("name"));
            sb.append(" ");
            sb.append(json.optString("tel"));
            sb.append(" ");
            sb.append(json.optString("address"));
            sb.append(" ");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public String getJumpUrl() {
        return getStrAttributeFromDetail("jump_url");
    }

    public String getOrderPic() {
        return getStrAttributeFromDetail("pic_url");
    }

    public String getOrderPics() {
        return getStrAttributeFromDetail("pic_list_url");
    }

    public String getOrderId() {
        return getStrAttributeFromDetail("order_id");
    }

    public String getOrderUrl() {
        return getStrAttributeFromDetail("jump_url");
    }

    public String getOrderTitle() {
        return getStrAttributeFromDetail("text");
    }

    /**
     * The two values are joined with a full-width comma, so "a" and "b" give "a，b".
     */
    public String getOrderDesc() {
        return getStrAttributeFromDetail("subText")+"，"
                + getStrAttributeFromDetail("realCost");
    }

    public String getOrderName() {
        return getStrAttributeFromDetail("buyerName");
    }

    public String getOrderTel() {
        return getStrAttributeFromDetail("buyerTel");
    }

    public String getOrderAddress() {
        return getStrAttributeFromDetail("buyerAdd");
    }

    public String getBuyerUserId() {
        return getStrAttributeFromDetail("buyerUserid");
    }

    public String getSellerUserId() {
        return getStrAttributeFromDetail("sellerUserid");
    }

    /**
     * This returns 0 when status is absent, and the item view treats only 1 as confirmed.
     */
    public int getOrderStatus() {
        return getIntAttributeFromDetail("status",0);
    }

    /**
     * An empty or absent data value is returned unchanged. A parse failure returns null, and a key
     * missing from the parsed object returns "" from optString.
     */
    public String getAttributeFromData(String key) {
        try {
            String dataStr = getStrAttributeFromDetail("data");
            if (TextUtils.isEmpty(dataStr)) {
                return dataStr;
            }
            JSONObject jsonObject = new JSONObject(dataStr);
            return jsonObject.optString(key);
        } catch (Exception e) {
            return null;
        }
    }

    public CheckOrderMsgContent(String content, Map<String, Object> detailMap) {
        super(content, detailMap, null);
    }

    public CheckOrderMsgContent() {

    }

    @Override
    public int getMediaType() {
        return 8;
    }

    @Override
    public String getSummary() {
        // Any show type other than 69 and 70 falls back to the same label as 68.
        switch (getShowType()){
            case 68:
                return "[订单核对信息]";
            case 69:
                return "[买家申请修改订单信息]";
            case 70:
                return "[订单信息已被商家修改]";
            default:
                return "[订单核对信息]";
        }
    }

    @Override
    public int getShowType() {
        // An empty or non-numeric card_type leaves the value at 0, and 0 is still passed to the
        // mapping.
        String cardType = getStrAttributeFromDetail("card_type");
        int cardTypeInt = 0;
        if (!TextUtils.isEmpty(cardType)) {
            try {
                cardTypeInt = Integer.parseInt(cardType);
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return IMClientConfManager.getCardTypeMsgShowType(cardTypeInt);
    }
}
