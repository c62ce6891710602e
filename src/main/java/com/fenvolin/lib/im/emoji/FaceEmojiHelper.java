package com.fenvolin.lib.im.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Edits and draws the small emoji of a text. An emoji is written as its description, e.g.
 * "[\u2006微笑\u2006]", and drawn from the emoji table (FaceIPEmojiHelper).
 */
public class FaceEmojiHelper {

    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[\u2006[^\\[\\]\u2006]+\u2006\\]");

    private static FaceEmojiHelper sInstance;

    public static synchronized FaceEmojiHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FaceEmojiHelper();
        }
        return sInstance;
    }

    /** True when the text holds at least one emoji of the table. */
    public boolean isEmojiContent(Context context, String text) {
        if (text == null) {
            return false;
        }
        Matcher m = EMOJI_PATTERN.matcher(text);
        while (m.find()) {
            if (FaceIPEmojiHelper.getInstance().isIPHiboEmoji(m.group())) {
                return true;
            }
        }
        return false;
    }

    /** The description of one emoji, drawn as its image. */
    public SpannableString addFace(Context context, int resId, String desc) {
        SpannableString span = new SpannableString(desc);
        span.setSpan(createSpan(context, resId), 0, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** The text with each emoji of the table drawn as its image. */
    public SpannableString getEmojiSpannable(Context context, CharSequence text) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        Matcher m = EMOJI_PATTERN.matcher(span);
        while (m.find()) {
            int resId = FaceIPEmojiHelper.getInstance().getHiboEmojiResId(m.group());
            if (resId != 0) {
                span.setSpan(createSpan(context, resId), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * How many characters the delete key removes before the cursor: a whole emoji that ends there,
     * else one character; 0 at the start.
     */
    public int deleteFace(int cursor, String text) {
        if (text == null || cursor <= 0 || cursor > text.length()) {
            return 0;
        }
        String before = text.substring(0, cursor);
        int start = before.lastIndexOf("[\u2006");
        if (before.endsWith("\u2006]") && start >= 0
                && FaceIPEmojiHelper.getInstance().isIPHiboEmoji(before.substring(start))) {
            return cursor - start;
        }
        return 1;
    }

    private ImageSpan createSpan(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }
}
