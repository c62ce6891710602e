package com.fenvolin.lib.im;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 功能描述：会话来源（从订单或商品进入聊天），保存在 recentcontact.rc_message_source
 */
public class IMMessageSource implements Serializable {

    /** 1：订单 2：商品 */
    public int mType;
    public String mID;
    public long mTimeStamp;
    public long fromUid;
    public Order mOrder;
    public Product mProduct;

    public static class Order implements Serializable {
        public String mOrderRecipients;
        public String mOrderTime;
        public String mImageUrl;
        public String mOrderStatus;
        public String mJumpUrl;
    }

    public static class Product implements Serializable {
        public String mProductTitle;
        public String mProductPrice;
        public String mImageUrl;
        public String mJumpUrl;
        public String mShopId;
        public String mId;
        public int status;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", mType);
            json.put("id", mID);
            json.put("timeStamp", mTimeStamp);
            json.put("fromUid", fromUid);
            if (mOrder != null) {
                JSONObject order = new JSONObject();
                order.put("recipients", mOrder.mOrderRecipients);
                order.put("time", mOrder.mOrderTime);
                order.put("imageUrl", mOrder.mImageUrl);
                order.put("status", mOrder.mOrderStatus);
                order.put("jumpUrl", mOrder.mJumpUrl);
                json.put("order", order);
            }
            if (mProduct != null) {
                JSONObject product = new JSONObject();
                product.put("title", mProduct.mProductTitle);
                product.put("price", mProduct.mProductPrice);
                product.put("imageUrl", mProduct.mImageUrl);
                product.put("jumpUrl", mProduct.mJumpUrl);
                product.put("shopId", mProduct.mShopId);
                product.put("id", mProduct.mId);
                product.put("status", mProduct.status);
                json.put("product", product);
            }
        } catch (Exception e) {
            // values are plain, nothing to do
        }
        return json;
    }

    public String toJsonString() {
        return toJsonObject().toString();
    }

    /** 解析失败或为空时返回 null */
    public static IMMessageSource parseJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            IMMessageSource source = new IMMessageSource();
            source.mType = json.optInt("type");
            source.mID = json.optString("id", null);
            source.mTimeStamp = json.optLong("timeStamp");
            source.fromUid = json.optLong("fromUid");
            JSONObject order = json.optJSONObject("order");
            if (order != null) {
                source.mOrder = new Order();
                source.mOrder.mOrderRecipients = order.optString("recipients", null);
                source.mOrder.mOrderTime = order.optString("time", null);
                source.mOrder.mImageUrl = order.optString("imageUrl", null);
                source.mOrder.mOrderStatus = order.optString("status", null);
                source.mOrder.mJumpUrl = order.optString("jumpUrl", null);
            }
            JSONObject product = json.optJSONObject("product");
            if (product != null) {
                source.mProduct = new Product();
                source.mProduct.mProductTitle = product.optString("title", null);
                source.mProduct.mProductPrice = product.optString("price", null);
                source.mProduct.mImageUrl = product.optString("imageUrl", null);
                source.mProduct.mJumpUrl = product.optString("jumpUrl", null);
                source.mProduct.mShopId = product.optString("shopId", null);
                source.mProduct.mId = product.optString("id", null);
                source.mProduct.status = product.optInt("status");
            }
            return source;
        } catch (Exception e) {
            return null;
        }
    }
}
