package com.fenvolin.lib.im.image;

/**
 * Scheme is an int code. DefaultImageLoader maps 1 to 6, and any other code returns the path
 * unchanged.
 */
public interface UrlBuilder {

	/**
	 * 构造完整的URL
	 *
	 * @param scheme 协议类型
	 * @param url 路径
	 * @return  完整的URL
	 */
	String buildUrl(String url, int scheme);

}
