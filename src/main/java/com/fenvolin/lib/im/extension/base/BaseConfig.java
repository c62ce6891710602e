package com.fenvolin.lib.im.extension.base;

import com.fenvolin.lib.im.extension.AbsExtensionConfig;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.MessageHandle;
import com.fenvolin.lib.im.image.BaseImageLoader;
import com.fenvolin.lib.im.image.DefaultImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 扩展组件配置类
 * 该类用于管理和添加各种消息类型
 *
 */
public class BaseConfig extends AbsExtensionConfig {

    /**消息类型常量定义，为了更容易确定消息类型定义。这里应该谨慎修改，影响到消息类型显示。**/
    //消息类型为系统提示消息
    public static final int MESSAGE_TYPE_SYSTEMTIP = 0;//消息类型为系统提示消息

    /**
     * Each mediaType must equal the constant it annotates. The content classes return these
     * constants from getMediaType and getShowType.
     */
    @MessageHandle(mediaType = 1,
            content = TextMsgContent.class,
            show = TextMsgItemViewProxy.class,
            event = TextMsgEvent.class)
    public static final int MESSAGE_TYPE_TEXT = 1;

    @MessageHandle(mediaType = 2,
            content = ImageMsgContent.class,
            show = ImageMsgItemViewProxy.class,
            event = ImageMsgEvent.class)
    public static final int MESSAGE_TYPE_IMAGE = 2;

    @MessageHandle(mediaType = 3,
            content = AudioMsgContent.class,
            show = AudioMsgItemViewProxy.class,
            event = AudioMsgEvent.class)
    public static final int MESSAGE_TYPE_AUDIO = 3;


    @MessageHandle(mediaType = 7,
            content = BigFaceMsgContent.class,
            show = BigFaceMsgItemViewProxy.class,
            event = BigFaceMsgEvent.class)
    public static final int MESSAGE_TYPE_BIGFACE= 7;//消息类型为大表情

    @MessageHandle(mediaType = 13,
            content = FileMsgContent.class,
            show = FileMsgItemViewProxy.class,
            event = FileMsgEvent.class)
    public static final int MESSAGE_TYPE_FILE = 13;

    /**
     * The declaration order does not matter. Only the numeric values tie the content, view and
     * event classes together.
     */
    @MessageHandle(mediaType = 12,
            content = ShortVideoMsgContent.class,
            show = ShortVideoMsgItemViewProxy.class,
            event = ShortVideoMsgEvent.class)
    public static final int MESSAGE_TYPE_SHORTVIDEO = 12;

    /************* 消息类型KEY，多Item消息时通过该KEY获取消息类型 **************/
    public static final String MESSAGE_TYPE_TEXT_KEY = "type";

    @Override
    public ArrayList<IMBulkItem> getBulkItemList() {
        // No bulk items are provided, and null is returned instead of an empty list.
        return null;
    }

    @Override
    public Map<Integer, String> getMsgShowTypeKeyMap() {

        // Only the text type has a show-type key. All other types are missing from the map.
        Map<Integer, String> map = new HashMap<>();
        map.put(MESSAGE_TYPE_TEXT, MESSAGE_TYPE_TEXT_KEY);
        return map;
    }

    @Override
    public BaseImageLoader createImageLoader() {
        return DefaultImageLoader.getInstance();
    }
}
