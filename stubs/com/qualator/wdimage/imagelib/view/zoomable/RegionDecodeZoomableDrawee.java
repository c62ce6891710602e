// Stand-in for the maker's image library (com.qualator.wdimage.imagelib): a full-screen image view that zooms by pinch.
package com.qualator.wdimage.imagelib.view.zoomable;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.drawable.ScalingUtils;
import com.qualator.wdimage.imagelib.view.WdImageView;

public class RegionDecodeZoomableDrawee extends WdImageView {
    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector mScaleDetector;

    public RegionDecodeZoomableDrawee(Context context) {
        super(context);
        setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        return mScaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
