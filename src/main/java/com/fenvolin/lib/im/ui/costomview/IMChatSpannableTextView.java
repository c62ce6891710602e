package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The text of a chat row: emoji are always drawn.
 */
public class IMChatSpannableTextView extends EmojiSpannableTextView {

    public IMChatSpannableTextView(Context context) {
        this(context, null);
    }

    public IMChatSpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnableEmoji(true);
    }
}
