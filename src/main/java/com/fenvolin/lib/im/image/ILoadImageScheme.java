/*
 * Declares integer codes for kinds of image source, and a wrap method that turns a raw url or path
 * into a form for the given kind.
 */
package com.fenvolin.lib.im.image;

/**
 * 图片URL处理方案
 * 
 */
public interface ILoadImageScheme {

	public static final int HTTP = 0x01;

	public  static final int HTTPS = 0x02;

	public  static final int FILE = 0x03;

	public  static final int CONTENT = 0x04;

	public  static final int ASSETS = 0x05;

	public  static final int DRAWABLE = 0x06;

    public String wrap(String url, int dataSourceType);

}
