/*
 * Holds the process-wide image loader and resolves it lazily from ExtensionConfigManager;
 * getImageLoader and getScheme return the same object.
 */
package com.fenvolin.lib.im.image;

import com.fenvolin.lib.im.extension.ExtensionConfigManager;

public class IMLoadImageUtil {
    public static BaseImageLoader mImageLoader;

    public static BaseImageLoader getImageLoader() {

        return initImagerLoader();
    }

    /**
     * 获取图片协议类型的URL生成器
     *
     * @return 图片协议类型的URL生成器
     */
    public static BaseImageLoader getScheme() {
        return initImagerLoader();
    }

    private static synchronized BaseImageLoader initImagerLoader() {
        // The loader is asked for again while the cache is null or a DefaultImageLoader, so a real
        // loader configured later replaces the fallback. After that it is kept.
        if (mImageLoader == null || mImageLoader instanceof DefaultImageLoader) {
            mImageLoader = ExtensionConfigManager.getInstance().getImagerLoader();
        }
        return mImageLoader;
    }
}
