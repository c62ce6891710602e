/*
 * Source-only annotation with five int codes for horizontal placement; only their inlined constant
 * values reach compiled code.
 */
package com.jalnelix.android.wdb.im.ui.view.popup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface XGravity {
    int CENTER = 0;
    int LEFT = 1;
    int RIGHT = 2;
    int ALIGN_LEFT = 3;
    int ALIGN_RIGHT = 4;
}
