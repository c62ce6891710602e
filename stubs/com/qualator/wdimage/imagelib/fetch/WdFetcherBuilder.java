// Stand-in for the maker's image library (com.qualator.wdimage.imagelib): describes one image load (size,
// post-processing, listeners) and runs it through Fresco, into a WdImageView or to a callback.
package com.qualator.wdimage.imagelib.fetch;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.qualator.wdimage.imagelib.request.callback.WdImageFetchListener;
import com.qualator.wdimage.imagelib.widget.WdImageUrl;

public class WdFetcherBuilder {
    private final String mUrl;
    private boolean mAutoPlayAnimations;
    private int mWidth;
    private int mHeight;
    private Postprocessor mPostprocessor;
    private String mImgFormat;
    private ControllerListener mControllerListener;
    private WdImageFetchListener mCallBack;
    private FetchImgForCallback mFetchBehavior = new FetchImgForCallback();
    private ImageDecodeOptions mDecodeOptions;

    private WdFetcherBuilder(String url) {
        mUrl = url;
    }

    public static WdFetcherBuilder newBuilderWithString(String url) {
        return new WdFetcherBuilder(url);
    }

    public WdFetcherBuilder setAutoPlayAnimations(boolean autoPlay) {
        mAutoPlayAnimations = autoPlay;
        return this;
    }

    public WdFetcherBuilder setWidth(int width) {
        mWidth = width;
        return this;
    }

    public WdFetcherBuilder setHeight(int height) {
        mHeight = height;
        return this;
    }

    public WdFetcherBuilder setPostprocessor(Postprocessor postprocessor) {
        mPostprocessor = postprocessor;
        return this;
    }

    /** The format to ask the image server for (a WdImageUrl.Format name). */
    public WdFetcherBuilder setImgFormat(String format) {
        mImgFormat = format;
        return this;
    }

    public WdFetcherBuilder setControllerListener(ControllerListener listener) {
        mControllerListener = listener;
        return this;
    }

    public WdFetcherBuilder setCallBack(WdImageFetchListener callBack) {
        mCallBack = callBack;
        return this;
    }

    public WdFetcherBuilder setFetchBehavior(FetchImgForCallback behavior) {
        mFetchBehavior = behavior;
        return this;
    }

    public WdFetcherBuilder setImageDecodeOptions(ImageDecodeOptions options) {
        mDecodeOptions = options;
        return this;
    }

    public WdFetcherBuilder build() {
        return this;
    }

    private ImageRequest buildRequest() {
        String url = mImgFormat == null ? mUrl : WdImageUrl.from(mUrl).withFormat(mImgFormat);
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url == null ? "" : url));
        if (mWidth > 0 && mHeight > 0) {
            builder.setResizeOptions(new ResizeOptions(mWidth, mHeight));
        }
        if (mPostprocessor != null) {
            builder.setPostprocessor(mPostprocessor);
        }
        if (mDecodeOptions != null) {
            builder.setImageDecodeOptions(mDecodeOptions);
        }
        return builder.build();
    }

    /** The controller that shows this load in a WdImageView. */
    public DraweeController buildController(DraweeController oldController) {
        return Fresco.newDraweeControllerBuilder()
                .setOldController(oldController)
                .setImageRequest(buildRequest())
                .setAutoPlayAnimations(mAutoPlayAnimations)
                .setControllerListener(mControllerListener)
                .build();
    }

    /** Decodes the image and hands it to the callback. */
    public void performFetch() {
        mFetchBehavior.fetch(buildRequest(), mUrl, mCallBack);
    }
}
