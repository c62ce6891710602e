// Stand-in for the maker's business UI library (com.jalnelix.android.wdb.business.ui): a TextView without the font's extra top and bottom padding.
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NoSpaceTextView extends TextView {
    public NoSpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
    }
}
