package com.fenvolin.lib.im.extension;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 消息类型：标注在值为展示类型(show type)的常量上，绑定消息内容、行视图和事件。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MessageHandle {
    int mediaType();
    Class content();
    Class show();
    Class event() default MsgEventProxy.class;
}
