package com.fenvolin.lib.im.extension.common;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.extension.IMReportAdapter;
import com.fenvolin.lib.im.util.IMReportManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认页面上报：进入页面时上报页面名称和页面参数。
 */
public class CommonDefaultReport implements IMReportAdapter {

    @Override
    public void doReportWithPageTimeEnter(Fragment fragment, Map<String, String> pageArgs) {
        Map<String, String> params = pageArgs == null ? new HashMap<String, String>() : new HashMap<>(pageArgs);
        params.put("page", fragment.getClass().getSimpleName());
        IMReportManager.getInstance().sendBackgroundEventReport("im_page_enter", params);
    }
}
