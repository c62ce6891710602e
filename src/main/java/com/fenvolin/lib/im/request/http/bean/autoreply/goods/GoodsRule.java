/*
 * Represents an item-based auto-reply rule: the items it covers plus its reply text and picture,
 * and it is Serializable so it can be passed as a whole. Rules compare by ruleId alone and items
 * by itemId alone, so list and set lookups match on id whatever the other fields hold.
 */
package com.fenvolin.lib.im.request.http.bean.autoreply.goods;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsRule implements Serializable {
    public List<GoodsInfo> itemInfos = new ArrayList<>();

    public int size = 0;
    public String text = "";
    public String picture = "";

    /**
     * 图片状态，0：审核中，1：审核通过，2：审核未通过
     */
    public int pictureStatus = 0;

    /**
     * 规则id
     */
    public String ruleId = "";

    /**
     * Hashes only ruleId, which keeps it in step with equals.
     */
    @Override
    public int hashCode() {
        return ruleId.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        GoodsRule info = (GoodsRule) o;
        // Two rules are equal only when both ids are non-empty and the same. A rule with an empty
        // id equals no rule, so lookups through equals miss it.
        if (!TextUtils.isEmpty(ruleId) && !TextUtils.isEmpty(info.ruleId)) {
            return info.ruleId.equals(ruleId);
        }
        return false;
    }


    public static class GoodsInfo implements Serializable {
        public String itemName = "";
        public String itemImage = "";

        public String itemId = "";

        public String itemStatus = "";

        public String price = "";


        @Override
        public int hashCode() {
            return itemId.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            GoodsInfo info = (GoodsInfo) o;
            // Items follow the same rule on itemId: they are equal only when both ids are
            // non-empty and match.
            if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(info.itemId)) {
                return info.itemId.equals(itemId);
            }
            return false;
        }
    }

}
