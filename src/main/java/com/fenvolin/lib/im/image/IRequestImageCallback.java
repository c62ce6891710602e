/*
 * Result callback for a bitmap request: a bitmap on success, or a failure signal.
 */
package com.fenvolin.lib.im.image;

import android.graphics.Bitmap;

/**
 * IM图片下载请求回调
 * 
 *
 */
public interface IRequestImageCallback {
	
	void onSuccess(Bitmap bitmap);
	
	void onFail();

}
