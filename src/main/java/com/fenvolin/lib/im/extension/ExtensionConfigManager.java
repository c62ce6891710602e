package com.fenvolin.lib.im.extension;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.base.BaseConfig;
import com.fenvolin.lib.im.extension.base.TextMsgContent;
import com.fenvolin.lib.im.extension.base.TextMsgItemViewProxy;
import com.fenvolin.lib.im.extension.common.UnsupportContactItemViewProxy;
import com.fenvolin.lib.im.image.BaseImageLoader;
import com.fenvolin.lib.im.image.DefaultImageLoader;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扩展配置管理：读取各配置类上@MessageHandle/@ContactHandle标注的常量（BaseConfig最先注册，后注册的覆盖先注册的），
 * 提供消息内容、消息行视图、事件、联系人行视图的查找，以及"+"面板项、图片加载器和上报适配器。
 * 消息按(媒体类型, 展示类型)查找；没有注册的展示类型使用该媒体类型自身的注册。
 */
public class ExtensionConfigManager {

    private static ExtensionConfigManager sInstance;

    /** 每个(媒体类型,展示类型)的注册 */
    private final Map<Long, MessageHandle> mMessageHandles = new HashMap<>();
    /** 媒体类型 → 该媒体类型的默认注册（值等于媒体类型的常量，否则第一个注册的） */
    private final Map<Integer, MessageHandle> mMediaHandles = new HashMap<>();
    private final Map<Integer, ContactHandle> mContactHandles = new HashMap<>();
    private final Map<Integer, AbsContactItemViewProxy> mContactProxies = new HashMap<>();
    private final Map<Integer, String> mShowTypeKeys = new HashMap<>();
    private List<IMBulkItem> mBulkItems;
    private BaseImageLoader mImageLoader;
    private IMReportAdapter mReportAdapter;

