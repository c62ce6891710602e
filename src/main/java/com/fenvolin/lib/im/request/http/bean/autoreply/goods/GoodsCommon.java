package com.fenvolin.lib.im.request.http.bean.autoreply.goods;

/**
 * itemOrderAutoReply and openStatus use different codes for open and closed.
 */
public class GoodsCommon {

    public String ruleId;
    /**
     * 社群自动回复开关状态
     * 1：开，2：关，3：未出单过，4：主播身份校验异常 相反
     * int	是
     */
    public int itemOrderAutoReply;

    /**
     * 0关闭开关/1打开开关
     * Int	是
     */
    public int openStatus;
}
