// Stand-in for the maker's business tools (com.jalnelix.android.wdb.business.tool): the app's bold type face.
package com.jalnelix.android.wdb.business.tool;

import android.graphics.Typeface;

public class FontUtils {
    public static Typeface getBoldFontTypeFace() {
        return Typeface.DEFAULT_BOLD;
    }
}
