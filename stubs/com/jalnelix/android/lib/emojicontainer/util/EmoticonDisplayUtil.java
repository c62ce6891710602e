// Stand-in for the maker's emoticon library (com.jalnelix.android.lib.emojicontainer): finds the emoticons of a
// text (descriptions like "[\u2006微笑\u2006]") and draws them with the IM module's emoji table (FaceIPEmojiHelper).
package com.jalnelix.android.lib.emojicontainer.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.fenvolin.lib.im.emoji.FaceIPEmojiHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonDisplayUtil {
    public static final Companion Companion = new Companion();

    private static final Pattern EMOTICON = Pattern.compile("\\[\u2006[^\\[\\]\u2006]+\u2006\\]");

    public static final class Companion {
        public boolean hasEmojiContent(Context context, String text) {
            if (text == null) {
                return false;
            }
            Matcher m = EMOTICON.matcher(text);
            while (m.find()) {
                if (FaceIPEmojiHelper.getInstance().isIPHiboEmoji(m.group())) {
                    return true;
                }
            }
            return false;
        }

        /** The text with the emoticons from index start on drawn as images of size pixels. */
        public SpannableString getEmoticonContent(Context context, String text, int start, int size) {
            SpannableString span = new SpannableString(text == null ? "" : text);
            Matcher m = EMOTICON.matcher(span);
            while (m.find(start)) {
                int resId = FaceIPEmojiHelper.getInstance().getHiboEmojiResId(m.group());
                if (resId != 0) {
                    Drawable d = context.getResources().getDrawable(resId);
                    d.setBounds(0, 0, size, size);
                    span.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                start = m.end();
            }
            return span;
        }
    }
}
