// Stand-in for the maker's icon view (com.jalnelix.android.lib.vicon): shows one glyph of an icon font, given as
// an HTML character reference such as "&#xe738;".
package com.jalnelix.android.lib.vicon;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class VIcon extends TextView {
    public VIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setIconData(String data) {
        setText(data == null ? "" : Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY).toString());
    }

    public void setColor(int color) {
        setTextColor(color);
    }
}
