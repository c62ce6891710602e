package com.fenvolin.lib.im.request.http.bean.autoreply;

import java.util.List;

/**
 * 自动回复配置
 */
public class AutoReplyConfig {

    /**
     * 是否启用商品推荐
     */
    public boolean allowReplyMsg;

    /**
     * 商品推荐话术
     */
    public String recommendText;

    /**
     * 问候语
     */
    public String welcomeMessage;

    /**
     * 商品详情
     */
    public List<AutoReplyRecommend> itemInfoList;

    /**
     * 智能问答
     */
    public List<AutoReplyInfo> questionList;
}
