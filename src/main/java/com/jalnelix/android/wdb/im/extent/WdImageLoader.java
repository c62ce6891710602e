package com.jalnelix.android.wdb.im.extent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.widget.ImageView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.fenvolin.lib.im.image.BaseImageLoader;
import com.fenvolin.lib.im.image.ImageLoadingListener;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.image.IRequestImageCallback;
import com.fenvolin.lib.im.util.others.BitmapUtil;
import com.qualator.wdimage.imagelib.fetch.FetchImgForCallback;
import com.qualator.wdimage.imagelib.fetch.WdFetcherBuilder;
import com.qualator.wdimage.imagelib.request.callback.WdImageFetchListener;
import com.qualator.wdimage.imagelib.view.WdImageView;
import com.qualator.wdimage.imagelib.view.zoomable.RegionDecodeZoomableDrawee;
import com.qualator.wdimage.imagelib.widget.WdImageUrl;

public class WdImageLoader extends BaseImageLoader {

    private final String resPackage;
    private static WdImageLoader instance;

    /**
     * Only the first call's resPackage is stored; arguments passed on later calls are ignored.
     */
    public static WdImageLoader getInstance(String resPackage) {
        if (instance == null) {
            synchronized (WdImageLoader.class) {
                if (instance == null) {
                    instance = new WdImageLoader(resPackage);
                }
            }
        }
        return instance;
    }

    /**
     * Converts to pixels with round-half-up; for example, 10dp at density 2.625 gives 26.25 + 0.5
     * = 26.75, which truncates to 26.
     */
    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private WdImageLoader(String resPackage) {
        this.resPackage = resPackage;
    }

    @Override
    protected ImageView newImageView(Context context) {
        return new WdImageView(context);
    }

    @Override
    protected void applyToView(final ImageView imageView, final ImageOptions options, final ImageLoadingListener listener) {
        // Views that are not WdImageView are left untouched, and the listener is never called for
        // them.
        if (imageView instanceof WdImageView) {
            WdImageView wdImageView = (WdImageView) imageView;
            if (options.getLoadingResId() != 0) {
                wdImageView.setPlaceHolderImg(wdImageView.getResources().getDrawable(options.getLoadingResId()));
            }

            // The isCacheOnDisk flag selects circle rounding and takes priority over corner
            // radius. When only paddings are set, they are passed as per-corner radii in the order
            // left, top, bottom, right.
            if (options.isCacheOnDisk()) {
                wdImageView.setRoundAsCircle(0, 0);
            } else if (options.getCornerRadius() > 0) {
                wdImageView.setCornersRadius(options.getCornerRadius());
            } else if (options.getPaddingLeft() > 0 ||
                    options.getPaddingTop() > 0 ||
                    options.getPaddingRight() > 0 ||
                    options.getPaddingBottom() > 0 ) {
                wdImageView.setCornersRadius(options.getPaddingLeft(),
                        options.getPaddingTop(),
                        options.getPaddingBottom(),
                        options.getPaddingRight());
            }

            // Only CENTER_INSIDE carries over from the view; every other scale type is loaded as
            // CENTER_CROP.
            if (wdImageView.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
                wdImageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
            } else {
                wdImageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            }

            // The postprocessor runs the options' processor on each decoded bitmap and does
            // nothing when no processor is set.
            BasePostprocessor p = new BasePostprocessor() {
                @Override
                public String getName() {
                    return super.getName();
                }

                @Override
                public void process(Bitmap bitmap) {
                    if (options.getProcessor() != null) {
                        options.getProcessor().process(bitmap);
                    }
                }
            };

            // fall back to a 48dp square when no target size is set
            if (options.getWidth() <= 0 || options.getHeight() <= 0) {
                int widthPx = dpToPx(imageView.getContext(), 48);
                int heightPx = dpToPx(imageView.getContext(), 48);
                // The fallback size is written back into the caller's ImageOptions, so that object
                // keeps the 48dp size after this call.
                options.setWidth(widthPx);
                options.setHeight(heightPx);
            }
            // Animation autoplay follows the options' isCircleCrop flag, and the image is
            // requested in PNG format.
            wdImageView.load(WdFetcherBuilder.newBuilderWithString(options.getImageUrl())
                    .setAutoPlayAnimations(options.isCircleCrop())
                    .setWidth(options.getWidth())
                    .setHeight(options.getHeight())
                    .setPostprocessor(p)
                    .setImgFormat(WdImageUrl.Format.PNG.name())
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    notifyLoadComplete(id, imageInfo, animatable);
                }

                // The superclass hook runs before the listener is told that loading is complete.
                private void notifyLoadComplete(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (listener != null) {
                        listener.onLoadingComplete();
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    if (listener != null) {
                        listener.onLoadingFailed();
                    }
                }
            }));
        }
    }

    @Override
    protected void fetchImage(Context context, String uri, final boolean toCircle, final IRequestImageCallback callback) {
        WdFetcherBuilder.newBuilderWithString(uri)
                .setCallBack(new WdImageFetchListener() {
                    @Override
                    public void onFetchSuccess(String id, Bitmap bitmap) {
                        // The fetched bitmap is copied as mutable, and the circle conversion is
                        // applied to that copy before it reaches the callback.
                        Bitmap bm = bitmap.copy(bitmap.getConfig(), true);
                        if (toCircle) {
                            bm = BitmapUtil.toCircleBitmap(bm);
                        }
                        callback.onSuccess(bm);
                    }

                    @Override
                    public void onFetchFailed(String id) {
                        callback.onFail();
                    }

                    // Cancellation is reported to the callback the same way as a failure.
                    @Override
                    public void onCanceled(String id) {
                        callback.onFail();
                    }
                })
                .setFetchBehavior(new FetchImgForCallback())
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                        .setDecodePreviewFrame(true)
                        .build())
                .build()
                .performFetch();
    }

    @Override
    public void clearCache() {
        // Clears the whole shared Fresco pipeline cache, not only the images loaded through this
        // class.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();
    }

    @Override
    public ImageView newPlaceholderView(Context context) {
        return new RegionDecodeZoomableDrawee(context);
    }

    @Override
    public String buildUrl(String path, int location) {
        switch (location) {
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
                return "res://" + resPackage + "/" + path;
            case 0:
            default:
                return path;
        }
    }
}
