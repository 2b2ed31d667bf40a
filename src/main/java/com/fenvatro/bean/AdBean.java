/*
 * Holds one ad image address, which is "/" unless a source is given.
 */
package com.fenvatro.bean;

/**
 * 广告
 */
public class AdBean {
	private String src = "/";// 图片地址

	/**
	 * 占位广告：没有图片时src为"/"，GalleryAsyncImageView取到的文件名为空，直接显示默认图片，
	 * 而null会在后台线程中出错
	 */
	public AdBean() {
		super();
	}

	public AdBean(String src) {
		super();
		this.src = src;
	}

	public String getSrc() {
		return src;
	}
}
