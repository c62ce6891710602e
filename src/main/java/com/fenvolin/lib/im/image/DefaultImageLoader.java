/*
 * Fallback image loader that never loads anything. Every display request shows either the options'
 * loading resource or a transparent drawable and then reports failure. Every fetch request reports
 * failure at once. It is a lazily created singleton, and it builds URLs by putting a scheme prefix
 * in front of a path.
 */
package com.fenvolin.lib.im.image;

import android.content.Context;
import android.widget.ImageView;

import com.fenvolin.lib.im.R;

/**
 * 默认的IM图片加载器，该加载器默认显示透明图片
 */
public class DefaultImageLoader extends BaseImageLoader {

    private DefaultImageLoader() {

    }

    /**
     * The holder class is initialised only on the first call here, so the instance is created
     * lazily; class initialisation makes that creation happen once even across threads.
     */
    public static DefaultImageLoader getInstance() {
        return DefaultImageLoaderHolder.instance;
    }

    @Override
    public ImageView newImageView(Context context) {
        return new ImageView(context);
    }

    @Override
    protected ImageView newPlaceholderView(Context context) {
        return newImageView(context);
    }

    /**
     * Options from ImageOptionsBuilder carry a loadingResId of 0 unless withLoadingResId was
     * called, so they get the transparent drawable. The listener is told of failure even though a
     * placeholder was set.
     */
    @Override
    protected void applyToView(ImageView imageView, ImageOptions options, ImageLoadingListener listener) {

        if (imageView != null) {

            int loadingResId = options.getLoadingResId();

            if (loadingResId > 0) {
                imageView.setImageResource(loadingResId);
            }
            else {
                imageView.setImageResource(R.drawable.lib_im_shape_defalut_transparent);
            }

        }

        if (listener != null) {
            listener.onLoadingFailed();
        }

    }

    public String buildUrl(String path, int scheme) {

        switch (scheme) {
            case 1:
                return "http://" + path;
            case 2:
                return "https://" + path;
            case 3:
                return "file://" + path;
            case 4:
                return "content://" + path;
            case 5:
                return "asset://" + path;
            case 6:
                return "drawable://" + path;
            default:
                return path;
        }
    }

    /**
     * No request is made; a non-null callback always receives onFail and never onSuccess.
     */
    @Override
    protected void fetchImage(Context context, String uri, boolean cacheOnDisk, IRequestImageCallback listener) {
        if (listener != null) {
            listener.onFail();
        }
    }

    /**
     * 单例持有器
     */
    private static class DefaultImageLoaderHolder {
        private static DefaultImageLoader instance = new DefaultImageLoader();
    }
}
