package com.fenvolin.lib.im.extension.base;

import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.Map;

/**
 * 文本消息：消息体即文字（表情以"[\u2006名称\u2006]"形式出现在文字中）。
 * 也用于没有注册的媒体类型，此时保留原媒体类型，摘要为消息体。
 */
public class TextMsgContent extends AbsMsgContent {

    private int mMediaType = BaseConfig.MESSAGE_TYPE_TEXT;

    public TextMsgContent(String text) {
        super(text);
    }

    public TextMsgContent(String text, Map<String, Object> detail) {
        super(text, detail);
    }

    public TextMsgContent(String text, Map<String, Object> detail, Map<String, Object> extra) {
        super(text, detail, extra);
    }

    public TextMsgContent(int mediaType, String text, Map<String, Object> detail, Map<String, Object> extra) {
        super(text, detail, extra);
        mMediaType = mediaType;
    }

    @Override
    public int getMediaType() {
        return mMediaType;
    }

    @Override
    public int getShowType() {
        return mMediaType;
    }
}
