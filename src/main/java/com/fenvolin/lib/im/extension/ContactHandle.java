/*
 * Runtime-visible field annotation that names the contact row proxy class,
 * CommonContactItemViewProxy by default, and whether the item is hidden.
 */
package com.fenvolin.lib.im.extension;

import com.fenvolin.lib.im.extension.common.CommonContactItemViewProxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 联系人列表项
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContactHandle {
    Class show() default CommonContactItemViewProxy.class;
    boolean isHide() default false;
}
