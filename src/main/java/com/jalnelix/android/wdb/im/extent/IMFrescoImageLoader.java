/*
 * Adapts the IM image-loading interface to Fresco. Views it creates are square SimpleDraweeViews.
 * loadImageView applies placeholder, rounding and center-crop to their hierarchy and fills in a
 * default size; fetchImage then builds a resized request with a postprocessor and a controller
 * that reports completion or failure to the caller. requestBitmagImageWithoutView instead fetches
 * the encoded bytes through the image pipeline, decodes them to a Bitmap on a shared thread pool
 * and can make it circular. wrap turns a bare path into a URI whose scheme is chosen by a numeric
 * flag.
 */
package com.jalnelix.android.wdb.im.extent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.fenvolin.lib.im.image.ILoadImageCallBack;
import com.fenvolin.lib.im.image.IMLoadImageAdapter;
import com.fenvolin.lib.im.image.IRequestImageCallback;
import com.fenvolin.lib.im.image.LoadImageOptions;
import com.fenvolin.lib.im.util.others.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IMFrescoImageLoader extends IMLoadImageAdapter {
    /**
     * Lazily created singleton; the packageName of the first getInstance call is kept and later
     * arguments are ignored.
     */
    private static IMFrescoImageLoader instance;
    private static String TAG = "IMFresco";
    /**
     * Cached pool that the encoded-image subscriber runs on, so requestBitmagImageWithoutView
     * callbacks arrive on pool threads, not the caller's thread.
     */
    private static final ExecutorService downloadExecutor = Executors.newCachedThreadPool();
    private String packageName;

    /**
     * Fallback size in dp for requests that come without a positive width or height.
     */
    public static int imageDefaultWidth = 48;
    public static int imageDefaultHeight = 48;


    private IMFrescoImageLoader(String packageName) {
        this.packageName = packageName;
    }

    public static IMFrescoImageLoader getInstance(String packageName) {
        if (instance == null) {
            instance = new IMFrescoImageLoader(packageName);
        }
        return instance;
    }

    @Override
    public void clearCache() {

    }
    @Override
    public String wrap(String uri, int flag) {
        return wrapInner(uri, flag);
    }

    @Override
    protected ImageView createImageView(Context context) {
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
        // Aspect ratio 1 keeps the view square, with height following width.
        simpleDraweeView.setAspectRatio(1.0f);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        builder.setPlaceholderImage(context.getResources().getDrawable(android.R.color.white), ScalingUtils.ScaleType.CENTER_CROP);
        simpleDraweeView.setHierarchy(builder.build());
        return simpleDraweeView;
    }

    @Override
    protected void loadImageView(final ImageView imageView, final LoadImageOptions imageOptions, ILoadImageCallBack loadCallBack) {
        // Views not created by createImageView are ignored, and no callback is made for them.
        if (imageView instanceof SimpleDraweeView) {
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) imageView;
            GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
            // A resource id of 0 means none was given, so the white placeholder from
            // createImageView stays.
            if (imageOptions.getDefaultBitmap() != 0)
                hierarchy.setPlaceholderImage(imageOptions.getDefaultBitmap());
            if (imageOptions.isCircle() || imageOptions.getCircleDegree() > 0) {
                RoundingParams roundingParams = hierarchy.getRoundingParams();
                if (roundingParams == null)
                    roundingParams = new RoundingParams();
                // Circle takes precedence; the corner radius applies only when isCircle is false.
                if (imageOptions.isCircle())
                    roundingParams.setRoundAsCircle(true);
                else
                    roundingParams.setCornersRadius(imageOptions.getCircleDegree());
                hierarchy.setRoundingParams(roundingParams);
            }

            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);


            // Fresco hands the postprocessor a bitmap to modify in place. This one delegates to
            // the options' bitmap processor if there is one; otherwise the bitmap passes through
            // unchanged.
            Postprocessor postprocessor = new BasePostprocessor() {
                @Override
                public String getName() {
                    return super.getName();
                }

                @Override
                public void process(Bitmap bitmap) {
                    if(imageOptions.getBitmapProcessor() != null) {
                        imageOptions.getBitmapProcessor().process(bitmap);
                    }
                }
            };

            try{
                // Either dimension missing replaces both. Example: 48 dp at density 2.0 becomes 96
                // px. The sizes are written back into imageOptions, so the caller's object
                // changes.
                if (imageOptions.getWidth() <= 0 || imageOptions.getHeight() <= 0) {
                    int imgw = dip2px(imageView.getContext(),imageDefaultWidth);
                    int imgh = dip2px(imageView.getContext(),imageDefaultHeight);

                    imageOptions.setWidth(imgw);
                    imageOptions.setHeight(imgh);
                }
                fetchImage(simpleDraweeView, imageOptions.getUrl(), imageOptions.getWidth(), imageOptions.getHeight(), postprocessor, loadCallBack);
            }catch (Exception ex){
                // Anything thrown while sizing or building the request is reported through
                // onLoadingFailed.
                Log.e(TAG,"load image fail");
                if (loadCallBack != null) {
                    loadCallBack.onLoadingFailed();
                }
            }
        }
    }

    @Override
    protected void requestBitmagImageWithoutView(Context context, String url, boolean isCircle, IRequestImageCallback callback) {
        frescoDownloadImg(context,url,isCircle,callback);
    }

    private static void fetchImage(SimpleDraweeView frescoImageClip, String url, int width, int height, Postprocessor processor, ILoadImageCallBack callBack) {
        // ResizeOptions has Fresco decode the image down toward width by height pixels, which
        // limits memory for large sources.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height))
                .setPostprocessor(processor)
                .build();

        // Only the final image and failure are forwarded; intermediate images from progressive
        // loading are ignored.
        ControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                if (callBack != null) {
                    callBack.onLoadingComplete();
                }
            }

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                if (callBack != null) {
                    callBack.onLoadingFailed();
                }
            }
        };
        // Passing the old controller lets Fresco reuse it for this view. Tap-to-retry lets the
        // user reload after a failure.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest).setOldController(frescoImageClip.getController()).setTapToRetryEnabled(true)
                .setControllerListener(controllerListener).build();

        frescoImageClip.setController(draweeController);
    }

    /**
     * Uses fetchEncodedImage rather than a decoded fetch, so the raw bytes can be decoded here and
     * optionally made circular before they reach the callback.
     */
    private static void frescoDownloadImg(Context context, String url, boolean isCircle, final IRequestImageCallback listener){
        Uri uri = Uri.parse(url);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        ImageRequest imageRequest = builder.build();
        DataSource<CloseableReference<PooledByteBuffer>>
                dataSource = imagePipeline.fetchEncodedImage(imageRequest, context);

        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                // Intermediate results are skipped; only the finished result is decoded.
                if (!dataSource.isFinished()) {
                    return;
                }
                CloseableReference<PooledByteBuffer> imageReference = dataSource.getResult();
                // A finished source with a null result produces neither onSuccess nor onFail.
                if (imageReference != null) {
                    // The clone is this subscriber's own reference to the buffer; closing it in
                    // finally releases that reference whether decoding succeeds or throws.
                    CloseableReference<PooledByteBuffer> closableReference = imageReference.clone();
                    try {
                        PooledByteBuffer pooledByteBuffer = closableReference.get();
                        InputStream inputStream = new PooledByteBufferInputStream(pooledByteBuffer);
                        byte[] buffer = input2byte(inputStream);
                        Bitmap bitmap = ImageUtils.byteToBitmap(buffer);
                        if(isCircle){
                            bitmap = ImageUtils.createCircleBitmap(bitmap);
                        }
                        listener.onSuccess(bitmap);
                    } catch (Exception onne) {
                        // Decoding and circle-cropping failures, and exceptions thrown by
                        // onSuccess itself, all end in onFail.
                        listener.onFail();
                    } finally {
                        closableReference.close();
                    }
                }
            }

            @Override
            protected void onFailureImpl(DataSource dataSource) {
                listener.onFail();
            }
        },downloadExecutor);

    }
    /**
     * 输入流转换为字节流
     */
    private final static byte[] input2byte(InputStream inStream)
            throws IOException {
        // Reads in 100-byte chunks until read returns 0, or -1 at end of stream. Example: 250
        // bytes arrive as 100, 100 and 50. The stream is not closed here.
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        byte[] in2b = swapStream.toByteArray();
        return in2b;
    }

    private String wrapInner(String uri, int flag) {
        switch (flag) {
            case 6:
                uri = "res://" + packageName+ "/" + uri;
                break;
            case 5:
                uri = "asset://" + uri;
                break;
            case 3:
                uri = "file://" + uri;
                break;
            case 1:
                uri = "http://" + uri;
                break;
            case 2:
                uri = "https://" + uri;
                break;
            case 4:
                uri = "content://" + uri;
                break;
        }
        return uri;
    }
    public static int dip2px(Context context, float dip)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. Example: 48 dp at density 1.5
        // is 72.0, giving 72; at density 1.33 it is 63.84 + 0.5 = 64.34, giving 64.
        return (int)(0.5F + dip * scale);
    }
}
