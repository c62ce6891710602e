/*
 * Reads image dimensions and aspect ratios. For http urls they come from the w and h query
 * parameters; for local paths they come from the file's decoded bounds, adjusted for rotation.
 * getImageSize feeds convertSize, which scales a size into a bounding box. The dip and px helpers
 * convert between density-independent and physical pixels. Exceptions are logged, and the method
 * returns whatever values were set before the exception.
 */
package com.fenvolin.lib.im.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.HttpUtils;
import com.fenvolin.lib.im.util.others.ImageUtils;

import java.util.Map;

public class IMImageUtils {

    /**
     * 根据URL中的参数获取图片长宽比 (h/w)
     * @param url
     * @return
     */
    public static double getImgRatio(String url) {
        // The ratio is height over width. It stays 0 for an empty url or any caught exception.
        double ratio = 0;
        if(TextUtils.isEmpty(url)) return ratio;
        try {
            // Any url starting with http, https included, is measured only from its w and h
            // parameters; for example ?w=200&h=100 gives 0.5. A w of 0 does not throw, because the
            // float division yields infinity or NaN.
            if (url.startsWith("http")) {
                Map<String, String> params = HttpUtils.parseParamsFromUrlToMap(url);
                if (params != null && params.size() != 0 && params.containsKey("w") && params.containsKey("h")) {
                    int w = Integer.parseInt(params.get("w"));
                    int h = Integer.parseInt(params.get("h"));
                    ratio = h * 1.0f / w;
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the stored bounds into options, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(url, options);
                int rotatedDegree = ImageUtils.getImgRotatedDegree(url);
                // A 90 or 270 degree rotation swaps the axes. For example, a file stored as
                // 400x300 and rotated 90 degrees gives 400/300 ≈ 1.33 instead of 0.75.
                if (rotatedDegree == 90 || rotatedDegree == 270) {//是否旋转90度
                    ratio = options.outWidth * 1.0f / options.outHeight;
                } else {
                    ratio = options.outHeight * 1.0f / options.outWidth;
                }
            }
        } catch (Exception e) {
            IMUtils.getDefaultLogger().w("getImgRatio fail:" + e.getMessage());
        }
        return ratio;
    }

    /**
     * 根据URL中的参数获取图片长宽
     * @param url
     * @return
     */
    public static ImImageSize getImageSize(String url) {
        // Fields stay 0 for an empty url. If w parses but h then fails, width keeps its value
        // while height and ratio stay 0.
        ImImageSize size = new ImImageSize();
        if(TextUtils.isEmpty(url)) return size;
        try {
            if (url.startsWith("http")) {
                Map<String, String> params = HttpUtils.parseParamsFromUrlToMap(url);
                if (params != null && params.size() != 0 && params.containsKey("w") && params.containsKey("h")) {
                    size.width = Integer.parseInt(params.get("w"));
                    size.height = Integer.parseInt(params.get("h"));
                    size.ratio = size.height * 1.0f / size.width;
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(url, options);

                int rotatedDegree = ImageUtils.getImgRotatedDegree(url);
                if (rotatedDegree == 90 || rotatedDegree == 270) {//是否旋转90度
                    size.width = options.outHeight;
                    size.height = options.outWidth;
                    size.ratio = size.height * 1.0f / size.width;
                } else {
                    size.width = options.outWidth;
                    size.height = options.outHeight;
                    size.ratio = size.height * 1.0f / size.width;
                }
            }
        } catch (Exception e) {
            IMUtils.getDefaultLogger().w("getImageSize fail:" + e.getMessage());
        }
        return size;
    }

    /**
     *  按比例压缩缩略到最大maxHeight x maxWidth
     * @param url
     * @param maxHeight
     * @param maxWidth
     * @return
     */
    public static ImImageSize convertSize(String url, int maxHeight, int maxWidth) {
        // Fits the source inside maxWidth by maxHeight while keeping its aspect ratio. It scales
        // up as well as down and leaves ratio at 0. For example, fitting 1000x900 into 400 wide by
        // 200 high first gives height 360; that exceeds 200, so height becomes 200 and width
        // 1000*200/900 = 222.
        ImImageSize orignSize = getImageSize(url);
        ImImageSize converSize = new ImImageSize();

        if(orignSize.width > orignSize.height) {
            converSize.width = maxWidth;
            converSize.height = calHeightByWidth(orignSize.width, orignSize.height, converSize.width);

            if(converSize.height > maxHeight) {
                converSize.height = maxHeight;
                converSize.width = calWidthByHeight(orignSize.width, orignSize.height, converSize.height);
            }
        } else {
            // A 0x0 source lands here, which getImageSize returns when it can read nothing. The
            // width computes as 0.0f/0 = NaN, the int cast turns that into 0, and the result is 0
            // wide by maxHeight high.
            converSize.height = maxHeight;
            converSize.width = calWidthByHeight(orignSize.width, orignSize.height, converSize.height);

            if(converSize.width > maxWidth) {
                converSize.width = maxWidth;
                converSize.height = calHeightByWidth(orignSize.width, orignSize.height, converSize.width);
            }
        }

        return converSize;
    }

    private static int calWidthByHeight(int orignWidth, int orignHeight, int newHeight) {
        // The product orignWidth * newHeight is computed in int before the float conversion, so it
        // wraps past Integer.MAX_VALUE. The final cast truncates toward zero.
        return (int)(orignWidth * newHeight * 1.0f / orignHeight);
    }

    private static int calHeightByWidth(int orignWidth, int orignHeight, int newWidth) {
        return (int)(orignHeight * newWidth * 1.0f / orignWidth);
    }

    public static class ImImageSize {
        public int width;
        public int height;
        public double ratio;
    }

    /**
     * Adding 0.5 rounds non-negative values to the nearest integer: 10dp at density 2.75 gives
     * 27.5 + 0.5, which becomes 28px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
