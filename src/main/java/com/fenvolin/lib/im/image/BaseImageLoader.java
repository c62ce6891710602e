package com.fenvolin.lib.im.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * 图片加载器基类
 */
public abstract class BaseImageLoader implements UrlBuilder {

    public void display(ImageView imageView, ImageOptions options, ImageLoadingListener listener) {

        if (!TextUtils.isEmpty(options.getImageUrl()) && options.getImageUrl().indexOf("://") == -1) {
            options.setImageUrl(buildUrl(options.getImageUrl(), 3));
        }

        applyToView(imageView, options, listener);
    }

    /** Same as display; the name the rows use. */
    public void displayImage(ImageView imageView, ImageOptions options, ImageLoadingListener listener) {
        display(imageView, options, listener);
    }

    /** Same as display; the name the contact rows and cards use. */
    public void loadImage(ImageView imageView, ImageOptions options, ImageLoadingListener listener) {
        display(imageView, options, listener);
    }

    /** Same as buildUrl (the name of the legacy ILoadImageScheme). */
    public String wrap(String url, int scheme) {
        return buildUrl(url, scheme);
    }

    /** Same as buildUrl. */
    public String buildUri(String url, int scheme) {
        return buildUrl(url, scheme);
    }

    /**
     * Clears the loader's image caches. The default loader keeps none.
     */
    public void clearCache() {
    }

    /**
     * Same rule as display, but only the local variable is rewritten. A null or empty URL passes
     * through unchanged.
     */
    public void load(Context context, String imgUrl, boolean cacheOnDisk, IRequestImageCallback listener) {

        if (!TextUtils.isEmpty(imgUrl) && imgUrl.indexOf("://") == -1) {
            imgUrl = buildUrl(imgUrl, 3);
        }

        fetchImage(context, imgUrl, cacheOnDisk, listener);
    }

    /**
     * 创建显示图片的视图
     *
     * @return 用来显示图片的视图
     */
    protected abstract ImageView newImageView(Context context);

    /**
     * 根据URL获取图片
     *
     * @param context 上下文环境
     * @param uri 图片地址
     * @param cacheOnDisk 是否需要缓存到文件
     * @param listener 图片的回掉接口
     */
    protected abstract void fetchImage(Context context, String uri, boolean cacheOnDisk,IRequestImageCallback listener);

    /**
     * 将图片设置到指定的视图中
     *
     * @param imageView 显示图片的视图
     * @param options 图片的配置
     * @param listener 图片的回掉接口
     */
    protected abstract void applyToView(ImageView imageView, ImageOptions options, ImageLoadingListener listener);

    /**
     * 创建显示图片的视图
     *
     * @return 用来显示图片的视图
     */
    public ImageView createImageView(Context context) {
        return newImageView(context);
    }

    /**
     * 创建占位视图
     *
     * @return 占位视图
     */
    public ImageView createPlaceholderView(Context context) {
        return newPlaceholderView(context);
    }

    /**
     * 创建占位视图
     *
     * @return 占位视图
     */
    protected abstract ImageView newPlaceholderView(Context context);
}
