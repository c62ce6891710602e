package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvolin.lib.im.emoji.FaceIPEmojiHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView that, when emoji are enabled, draws each emoji token ("[desc]") of its text as the
 * emoji's picture, sized to the text.
 */
public class EmojiSpannableTextView extends AppCompatTextView {

    private static final Pattern EMOJI_TOKEN = Pattern.compile("\\[[^\\[\\]]{1,10}\\]");
    private boolean mEnableEmoji;

    public EmojiSpannableTextView(Context context) {
        super(context);
    }

    public EmojiSpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableEmoji(boolean enableEmoji) {
        mEnableEmoji = enableEmoji;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (mEnableEmoji && text != null && text.length() > 0) {
            text = replaceEmoji(text);
            type = BufferType.SPANNABLE;
        }
        super.setText(text, type);
    }

    private CharSequence replaceEmoji(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = EMOJI_TOKEN.matcher(text);
        int size = (int) (getTextSize() * 1.3f);
        while (matcher.find()) {
            int resId = FaceIPEmojiHelper.getInstance().getHiboEmojiResId(matcher.group());
            if (resId == 0) {
                continue;
            }
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, size, size);
            builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
