// Stand-in for the maker's image library (com.qualator.wdimage.imagelib): an image URL of the image server, whose
// size is in its w and h query values and whose format is chosen by its "format" query value.
package com.qualator.wdimage.imagelib.widget;

import android.net.Uri;

public class WdImageUrl {
    public enum Format { PNG }

    private final String mUrl;

    private WdImageUrl(String url) {
        mUrl = url;
    }

    public static WdImageUrl from(String url) {
        return new WdImageUrl(url);
    }

    private int queryInt(String name) {
        try {
            String value = Uri.parse(mUrl).getQueryParameter(name);
            return value == null ? 0 : Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public int getWidthInPath() {
        return queryInt("w");
    }

    public int getHeightInPath() {
        return queryInt("h");
    }

    /** The URL asking for the given format; a local (non-http) image is kept as it is. */
    public String withFormat(String format) {
        if (mUrl == null || !mUrl.startsWith("http")) {
            return mUrl;
        }
        return Uri.parse(mUrl).buildUpon().appendQueryParameter("format", format.toLowerCase()).build().toString();
    }
}
