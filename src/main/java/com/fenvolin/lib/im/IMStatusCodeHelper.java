package com.fenvolin.lib.im;

/**
 * 功能描述：接口错误码对应的提示文字
 */
public class IMStatusCodeHelper {

    public static String getErrorMsg(int code) {
        switch (code) {
            case 1000001:
                return "客服状态离线";
            case -1:
                return "请求失败";
            default:
                return "网络似乎存在问题，请检查后重试";
        }
    }
}
