/*
 * Holds the pixel width and height of one sized copy of an image, set only within the package, and
 * leaves opening the image's data stream to subclasses.
 */
package com.arcsoft.arcintcloud;

import java.io.InputStream;

/**
 * 具有多个尺寸的图片，该类保存单个图像的相关信息。
 */
public abstract class ImageInfo {

	private int width;
	private int height;

	/**
	 * 设置图像的宽度
	 */
	final void setWidth(int width) {
		this.width = width;
	}
	public final int getWidth() {
		return width;
	}

	/**
	 * 设置图像的高度
	 */
	final void setHeight(int height) {
		this.height = height;
	}
	public final int getHeight() {
		return height;
	}

	/**
	 * 根据该对象创建一个输入流
	 */
	abstract public InputStream openStream();

}
