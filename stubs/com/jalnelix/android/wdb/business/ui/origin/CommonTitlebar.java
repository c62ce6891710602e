// Stand-in for the maker's business UI library (com.jalnelix.android.wdb.business.ui): the title bar (back
// button that finishes the activity, centred title, widgets on the right, divider line below).
package com.jalnelix.android.wdb.business.ui.origin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonTitlebar extends FrameLayout {

    public enum Position { Right }

    private final TextView mTitle;
    private final LinearLayout mRight;
    private final View mDivider;

    public CommonTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int bar = (int) (48 * getResources().getDisplayMetrics().density);
        TextView back = new TextView(context);
        back.setText("返回");
        back.setGravity(Gravity.CENTER);
        back.setOnClickListener(v -> {
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.finish();
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, bar, Gravity.START | Gravity.CENTER_VERTICAL));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setGravity(Gravity.CENTER);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, bar, Gravity.CENTER));
        mRight = new LinearLayout(context);
        addView(mRight, new LayoutParams(LayoutParams.WRAP_CONTENT, bar, Gravity.END | Gravity.CENTER_VERTICAL));
        mDivider = new View(context);
        mDivider.setBackgroundColor(Color.LTGRAY);
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) (context instanceof Activity ? context : null);
    }

    public TextView getCommonTitle() {
        return mTitle;
    }

    public void setTitleBarBg(int color) {
        setBackgroundColor(color);
    }

    /** The colour of the divider line. */
    public void setDivider(int color) {
        mDivider.setBackgroundColor(color);
    }

    public void addImageWidget(Position position, int drawableRes, View.OnClickListener listener) {
        ImageView image = new ImageView(getContext());
        image.setImageResource(drawableRes);
        image.setScaleType(ImageView.ScaleType.CENTER);
        image.setOnClickListener(listener);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        mRight.addView(image, new LinearLayout.LayoutParams(size, size));
    }
}
