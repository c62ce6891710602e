// Stand-in for the maker's image library (com.qualator.wdimage.imagelib): the result of fetching a bitmap.
package com.qualator.wdimage.imagelib.request.callback;

import android.graphics.Bitmap;

public interface WdImageFetchListener {
    void onFetchSuccess(String id, Bitmap bitmap);

    void onFetchFailed(String id);

    void onCanceled(String id);
}
