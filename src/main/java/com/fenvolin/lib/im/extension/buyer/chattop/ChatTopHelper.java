package com.fenvolin.lib.im.extension.buyer.chattop;

import com.fenvolin.lib.im.IMChatConfig;

/**
 * 买家端聊天页顶部：启动时打开顶部区域；按群类型的顶部事件由宿主(ChatTopEventManager)注册到IMChatConfig，
 * 聊天页按群类型取用，公告栏等再按需隐藏或显示。
 */
public class ChatTopHelper {

    private static final ChatTopHelper INSTANCE = new ChatTopHelper();

    public static ChatTopHelper getInstance() {
        return INSTANCE;
    }

    public void setChatTopEventListener() {
        IMChatConfig.setShowChatTop(true);
    }
}
