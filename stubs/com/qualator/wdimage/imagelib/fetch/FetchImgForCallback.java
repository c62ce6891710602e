// Stand-in for the maker's image library (com.qualator.wdimage.imagelib): the fetch behaviour that decodes an
// image through the Fresco pipeline and hands the bitmap to a listener.
package com.qualator.wdimage.imagelib.fetch;

import android.graphics.Bitmap;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.fenvolin.Globals;
import com.qualator.wdimage.imagelib.request.callback.WdImageFetchListener;
import com.qualator.wdimage.imagelib.view.WdImageView;

public class FetchImgForCallback {

    void fetch(ImageRequest request, final String id, final WdImageFetchListener listener) {
        WdImageView.ensureFresco(Globals.getApplication());
        DataSource<CloseableReference<CloseableImage>> source = Fresco.getImagePipeline().fetchDecodedImage(request, null);
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (listener == null) {
                    return;
                }
                if (bitmap != null) {
                    listener.onFetchSuccess(id, bitmap);
                } else {
                    listener.onFetchFailed(id);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (listener != null) {
                    listener.onFetchFailed(id);
                }
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (listener != null) {
                    listener.onCanceled(id);
                }
            }
        }, CallerThreadExecutor.getInstance());
    }
}
