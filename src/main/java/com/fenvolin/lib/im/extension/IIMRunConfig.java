package com.fenvolin.lib.im.extension;

import com.fenvolin.lib.im.image.BaseImageLoader;

/**
 * 运行时配置：图片加载器和页面上报。
 */
public interface IIMRunConfig {
    BaseImageLoader createImageLoader();

    IMReportAdapter createReport();
}
