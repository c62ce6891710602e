/*
 * Holds the settings for one image load: url, target size, placeholder resource, circle cropping,
 * a bitmap processor, a gif flag and extra key values. Instances come from Builder, whose build
 * copies the builder's current fields. They stay mutable through setters, which is how
 * IMLoadImageAdapter rewrites the url.
 */
package com.fenvolin.lib.im.image;

import android.graphics.Bitmap;

import com.fenvolin.lib.im.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载图片参数
 * 
 */
public class LoadImageOptions {
	private String url;

    private int width;

    private int height;

	/**
	 * Built instances take the builder's defaultBitmap, which is 0 unless set. This initializer
	 * therefore applies only to the private no-arg constructor.
	 */
	private int defaultBitmap = R.color.im_chat_bg;

	private boolean wrapWH = false;

	private boolean circle = false;

	private IMBitmapProcessor bitmapProcessor;

	private int circleDegree;

	private boolean isGif = false;

	/**
	 * Stores the builder's map by reference. Changes made through getKeyExtension therefore show
	 * in every options object built from the same builder.
	 */
	private Map<String, Object> keyExtension = new HashMap<>();
	
	private LoadImageOptions() {
		
	}

    private LoadImageOptions(Builder builder) {
        url = builder.url;
        width = builder.width;
        height = builder.height;
        wrapWH = builder.wrapWH;
        defaultBitmap = builder.defaultBitmap;
		circle = builder.circle;
		bitmapProcessor = builder.bitmapProcessor;
		circleDegree = builder.circleDegree;
		isGif = builder.isGif;
		keyExtension = builder.keyExtension;
    }


	public  String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDefaultBitmap() {
		return defaultBitmap;
	}

	public void setDefaultBitmap(int defaultBitmap) {
		this.defaultBitmap = defaultBitmap;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isWrapWH() {
		return wrapWH;
	}

	public void setWrapWH(boolean wrapWH) {
		this.wrapWH = wrapWH;
	}

	public boolean isCircle() {
		return circle;
	}

	public void setCircle(boolean circle) {
		this.circle = circle;
	}

	public IMBitmapProcessor getBitmapProcessor() {
		return bitmapProcessor;
	}

	public void setBitmapProcessor(IMBitmapProcessor bitmapProcessor) {
		this.bitmapProcessor = bitmapProcessor;
	}

	public int getCircleDegree() {
		return circleDegree;
	}

	public void setCircleDegree(int circleDegree) {
		this.circleDegree = circleDegree;
	}

	public boolean isGif() {
		return isGif;
	}

	public void setGif(boolean gif) {
		isGif = gif;
	}

	public Map<String, Object> getKeyExtension() {
		return keyExtension;
	}

	public void setKeyExtension(Map<String, Object> keyExtension) {
		this.keyExtension = keyExtension;
	}

	public static class Builder {
		private String url;

		private int width;

		private int height;

		private int defaultBitmap;

		private boolean wrapWH = false;

		private boolean circle = false;

		private IMBitmapProcessor bitmapProcessor;

		private int circleDegree;

		private boolean isGif = false;

		private Map<String, Object> keyExtension = new HashMap<>();

		/**
		 * Each call creates a new options object from the builder's current state, so one builder
		 * can produce several option sets, all sharing its keyExtension map.
		 */
		public LoadImageOptions build() {
			return new LoadImageOptions(this);
		}

		public Builder url(String url) {
			this.url = url;
			return this;
		}

		public Builder defaultBitmap(int defaultBitmap) {
			this.defaultBitmap = defaultBitmap;
			return this;
		}

		public Builder width(int width) {
			this.width = width;
			return this;
		}

		public Builder height(int height) {
			this.height = height;
			return this;
		}

		public Builder wrapWH(boolean wrapWH) {
			this.wrapWH = wrapWH;
			return this;
		}

		public Builder circle(boolean circle) {
			this.circle = circle;
			return this;
		}

		public Builder processor(IMBitmapProcessor processor) {
			this.bitmapProcessor = processor;
			return this;
		}

		public Builder circleDegree(int circleDegree) {
			this.circleDegree = circleDegree;
			return this;
		}

		public Builder gif(boolean isGif) {
			this.isGif = isGif;
			return this;
		}

		/**
		 * Passing null leaves getKeyExtension returning null on built options, since no default
		 * map is substituted.
		 */
		public Builder keyExtension(Map<String, Object> keyExtension) {
			this.keyExtension = keyExtension;
			return this;
		}
	}

	/**
	 * Lets callers transform a bitmap by returning a replacement from process. The options object
	 * only stores it.
	 */
	public interface IMBitmapProcessor {
		Bitmap process(Bitmap bitmap);
	}
}
