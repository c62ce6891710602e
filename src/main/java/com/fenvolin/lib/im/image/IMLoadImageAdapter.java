/*
 * Base for image loaders that normalizes urls before handing off to subclass hooks. Any non-empty
 * url without "://" is treated as a local path and passed through wrap with FILE. Loading, bitmap
 * requests and ImageView creation are left to subclasses.
 */
package com.fenvolin.lib.im.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * 用户加载图片的接口适配
 * 
 */
public abstract class IMLoadImageAdapter implements ILoadImage, ILoadImageScheme {
	
	public static final int OPERATE_TYPE_PAUSE = 1;

	public static final int OPERATE_TYPE_RESUME = 2;
	

	@Override
	public void loadImage(ImageView view, LoadImageOptions options, ILoadImageCallBack loadCallBack) {
		// The wrapped url is written back into the caller's options, so that object keeps the
		// wrapped form after the call. An empty url passes through unchanged.
		String url = options.getUrl();
		if (!TextUtils.isEmpty(url) && url.indexOf("://") == -1)  {
			url = wrap(url, ILoadImageScheme.FILE);
			options.setUrl(url);
		}
		loadImageView(view, options, loadCallBack);
	}
	
	/**
	 * 加载图片接口
	 * @param view
	 */
	protected abstract void loadImageView(ImageView view, LoadImageOptions options, ILoadImageCallBack loadCallBack);
	
	protected abstract void requestBitmagImageWithoutView(Context context, String imageUrl, boolean circle, IRequestImageCallback loadCallBack);

	/**
	 * 图片请求接口
	 * @param context 上下文
	 * @param imageUrl 图片资源
	 * @param loadCallBack 结果接收
	 */
	public void requestBitmapImage(Context context, String imageUrl, boolean circle, IRequestImageCallback loadCallBack) {
		if (!TextUtils.isEmpty(imageUrl) && imageUrl.indexOf("://") == -1)  {
			imageUrl = wrap(imageUrl, ILoadImageScheme.FILE);
		}
		requestBitmagImageWithoutView(context, imageUrl, circle, loadCallBack);
	}

	/**
	 * 创建ImageView
	 * @return
	 */
	protected abstract ImageView createImageView(Context context);

	@Override
	public ImageView createObject(Context context) {
		ImageView imageView = createImageView(context);
		return imageView;
	}
}
