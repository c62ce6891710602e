package com.fenvolin.lib.im.util.others;

import com.fenvolin.lib.im.image.IMImageUtils;

/**
 * Image size and height/width ratio of a URL (its w and h query values) or of a local file.
 */
public final class ImageSizeUtils {

    public static class ImageSize {
        public int width;
        public int height;
        public double ratio;
    }

    public static ImageSize getImageSize(String url) {
        IMImageUtils.ImImageSize size = IMImageUtils.getImageSize(url);
        ImageSize imageSize = new ImageSize();
        imageSize.width = size.width;
        imageSize.height = size.height;
        imageSize.ratio = size.ratio;
        return imageSize;
    }

    public static double getRatio(String url) {
        return IMImageUtils.getImgRatio(url);
    }
}
