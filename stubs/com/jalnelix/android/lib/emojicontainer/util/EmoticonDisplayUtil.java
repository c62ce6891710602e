// Stand-in for the maker's emoticon library (com.jalnelix.android.lib.emojicontainer): finds and draws the
// emoticons of a text, with the emoji table of the IM module (FaceEmojiHelper).
package com.jalnelix.android.lib.emojicontainer.util;

import android.content.Context;
import android.text.SpannableString;

import com.fenvolin.lib.im.emoji.FaceEmojiHelper;

public class EmoticonDisplayUtil {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public boolean hasEmojiContent(Context context, String text) {
            return FaceEmojiHelper.getInstance().isEmojiContent(context, text);
        }

        /** The text with its emoticons drawn; start and size are taken from the emoji table's own drawing. */
        public SpannableString getEmoticonContent(Context context, String text, int start, int size) {
            return FaceEmojiHelper.getInstance().getEmojiSpannable(context, text);
        }
    }
}
