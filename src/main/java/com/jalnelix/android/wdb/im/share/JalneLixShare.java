/*
 * Serializable share payload handed to the share-contacts screen, with content fields fixed at
 * build time through Builder. toName, toAvatar and toUid are not set by the builder and stay
 * mutable. FixTag holds a label and sub text, with presets for shop, group and product shares.
 */
package com.jalnelix.android.wdb.im.share;

import com.qualator.framework.annotation.Export;

import java.io.Serializable;

@Export
public class JalneLixShare implements Serializable {
    private static final long serialVersionUID = -2986182530994871694L;
    public final String picUrl;
    // 商品，店铺，小组等tag
    public final FixTag tag;
    public final String content;
    public final String jumpUrl;
    // 是否圆形
    public final boolean imageCircle;

    /**
     * These stay null or 0 after build() until assigned directly on the instance.
     */
    public String toName;
    public String toAvatar;
    public long toUid;


    /**
     * Private, so build() is the only way to create an instance; it copies the five builder
     * values, so later builder changes do not affect it.
     */
    private JalneLixShare(Builder builder) {
        this.picUrl = builder.picUrl;
        this.tag = builder.tag;
        this.content = builder.content;
        this.jumpUrl = builder.jumpUrl;
        this.imageCircle = builder.imageCircle;
    }


    @Export
    public static final class Builder {
        public String picUrl;
        public FixTag tag;
        public String content;
        public String jumpUrl;
        public boolean imageCircle;


        public Builder setImageCircle(boolean imageCircle) {
            this.imageCircle = imageCircle;
            return this;
        }

        public Builder setPicUrl(String picUrl) {
            this.picUrl = picUrl;
            return this;
        }

        public Builder setTag(FixTag tag) {
            this.tag = tag;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
            return this;
        }


        /**
         * No validation happens here. JalneLixShareHelper refuses a share whose jumpUrl or tag is
         * null.
         */
        public JalneLixShare build() {
            return new JalneLixShare(this);
        }

    }


    @Export
    public static class FixTag implements Serializable {

        private static final long serialVersionUID = -7196315261800401324L;

        public String tag;
        public String subContent;

        public FixTag(String tag, String subContent) {
            this.tag = tag;
            this.subContent = subContent;
        }

        public static FixTag getShopTag() {
            return new FixTag("店铺", "进来逛逛这家店吧！");
        }

        public static FixTag getGroupTag() {
            return new FixTag("分享加入小组", "邀请你加入");
        }

        /**
         * For products the sub content is the price string as given, with no formatting applied.
         */
        public static FixTag getProductTag(String price) {
            return new FixTag("商品", price);
        }

        public static FixTag getShareTag(String tag, String cotent) {
            return new FixTag(tag, cotent);
        }
    }
}
