/*
 * Mutable state of one section cell in the reader grid. ReaderSectionLoader loads it or
 * createSectionData builds it, and ReaderAdapter reads it when binding.
 */
package com.mx.syremex.navigation.reader;

import android.graphics.drawable.BitmapDrawable;

/**
 * Reader快捷面板中一个section的数据
 */
final class SectionData {

	public SectionData(MxReaderQuickdialClientView v, String id) {
		this.view = v;
		this.showAnimation = false;
		this.loadAnimation = false;

		this.imageDataSize = 0;
		this.unreadCount = 0;
		this.sectionId = id;
	}

	@Override
	public String toString() {
		return "ReaderQuickdialData [mSectionId=" + sectionId + ", mParentId=" + parentId + ", mDrawable=" + (drawable != null)
				+ ", mOldDrawable=" + (oldDrawable != null) + ", mShowAnimation=" + showAnimation + ", mLoadAnimation=" + loadAnimation
				+ ", mTitle=" + title + ", mNewsTitle=" + newsTitle + ", mDrawableData="
				+ (drawableData != null ? ("" + drawableData.length) : "0") + ", mImageDataSize=" + imageDataSize + ", mPosition="
				+ position + "]";
	}

	/** 表示当前section */
	public String	sectionId;

	/** 索引 */
	public int		position;
	/**
	 * Shown as the badge only when above 0.
	 */
	public int		unreadCount;
	/**
	 * Length of drawableData, or 0 when there is no image.
	 */
	public int		imageDataSize;
	public String	parentId;
	public byte[]	drawableData;
	public String	title;
	public String	newsTitle;
	/**
	 * Image shown before the flip when showAnimation is set; drawable is shown after it.
	 */
	public BitmapDrawable	oldDrawable;
	public BitmapDrawable	drawable;

	/**
	 * When true, the cell shows its progress bar.
	 */
	public boolean	loadAnimation;
	/**
	 * Set to play one flip; ReaderAdapter clears it after starting the animation.
	 */
	public boolean	showAnimation;
	final MxReaderQuickdialClientView	view;

}