    public static synchronized ExtensionConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new ExtensionConfigManager();
            sInstance.registerConfig(new BaseConfig());
        }
        return sInstance;
    }

    public synchronized void registerConfig(AbsExtensionConfig config) {
        for (Field field : config.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                continue;
            }
            int value;
            try {
                value = field.getInt(null);
            } catch (IllegalAccessException e) {
                continue;
            }
            MessageHandle msgHandle = field.getAnnotation(MessageHandle.class);
            if (msgHandle != null) {
                registerMessage(value, msgHandle);
            }
            ContactHandle contactHandle = field.getAnnotation(ContactHandle.class);
            if (contactHandle != null) {
                mContactHandles.put(value, contactHandle);
                mContactProxies.remove(value);
            }
        }
        Map<Integer, String> keyMap = config.getMsgShowTypeKeyMap();
        if (keyMap != null) {
            mShowTypeKeys.putAll(keyMap);
        }
        List<IMBulkItem> bulkItems = config.getBulkItemList();
        if (bulkItems != null) {
            mBulkItems = bulkItems;
        }
        BaseImageLoader loader = config.createImageLoader();
        if (loader != null) {
            mImageLoader = loader;
        }
        IMReportAdapter report = config.createReport();
        if (report != null) {
            mReportAdapter = report;
        }
    }

    private void registerMessage(int showType, MessageHandle handle) {
        long key = key(handle.mediaType(), showType);
        MessageHandle old = mMessageHandles.get(key);
        // 未写event的注册沿用之前为该类型注册的事件
        if (old != null && handle.event() == MsgEventProxy.class && old.event() != MsgEventProxy.class) {
            handle = new Handle(handle.mediaType(), handle.content(), handle.show(), old.event());
        }
        mMessageHandles.put(key, handle);
        if (showType == handle.mediaType() || !mMediaHandles.containsKey(handle.mediaType())) {
            mMediaHandles.put(handle.mediaType(), handle);
        }
    }

    private static long key(int mediaType, int showType) {
        return ((long) mediaType << 32) | (showType & 0xffffffffL);
    }

    private MessageHandle findHandle(int mediaType, int showType) {
        MessageHandle handle = mMessageHandles.get(key(mediaType, showType));
        return handle != null ? handle : mMediaHandles.get(mediaType);
    }

    /**
     * 由消息体、详情和扩展数据创建消息内容。展示类型取自详情中该媒体类型的展示类型KEY，否则由内容类自己计算。
     */
    public AbsMsgContent getMsgContent(int msgType, int mediaType, String body, Map<String, Object> detail, Map<String, Object> extra) {
        int showType = mediaType;
        String showTypeKey = mShowTypeKeys.get(mediaType);
        if (showTypeKey != null && detail != null && detail.get(showTypeKey) != null) {
            try {
                showType = Integer.parseInt(String.valueOf(detail.get(showTypeKey)).trim());
            } catch (NumberFormatException e) {
                IMLogger.w("bad show type:" + detail.get(showTypeKey));
            }
        }
        MessageHandle handle = findHandle(mediaType, showType);
        if (handle == null) {
            return new TextMsgContent(mediaType, body, detail, extra);
        }
        AbsMsgContent content = newContent(handle.content(), body, detail, extra);
        // 内容类自己计算展示类型时(如卡片的card_type)，换成为该展示类型注册的内容类
        if (content != null) {
            MessageHandle exact = mMessageHandles.get(key(mediaType, content.getShowType()));
            if (exact != null && exact.content() != handle.content()) {
                AbsMsgContent exactContent = newContent(exact.content(), body, detail, extra);
                content = exactContent != null ? exactContent : content;
            }
        }
        return content != null ? content : new TextMsgContent(mediaType, body, detail, extra);
    }

    private static AbsMsgContent newContent(Class cls, String body, Map<String, Object> detail, Map<String, Object> extra) {
        try {
            try {
                Constructor c = cls.getConstructor(String.class, Map.class, Map.class);
                return (AbsMsgContent) c.newInstance(body, detail, extra);
            } catch (NoSuchMethodException e) {
                Constructor c = cls.getConstructor(String.class, Map.class);
                AbsMsgContent content = (AbsMsgContent) c.newInstance(body, detail);
                content.addAllExtraAttributes(extra);
                return content;
            }
        } catch (Exception e) {
            IMLogger.e("create msg content fail:" + cls.getName() + " " + e);
            return null;
        }
    }

    private MessageHandle findHandle(IMMessage message) {
        return message.mMsgContent == null ? null : findHandle(message.getMediaType(), message.getShowType());
    }

    /** 消息行视图类，没有注册的类型用文本行显示摘要 */
    public Class getMsgItemViewProxyClass(IMMessage message) {
        MessageHandle handle = findHandle(message);
        return handle != null ? handle.show() : TextMsgItemViewProxy.class;
    }

    public AbsMsgItemViewProxy createMsgItemViewProxy(IMMessage message, MessageAdapter adapter) {
        Class cls = getMsgItemViewProxyClass(message);
        try {
            return (AbsMsgItemViewProxy) cls.getConstructor(MessageAdapter.class).newInstance(adapter);
        } catch (Exception e) {
            IMLogger.e("create msg view fail:" + cls.getName() + " " + e);
            return new TextMsgItemViewProxy(adapter);
        }
    }

    public MsgEventProxy createMsgEvent(IMMessage message) {
        MessageHandle handle = findHandle(message);
        Class cls = handle != null ? handle.event() : MsgEventProxy.class;
        try {
            return (MsgEventProxy) cls.newInstance();
        } catch (Exception e) {
            IMLogger.e("create msg event fail:" + cls.getName() + " " + e);
            return new MsgEventProxy();
        }
    }

    /** 联系人行视图（每个联系人类型一个实例），没有注册的类型用"不支持"行 */
    public synchronized AbsContactItemViewProxy getContactItemViewProxy(int contactType) {
        AbsContactItemViewProxy proxy = mContactProxies.get(contactType);
        if (proxy == null) {
            ContactHandle handle = mContactHandles.get(contactType);
            try {
                proxy = handle != null ? (AbsContactItemViewProxy) handle.show().newInstance() : new UnsupportContactItemViewProxy();
            } catch (Exception e) {
                IMLogger.e("create contact view fail:" + contactType + " " + e);
                proxy = new UnsupportContactItemViewProxy();
            }
            mContactProxies.put(contactType, proxy);
        }
        return proxy;
    }

    public boolean isContactHide(int contactType) {
        ContactHandle handle = mContactHandles.get(contactType);
        return handle != null && handle.isHide();
    }

    public List<IMBulkItem> getBulkItemList() {
        return mBulkItems;
    }

    public BaseImageLoader getImagerLoader() {
        return mImageLoader != null ? mImageLoader : DefaultImageLoader.getInstance();
    }

    public IMReportAdapter getReportAdapter() {
        return mReportAdapter;
    }

    /** 沿用事件时重组的注册 */
    private static class Handle implements MessageHandle {
        private final int mediaType;
        private final Class content;
        private final Class show;
        private final Class event;

        Handle(int mediaType, Class content, Class show, Class event) {
            this.mediaType = mediaType;
            this.content = content;
            this.show = show;
            this.event = event;
        }

        @Override
        public int mediaType() {
            return mediaType;
        }

        @Override
        public Class content() {
            return content;
        }

        @Override
        public Class show() {
            return show;
        }

        @Override
        public Class event() {
            return event;
        }

        @Override
        public Class<? extends java.lang.annotation.Annotation> annotationType() {
            return MessageHandle.class;
        }
    }
}
