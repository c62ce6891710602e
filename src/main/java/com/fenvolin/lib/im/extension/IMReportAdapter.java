package com.fenvolin.lib.im.extension;

import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * 页面上报适配器
 */
public interface IMReportAdapter {
    void doReportWithPageTimeEnter(Fragment fragment, Map<String, String> pageArgs);
}
