/*
 * Holds the mutable state of one drawn sprite: its bitmap, a base position (x, y), a current
 * position (currentX, currentY), size, scale, alpha, a duration and a visibility flag. The
 * constructors differ only in where the current position starts and whether alpha is set. setFrame
 * replaces all of these fields except alpha, scale and visible in one call.
 */
package com.mx.syremex.weather;

import android.graphics.Bitmap;

public final class SpriteFrame {
	Bitmap bitmap = null;
	int alpha = 0;
	float currentX = 0.0F;

	float currentY = 0.0F;

	float duration;

	float height = 0.0F;

	float scale = 0.0F;

	float width = 0.0F;

	float x = 0.0F;

	float y = 0.0F;

	boolean visible = false;

	/**
	 * Leaves every field at its default, including a null bitmap, until setFrame fills it.
	 */
	public SpriteFrame() {
	}

	public SpriteFrame(Bitmap bitmap, float x, float y, float width,float duration) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.currentX = x;
		this.currentY = y;
		this.width = width;
		this.duration = duration;
	}

	/**
	 * currentX starts at offsetX rather than x, so the sprite begins away from its base column,
	 * while currentY still equals y.
	 */
	public SpriteFrame(Bitmap bitmap, float offsetX, float x, float y,
			float width,float duration) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.currentX = offsetX;
		this.currentY = y;
		this.width = width;
		this.duration = duration;
	}

	/**
	 * Height and scale stay 0 here, as they do in the other constructors. Only setFrame sets
	 * height.
	 */
	public SpriteFrame(Bitmap bitmap, float x, float y, float width,
			float duration, int alpha) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.currentX = x;
		this.currentY = y;
		this.width = width;
		this.duration = duration;
		this.alpha = alpha;
	}

	public final void setFrame(Bitmap bitmap, float x, float y, float offsetX,
			float offsetY, float height, float width, float duration) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.currentX = offsetX;
		this.currentY = offsetY;
		this.height = height;
		this.width = width;
		this.duration = duration;
	}
}
