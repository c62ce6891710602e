/*
 * Settings for one image display: URL, size, caching flags, corner radius, padding, circle crop,
 * an optional bitmap processor and extras. Instances are built only through ImageOptionsBuilder,
 * which copies its fields in one step. BaseImageLoader.display may rewrite the URL in place, and
 * DefaultImageLoader reads the loading resource.
 */
package com.fenvolin.lib.im.image;

import android.graphics.Bitmap;

import com.fenvolin.lib.im.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片配置项
 */
public class ImageOptions {

    /**
     * 加载中的提示
     */
    private int loadingResId = R.color.im_chat_bg;

    /**
     * 图片地址
     */
    private String imageUrl;

    /**
     * 宽度
     */
    private int width;

    /**
     * 高度
     */
    private int height;

    /**
     * 是否需要缓存至内存
     */
    private boolean cacheInMemory = false;

    /**
     * 是否需要缓存至硬盘
     */
    private boolean cacheOnDisk = false;

    /**
     * 特定的图片处理器
     */
    private BitmapProcessor processor;

    /**
     * 圆角的弧度
     */
    private int cornerRadius;

    /**
     * 左边距
     */
    private float paddingLeft;

    /**
     * 上边距
     */
    private float paddingTop;

    /**
     * 右边距
     */
    private float paddingRight;

    /**
     * 下边距
     */
    private float paddingBottom;

    /**
     * 是否需要剪切成圆形
     */
    private boolean circleCrop = false;

    /**
     * 额外参数
     */
    private Map<String, Object> extras = new HashMap<>();

    private ImageOptions() {

    }

    /**
     * Copies every builder field. The builder's int paddings widen to float. The extras map is
     * shared rather than copied, so options built from one builder use the same map. loadingResId
     * is overwritten with the builder's value, whose default is 0, so the field initialiser's
     * colour resource never survives a build.
     */
    private ImageOptions(ImageOptionsBuilder builder) {

        this.imageUrl = builder.imageUrl;
        this.width = builder.width;
        this.height = builder.height;
        this.cacheInMemory = builder.cacheInMemory;
        this.loadingResId = builder.loadingResId;
        this.cacheOnDisk = builder.cacheOnDisk;
        this.processor = builder.processor;
        this.cornerRadius = builder.cornerRadius;
        this.paddingLeft = builder.paddingLeft;
        this.paddingTop = builder.paddingTop;
        this.paddingRight = builder.paddingRight;
        this.paddingBottom = builder.paddingBottom;
        this.circleCrop = builder.circleCrop;
        this.extras = builder.extras;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * A value of 0 or less makes DefaultImageLoader fall back to its transparent drawable.
     */
    public int getLoadingResId() {
        return this.loadingResId;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * MessageBar sets this from its mention flag, so only banners that show a mention request disk
     * caching.
     */
    public boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    public BitmapProcessor getProcessor() {
        return processor;
    }

    /**
     * MessageBar supplies a pixel value converted from 6 dp.
     */
    public int getCornerRadius() {
        return cornerRadius;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }


    /**
     * 图片处理的回调接口
     */

    public interface BitmapProcessor {

        /**
         * 图片处理的方法
         * @param bitmap 原始图片
         * @return 处理后的图片
         */
        Bitmap process(Bitmap bitmap);
    }

    /**
     * 图片配置项的Builder
     */
    public static class ImageOptionsBuilder {

        /**
         * Defaults to 0, which means no loading resource, unlike the colour default on
         * ImageOptions' own field.
         */
        private int loadingResId;
        private String imageUrl;
        private int width;
        private int height;
        private boolean cacheInMemory = false;
        private boolean cacheOnDisk = false;
        private BitmapProcessor processor;
        private int cornerRadius;
        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;
        private boolean circleCrop = false;
        private Map<String, Object> extras = new HashMap<>();

        /**
         * 创建图片选项
         *
         * @return 图片选项
         */
        public ImageOptions build() {

            // Each call creates new options, but all of them hold this builder's single extras
            // map.
            return new ImageOptions(this);
        }

        public ImageOptionsBuilder withImageUrl(String url) {
            this.imageUrl = url;
            return this;
        }

        public ImageOptionsBuilder withLoadingResId(int loadingResId) {
            this.loadingResId = loadingResId;
            return this;
        }

        public ImageOptionsBuilder withWidth(int width) {
            this.width = width;
            return this;
        }

        public ImageOptionsBuilder withHeight(int height) {
            this.height = height;
            return this;
        }

        public ImageOptionsBuilder withCacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public ImageOptionsBuilder withCacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public ImageOptionsBuilder withCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public ImageOptionsBuilder withPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public ImageOptionsBuilder withPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }

        public ImageOptionsBuilder withPaddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }

        public ImageOptionsBuilder withPaddingBottom(int paddingBottom) {
            this.paddingBottom = paddingBottom;
            return this;
        }

        public ImageOptionsBuilder withCircleCrop(boolean circleCrop) {
            this.circleCrop = circleCrop;
            return this;
        }
    }
}
