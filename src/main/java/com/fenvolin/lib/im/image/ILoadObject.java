/*
 * Declares a factory that creates a loader object of type T from a Context.
 */
package com.fenvolin.lib.im.image;

import android.content.Context;

/**
 * 加载对象
 * 
 */
public interface ILoadObject<T>{

	public T createObject(Context context);

}
