/*
 * A RelativeLayout whose size keeps a fixed ratio. It takes one side from the parent's measure
 * spec, derives the other side as that side times mRatio, and then measures its children against
 * both sides as exact sizes. The ratio and the leading side come from the lib_im_layout_ratio and
 * lib_im_follow_width attributes, or from setRatio and setFollowWidth, which request a new layout.
 * A flag can make it refuse all touch events.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.fenvolin.lib.im.R;

/**
 * 按照比例布局的自定义ViewGroup控件，根据测得的宽（高）乘以比例计算高（宽），默认按照1:1
 * 使用时xml参数说明<br>
 * lib_im_layout_ratio:比例<br>
 * lib_im_follow_width:是否按宽计算高，否则按高计算宽
 */
public class RatioLayout extends RelativeLayout {
    /**
     * When true, dispatchTouchEvent drops every event for this layout and its children.
     */
    private boolean interceptEvent;
    // 比例,默认1：1
    private float mRatio = 1;
    // 按照宽/高进行测量,默认为true
    private boolean mIsFollowWidth = true;

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleAttrs(context, attrs);
    }

    public RatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handleAttrs(context, attrs);
    }

    public RatioLayout(Context context) {
        super(context);
    }

    /**
     * The one-argument constructor never calls this, and null attrs return early, so the field
     * defaults stay. The current values also serve as fallbacks for absent attributes.
     */
    private void handleAttrs(Context ctx, AttributeSet attrs) {
        if (null == attrs) {
            return;
        }
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        mRatio = a.getFloat(R.styleable.RatioLayout_lib_im_layout_ratio, mRatio);
        mIsFollowWidth = a.getBoolean(R.styleable.RatioLayout_lib_im_follow_width, mIsFollowWidth);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize yields the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED, so an
        // unbounded leading side makes both sides 0.
        setMeasuredDimension(
                getDefaultSize(0,widthMeasureSpec),
                getDefaultSize(0,heightMeasureSpec)
        );
        int measureWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();
        if (mIsFollowWidth) {
            // Example: width 300 and ratio 0.75 give height 225, while width 301 gives 225.75,
            // which is truncated to 225.
            measureHeight = (int) (measureWidth * mRatio);
        } else {
            measureWidth = (int) (measureHeight * mRatio);
        }
        // EXACTLY specs make RelativeLayout measure the children within, and settle its own size
        // at, exactly these values.
        super.onMeasure(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));
    }

    public void setInterceptEvent(boolean block) {
        interceptEvent = block;
    }

    /**
     * 设置比例
     * @param ratio 比例
     */
    public void setRatio(Float ratio) {
        // Passing null throws NullPointerException when the Float is unboxed.
        mRatio = ratio;
        requestLayout();
    }

    /**
     * 设置是否跟随宽布局
     */
    public void setFollowWidth(Boolean isFollowWidth) {
        mIsFollowWidth=isFollowWidth;
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (interceptEvent) {
            // Returning false on ACTION_DOWN means the parent stops sending the rest of that
            // gesture here.
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
