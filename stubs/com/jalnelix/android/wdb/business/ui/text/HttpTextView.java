// Stand-in for the maker's business UI library (com.jalnelix.android.wdb.business.ui): a TextView that shows each
// web address of its text as a tappable link text and reports the tapped address.
package com.jalnelix.android.wdb.business.ui.text;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;

public class HttpTextView extends TextView {

    public interface UrlClickListener {
        void onClick(String url);
    }

    private UrlClickListener mUrlClickListener;
    private String mLinkText;

    public HttpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setUrlClickListener(UrlClickListener listener) {
        mUrlClickListener = listener;
    }

    /** Shown in place of each address; null shows the address itself. */
    public void setLinkUrlText(String linkText) {
        mLinkText = linkText;
    }

    public void setUrlText(String content) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (content != null) {
            Matcher m = Patterns.WEB_URL.matcher(content);
            int last = 0;
            while (m.find()) {
                final String url = m.group();
                text.append(content, last, m.start());
                int start = text.length();
                text.append(mLinkText != null ? mLinkText : url);
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (mUrlClickListener != null) {
                            mUrlClickListener.onClick(url);
                        }
                    }
                }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                last = m.end();
            }
            text.append(content, last, content.length());
        }
        setText(text);
    }
}
