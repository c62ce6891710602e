package com.fenvolin.lib.im.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * 加载图片接口
 * 
 */
public interface ILoadImage extends ILoadObject<ImageView>{

	/**
	 * 加载图片
	 * 
	 * @param view
	 */
	public void loadImage(ImageView view, LoadImageOptions options, ILoadImageCallBack loadCallBack);

	/**
	 * 清除缓存
	 */
	public void clearCache();
	
	/**
	 * 直接请求Bitmap
	 * @param context
	 * @param imageUrl 图片资源
	 * @param loadCallBack 结果接收
	 */
	public void requestBitmapImage(Context context, String imageUrl, boolean circle, IRequestImageCallback loadCallBack);
	
}
