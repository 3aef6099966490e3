/*
 * Draws a cloudy scene: a stretched background plus three cloud layers, each holding cloudCount
 * frames. initBitmaps must run after the layout params are set; it loads the bitmaps and builds
 * the frames. onDraw paints the current frame and then moves the clouds in layers A and B, leaving
 * layer C where it was placed. Any out-of-memory failure clears active, which stops both drawing
 * and movement.
 */
package com.mx.syremex.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

import com.mx.syremex.R;
import com.mx.syremex.util.AppUtils;

import java.util.ArrayList;

public class MxWeatherCloudyView extends MxWeatherAnim {
	Bitmap[] bitmaps = new Bitmap[7];
	private ArrayList<SpriteFrame> cloudLayerA = new ArrayList();
	private ArrayList<SpriteFrame> cloudLayerB = new ArrayList();
	private ArrayList<SpriteFrame> cloudLayerC = new ArrayList();
	Bitmap background = null;
	/**
	 * One cloud per layer; onDraw indexes each layer up to this count, so every layer must hold
	 * that many frames.
	 */
	private int cloudCount = 1;
	private float cloudMargin = 4.0F;

	public MxWeatherCloudyView(Context context) {
		super(context);
	}

	@Override
	protected final void initBitmaps() {
		updateSize();
		this.cloudMargin = getContext().getResources()
				.getDimensionPixelSize(R.dimen.weather_simple_cloud_margin);
		try {
			// The background is decoded at a tenth of the view size and stretched over the full
			// view when drawn, e.g. a 1080 by 600 view yields a 108 by 60 bitmap.
			this.background = AppUtils.createScaledBitmap(getContext(),
					R.drawable.a_weather_cloudy_003,
					(int) this.width / 10, (int) this.height / 10);
			this.bitmaps[0] = BitmapFactory.decodeResource(getResources(),
					R.drawable.weather_simple_cloud_001);
			this.bitmaps[1] = BitmapFactory.decodeResource(getResources(),
					R.drawable.weather_simple_cloud_002);
			this.bitmaps[2] = BitmapFactory.decodeResource(getResources(),
					R.drawable.a_weather_cloudy_004);
		} catch (OutOfMemoryError e) {
			// Returning here leaves all layers empty; since active is false, onDraw never indexes
			// them.
			this.background = null;
			this.active = false;
			e.printStackTrace();
			return;
		} finally {
			// Runs on every path, so a null background always means inactive, which is why onDraw
			// can draw it without a null check.
			if (this.background == null) {
				this.active = false;
			}
		}

		if (this.active) {
			float cloudC_h = this.bitmaps[2].getHeight();
			float cloudB_h = this.bitmaps[1].getHeight();
			float cloudA_h = this.bitmaps[0].getHeight();

			// Each frame's starting arguments come from the view size and the bitmap heights, e.g.
			// two thirds of a 900-pixel width gives 600.
			for (int i = 0; i < this.cloudCount; i++) {
				this.cloudLayerA.add(new SpriteFrame(this.bitmaps[0],
						this.width * 2.0F / 3.0F, cloudA_h, this.cloudMargin,
						0.0F));
				this.cloudLayerB.add(new SpriteFrame(this.bitmaps[1],
						this.width * 0.2F, this.height - cloudB_h,
						this.cloudMargin, 0.0F));
				this.cloudLayerC.add(new SpriteFrame(this.bitmaps[2], 0.0F,
						-cloudC_h / 2.0F, this.cloudMargin, 0.0F));
			}
		}
	}

	/**
	 * Once a cloud passes the right edge it jumps to minus its bitmap width, fully off the left
	 * side, then advances by the frame's width field each tick; with an 800-pixel view and a
	 * 200-pixel bitmap, x of 801 becomes -200 before the step.
	 */
	private void moveCloud(SpriteFrame cloud) {
		if (cloud.x > this.width) {
			cloud.x = (-cloud.bitmap.getWidth());
		}
		cloud.x += cloud.width;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (this.active)
			try {
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				RectF rectF = new RectF();
				rectF.set(0.0F, 0.0F, this.width, this.height);

				// setLayerType needs API 11. LAYER_TYPE_NONE is applied on every frame.
				if (Build.VERSION.SDK_INT >= 11) {
					setLayerType(LAYER_TYPE_NONE, paint);
				}
				canvas.drawBitmap(this.background, null, rectF, paint);

				for (int index = 0; index < this.cloudCount; index++) {
					SpriteFrame cloud;
					cloud = this.cloudLayerA.get(index);
					if (cloud.bitmap != null) {
						canvas.drawBitmap(cloud.bitmap, cloud.x, cloud.y,
								paint);
					}
					cloud = this.cloudLayerB.get(index);
					if (cloud.bitmap != null) {
						canvas.drawBitmap(cloud.bitmap, cloud.x, cloud.y,
								paint);
					}

					cloud = this.cloudLayerC.get(index);
					if (cloud.bitmap != null) {
						canvas.drawBitmap(cloud.bitmap, cloud.x, cloud.y,
								paint);
					}
				}
			} catch (OutOfMemoryError e) {
				this.active = false;
				this.background = null;
				e.printStackTrace();
			}

		// Movement comes after drawing, so each frame shows the positions computed on the previous
		// tick.
		if (this.active) {
			for (int i = 0; i < this.cloudCount; i++) {
				moveCloud(this.cloudLayerA.get(i));
				moveCloud(this.cloudLayerB.get(i));
			}
		}
	}
}
