// Stand-in for the maker's image library (com.qualator.wdimage.imagelib): an image view that loads through Fresco.
package com.qualator.wdimage.imagelib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.qualator.wdimage.imagelib.fetch.WdFetcherBuilder;

public class WdImageView extends SimpleDraweeView {

    public WdImageView(Context context) {
        super(ensureFresco(context));
    }

    public WdImageView(Context context, AttributeSet attrs) {
        super(ensureFresco(context), attrs);
    }

    private static Context sFrescoApp;

    /** Starts Fresco (Java decoders and memory chunks only) for the running application the first time an image is needed. */
    public static synchronized Context ensureFresco(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!Fresco.hasBeenInitialized() || sFrescoApp != app) {
            if (Fresco.hasBeenInitialized()) {
                Fresco.shutDown();
            }
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .experiment().setNativeCodeDisabled(true).build(), null, false);
            sFrescoApp = app;
        }
        return context;
    }

    public void load(String url) {
        setImageURI(url == null ? null : Uri.parse(url));
    }

    public void load(int resId) {
        setActualImageResource(resId);
    }

    public void load(WdFetcherBuilder builder) {
        setController(builder.buildController(getController()));
    }

    public void showImgWithUri(String url) {
        load(url);
    }

    public void setPlaceHolderImg(Drawable drawable) {
        getHierarchy().setPlaceholderImage(drawable);
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        getHierarchy().setActualImageScaleType(scaleType);
    }

    public void setRoundAsCircle(int borderColor, int borderWidth) {
        getHierarchy().setRoundingParams(RoundingParams.asCircle().setBorder(borderColor, borderWidth));
    }

    public void setCornersRadius(float radius) {
        getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(radius));
    }

    public void setCornersRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        getHierarchy().setRoundingParams(RoundingParams.fromCornersRadii(topLeft, topRight, bottomRight, bottomLeft));
    }
}
