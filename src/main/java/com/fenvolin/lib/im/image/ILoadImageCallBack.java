package com.fenvolin.lib.im.image;

/**
 * 加载图片回调
 * 
 */
public interface ILoadImageCallBack {

	/**
	 * 加载成功
	 */
	public void onLoadingComplete();
	
	/**
	 * 加载失败
	 */
	public void onLoadingFailed();

	/**
	 * 加载中
	 * @param progress 当前加载进度
	 */
	public void onLoadingProgress(int progress);

	
}
