/*
 * Base for message-row renderers in a MessageAdapter. Subclasses create rows with newView, fill
 * them with bindView, and can read the chat-kind flags set by the three setters. The nested span
 * centers an image on the surrounding text rather than on the baseline.
 */
package com.fenvolin.lib.im.extension;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.ui.MessageAdapter;

public abstract class AbsMsgItemViewProxy {
    protected MessageAdapter mAdapter;
    protected boolean isSubAccountChat = false;
    protected boolean isWeChat = false;
    protected boolean isLiveGroup = false;

    public AbsMsgItemViewProxy(MessageAdapter adapter) {
        mAdapter = adapter;
    }

    public void setSubAccountChat(boolean subAccountChat) {
        isSubAccountChat = subAccountChat;
    }

    public void setWeChat(boolean weChat) {
        isWeChat = weChat;
    }

    public void setLiveGroup(boolean liveGroup) {
        isLiveGroup = liveGroup;
    }

    public abstract void bindView(Context context, IMMessage message, View view, int position);
    public abstract View newView(Context context, IMMessage message, ViewGroup parent, int position);

    public void reportMessageCPM(Context context, IMMessage msg){
    }

    /**
     * 用于垂直居中（和文字居中对齐而不是基线）等情况的绘图。
     */
    public static class VerticalImageSpan extends ImageSpan {
        /** ImageSpan with bitmap */
        public VerticalImageSpan(Context context, Bitmap bitmap) {
            super(context.getApplicationContext(), bitmap);
        }

        /** ImageSpan with resource id */
        public VerticalImageSpan(Context context, int resourceId) {
            super(context.getApplicationContext(), resourceId);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();// rect is drawable width and height

            if (fm != null) {
                // paint font matrix and image half height
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                int fontHeight = pfm.bottom - pfm.top;
                int drHeight = rect.bottom - rect.top;
                // Ascent and descent are placed around the image midpoint, shifted up by a quarter
                // of the font height. With a 40 px image and a 32 px font, hint is 8, ascent is
                // -28 and descent is 12, so the line reserves the full 40 px.
                int hintHeightRange = fontHeight / 4;

                int bottom = drHeight / 2 - hintHeightRange;

                fm.ascent = -(drHeight / 2 + hintHeightRange);
                fm.top = fm.ascent;
                fm.bottom = bottom;
                fm.descent = bottom;
            }
            // The width is the right edge of the bounds, which equals the image width when the
            // bounds start at 0.
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            // save and restore keep the translation from affecting later drawing on the same
            // canvas.
            canvas.save();
            // Centers the image in the line box: with top 0, bottom 50 and a 40 px image, transY
            // is (50 - 40) / 2 + 0 = 5.
            int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

    }
}
