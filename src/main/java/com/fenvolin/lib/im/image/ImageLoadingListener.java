package com.fenvolin.lib.im.image;

/**
 * 图片加载过程监听器
 */
public interface ImageLoadingListener {

    /**
     * 加载完成后调用
     */
    void onLoadingComplete();

    /**
     * 加载失败后调用
     */
    void onLoadingFailed();
}
