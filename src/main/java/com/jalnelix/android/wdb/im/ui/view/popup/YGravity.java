/*
 * Vertical counterpart with codes 0 to 4, likewise kept only in source, so its constants are
 * inlined where used.
 */
package com.jalnelix.android.wdb.im.ui.view.popup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface YGravity {
    int CENTER = 0;
    int ABOVE = 1;
    int BELOW = 2;
    int ALIGN_TOP = 3;
    int ALIGN_BOTTOM = 4;
}
