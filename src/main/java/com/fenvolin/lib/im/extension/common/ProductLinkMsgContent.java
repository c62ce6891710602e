/*
 * Message content for a shared product link, where the summary text is the product link and the
 * product fields travel in two maps, data and extra. Built from a Product, it fills both maps;
 * built from a received summary and data, it copies data into extra when no extra was given.
 * getProduct reads only from extra, so extra is what the rest of the code sees. getSummary falls
 * back to the link in data when the summary is empty.
 */
package com.fenvolin.lib.im.extension.common;

import android.text.TextUtils;

import com.fenvolin.lib.im.extension.base.BusTextMsgContent;
import com.fenvolin.lib.im.util.IMBusBean.Product;

import java.util.HashMap;
import java.util.Map;

public class ProductLinkMsgContent extends BusTextMsgContent {

    /**
     * 已经包含了ProductLinkContent中的扩展信息
     */
    public ProductLinkMsgContent(int chatType, Product product) {
        super(chatType, product.productLink);

        // The data map gets only non-empty fields, so an absent key means the field was null or
        // empty.
        Map<String, Object> dataMap = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(product.productID))
            dataMap.put("productID", product.productID);
        if (!TextUtils.isEmpty(product.productLink))
            dataMap.put("productLink", product.productLink);
        if (!TextUtils.isEmpty(product.productName))
            dataMap.put("productName", product.productName);
        if (!TextUtils.isEmpty(product.shopName))
            dataMap.put("shopName", product.shopName);
        if (!TextUtils.isEmpty(product.price))
            dataMap.put("productPrice", product.price);
        if (!TextUtils.isEmpty(product.productUrl))
            dataMap.put("productUrl", product.productUrl);
        addDataAttributes(dataMap);

        // Unlike data, extra is given all six keys, null or empty values included.
        Map<String, Object> extraMap = new HashMap<String, Object>();
        extraMap.put("productID", product.productID);
        extraMap.put("productLink", product.productLink);
        extraMap.put("productName", product.productName);
        extraMap.put("shopName", product.shopName);
        extraMap.put("productPrice", product.price);
        extraMap.put("productUrl", product.productUrl);
        addAllExtraAttributes(extraMap);
    }

    public ProductLinkMsgContent(String summary, Map<String, Object> data) {
        this(summary, data, null);
    }

    /**
     * 如果传入的extra为空，尝试读取data中product对应的字段
     */
    public ProductLinkMsgContent(String summary, Map<String, Object> data, Map<String, Object> extra) {
        super(summary, data, extra);

        // A supplied extra is taken as is; only a missing extra is rebuilt from data, and empty
        // values are skipped. Example: data holding only productID and productLink yields an extra
        // with those two keys, and getProduct then leaves the other four fields at whatever
        // getStrAttributeFromExtra returns for a missing key.
        if (extra == null && data != null) {
            String productID = getStrPropertyFromData("productID");
            String productLink = getStrPropertyFromData("productLink");
            String productName = getStrPropertyFromData("productName");
            String shopName = getStrPropertyFromData("shopName");
            String productPrice = getStrPropertyFromData("productPrice");
            String productUrl = getStrPropertyFromData("productUrl");

            if (!TextUtils.isEmpty(productID))
                addAttributeToExtra("productID", productID);
            if (!TextUtils.isEmpty(productLink))
                addAttributeToExtra("productLink", productLink);
            if (!TextUtils.isEmpty(productName))
                addAttributeToExtra("productName", productName);
            if (!TextUtils.isEmpty(shopName))
                addAttributeToExtra("shopName", shopName);
            if (!TextUtils.isEmpty(productPrice))
                addAttributeToExtra("productPrice", productPrice);
            if (!TextUtils.isEmpty(productUrl))
                addAttributeToExtra("productUrl", productUrl);
        }
    }

    /**
     * Builds a new Product on each call from extra, never from data; the price is stored under the
     * key productPrice.
     */
    public Product getProduct() {
        Product product = new Product();
        product.productID = getStrAttributeFromExtra("productID");
        product.productLink = getStrAttributeFromExtra("productLink");
        product.productName = getStrAttributeFromExtra("productName");
        product.shopName = getStrAttributeFromExtra("shopName");
        product.price = getStrAttributeFromExtra("productPrice");
        product.productUrl = getStrAttributeFromExtra("productUrl");
        return product;
    }

    @Override
    public String getSummary() {
        String summary = super.getSummary();
        if (TextUtils.isEmpty(summary)) {
            summary = getStrPropertyFromData("productLink");
        }
        return summary;
    }
}
