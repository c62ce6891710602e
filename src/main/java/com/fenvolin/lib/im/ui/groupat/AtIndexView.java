/*
 * Vertical index bar that draws each string of a list in equal slots and, on touch, reports the
 * string under the finger to a listener. setDataList sets the slot count and requests layout.
 * onMeasure divides the measured height into slots capped at 16dp and centers the column with
 * mTextOuterPadding. onDraw and onTouchEvent both use that slot height and padding, and a
 * translucent overlay is drawn over the bar while it is pressed.
 */
package com.fenvolin.lib.im.ui.groupat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvolin.lib.im.util.others.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class AtIndexView extends View {
    private OnWordsChangeListener listener;
    /**
     * 所有@成员列表
     */
    private List<String> mWordList = new ArrayList<>();
    /**
     * View宽高
     */
    private int mWidth, mHeight;
    /**
     * 首字母画笔
     */
    private Paint mWordsPaint;
    /**
     * 画布背景画笔
     */
    private Paint mWordsBgPaint;
    /**
     * 字母个数，默认27个（26个字母+其他）
     */
    private int maxWordSize = 27;
    /**
     * 是否按下，决定背景色
     */
    private boolean isPress = false;
    /**
     * 当前触摸的字母下标
     */
    private int touchIndex = 0;
    /**
     * 自适应时单个Item的最大高度
     */
    private float minTextHeight;
    /**
     * Item文字宽高
     */
    private int itemWidth;
    /**
     * Item文字宽高
     */
    private int itemHeight;

    /**
     * 第一个文字上方的边距
     */
    private float mTextOuterPadding;
    /**
     * 按下时的背景色
     */
    private int mBgPressed = Color.parseColor("#55666666");

    /**
     * Fully transparent, so the overlay cannot be seen when the bar is not pressed.
     */
    private int mBgPressNormal = Color.parseColor("#00000000");

    public AtIndexView(Context context) {
        this(context, null);
    }

    public AtIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AtIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer division sets the slot height, capped at minTextHeight, and the space left over
        // is split above and below. For example, 540 px with 27 slots gives 20 each and padding 0.
        // With 5 slots and a 48 px cap it gives 48 each and padding (540 - 240) / 2 = 150.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        itemWidth = getMeasuredWidth();

        itemHeight = getMeasuredHeight() / maxWordSize;
        if (itemHeight > minTextHeight) {
            itemHeight = (int) (minTextHeight);
        }
        mTextOuterPadding = (getMeasuredHeight() - maxWordSize * itemHeight) / 2;
    }

    /**
     * 初始化尺寸
     *
     * @param w    宽
     * @param h    高
     * @param oldw 老宽
     * @param oldh 老高
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    private void init() {
        //绘制@成员画笔初始化
        mWordsPaint = new Paint();
        mWordsPaint.setAntiAlias(true);
        mWordsPaint.setColor(Color.parseColor("#4384D8"));
        // 14dp converted to pixels.
        mWordsPaint.setTextSize(DensityUtil.dip2px(getContext(),14));
        //画布背景画笔初始化
        mWordsBgPaint = new Paint();
        mWordsBgPaint.setAntiAlias(true);
        mWordsBgPaint.setColor(mBgPressNormal);
        //Item最大高度(16dp)
        minTextHeight = DensityUtil.dip2px(getContext(),16);
    }

    /**
     * 设置@成员List<String>
     *
     * @param list 字符串List
     */
    public void setDataList(List<String> list) {
        // A null or empty list is ignored, and the previous list and slot count stay.
        if (list == null || list.isEmpty()) return;
        maxWordSize = list.size();
        mWordList.clear();
        mWordList.addAll(list);
        // Triggers onMeasure again so the slot height follows the new count.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mWordList.size(); i++) {
            //当前字母绘制的宽度
            Rect rect = new Rect();
            // Only the first character is measured for centering, so each entry must have at least
            // one character.
            mWordsPaint.getTextBounds(mWordList.get(i), 0, 1, rect);
            int textWidth = rect.width();
            //当前字母的X坐标，Item宽度-文字宽度=两侧空出来的宽度
            // 该值正好是字母相对与当前VIEW两侧的X距离，/2  =左边的边距；
            float WidthCenter = itemWidth / 2 - textWidth / 2;
            //当前字母的Y坐标
            float wordCenter = (i + 1) * itemHeight + mTextOuterPadding + 4;

            canvas.drawText(mWordList.get(i), WidthCenter, wordCenter, mWordsPaint);
        }

        //按下时绘制半透明背景
        mWordsBgPaint.setColor(isPress ? mBgPressed : mBgPressNormal);
        canvas.drawRect(0, 0, mWidth, mHeight, mWordsBgPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取POINT触摸的Y坐标
        float eventY = event.getY();
        // Down sets the pressed state and, like move, falls through to selection. Up and cancel
        // clear it and return without selecting, and any other action is ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isPress = true;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isPress = false;
                invalidate();
                return true;
            default:
                return true;
        }
        //@首字母Y范围限制
        if (eventY > mTextOuterPadding - 10) {
            touchIndex = (int) ((eventY - (mTextOuterPadding - 10)) / itemHeight);

            if (listener != null
                    && touchIndex >= 0
                    && touchIndex <= mWordList.size() - 1) {
                listener.wordsChange(mWordList.get(touchIndex));
            }
        }

        return true;
    }

    /**
     * 根据@List中的字母设置选中状态
     */
    public void setTouchIndex(String wordsIndex){
        for (int i = 0; i < mWordList.size(); i++) {
            if (mWordList.get(i).equals(wordsIndex)){
                touchIndex = i;
                invalidate();
                return;
            }
        }
    }

    /**
     * 滚动监听事件, 滚动监听List中的@成员切换
     *
     * @param listener OnWordsChangeListener
     */
    public void setOnWordsChangeListener(OnWordsChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the entry under the finger on each down or move inside the list's range.
     */
    public interface OnWordsChangeListener {
        /**
         * 滚动事件，获取List中的@
         * @param words String
         */
        void wordsChange(String words);
    }
}
