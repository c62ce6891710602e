/*
 * Base adapter that makes image views through the shared image loader and leaves drawing each item
 * of type T to subclasses.
 */
package com.fenvolin.lib.im.extension.common.widget.nineimage;

import android.content.Context;
import android.widget.ImageView;

import com.fenvolin.lib.im.image.IMLoadImageUtil;

public abstract class NineGridImageViewAdapter<T> {

    protected ImageView generateImageView(Context context) {
        return IMLoadImageUtil.getImageLoader().createImageView(context);
    }

    protected abstract void onDisplayImage(Context context, ImageView imageView, T t);
}
