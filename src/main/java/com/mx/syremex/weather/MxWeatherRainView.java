/*
 * Draws a rain scene: a stretched background and four layers of drop frames, each layer using one
 * drop bitmap. initBitmaps loads the bitmaps and scatters the drops with a shared Random. Every
 * onDraw paints all layers and then shifts each drop left and down through moveDrop, which wraps
 * drops that leave the view. Failures clear active, which halts both drawing and movement.
 */
package com.mx.syremex.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.mx.syremex.R;
import com.mx.syremex.util.AppUtils;

import java.util.ArrayList;
import java.util.Random;

public class MxWeatherRainView extends MxWeatherAnim {
	private static Random random = new Random();
	Bitmap[] bitmaps = new Bitmap[4];
	private ArrayList<SpriteFrame> dropLayerA = new ArrayList();
	private ArrayList<SpriteFrame> dropLayerB = new ArrayList();
	private ArrayList<SpriteFrame> dropLayerC = new ArrayList();
	private ArrayList<SpriteFrame> dropLayerD = new ArrayList();
	Bitmap background = null;
	/**
	 * Sets the layer sizes. The first loop adds 20 frames to A, B and D and 3 to C, and the second
	 * adds 5 to A, C and D and 2 to B, giving 25, 22, 8 and 25 frames.
	 */
	private int dropCount = 20;
	private float dropSize = 1.0F;
	private float dropSpacing = 1.0F;

	public MxWeatherRainView(Context context) {
		super(context);
	}

	@Override
	protected final void initBitmaps() {
		updateSize();
		this.dropSize = getContext().getResources().getDimensionPixelSize(
				R.dimen.weather_simple_rain_size);
		// Spacing takes the same pixel value as the size, so both frame arguments match.
		this.dropSpacing = this.dropSize;
		try {
			this.background = AppUtils.createScaledBitmap(getContext(),
					R.drawable.a_weather_rain_002,
					(int) this.width / 10, (int) this.height / 10);
			this.bitmaps[0] = BitmapFactory.decodeResource(getResources(),
					R.drawable.weather_simple_rain_001);
			this.bitmaps[1] = BitmapFactory.decodeResource(getResources(),
					R.drawable.weather_simple_rain_002);
			this.bitmaps[2] = BitmapFactory.decodeResource(getResources(),
					R.drawable.weather_simple_rain_003);
			this.bitmaps[3] = BitmapFactory.decodeResource(getResources(),
					R.drawable.weather_simple_rain_004);
		} catch (OutOfMemoryError e) {
			// There is no return here, so the frame loops below still run with whatever bitmaps
			// were decoded; frames holding a null bitmap are skipped in onDraw.
			this.background = null;
			this.active = false;
			e.printStackTrace();
		} finally {
			if (this.background == null) {
				this.active = false;
			}
		}
		try {
			// The two random arguments are scaled by the view width and height, so they fall in
			// [0, width) and [0, height) because nextFloat returns values in [0, 1).
			for (int i = 0; i < this.dropCount; i++) {
				this.dropLayerD.add(new SpriteFrame(this.bitmaps[2], random
						.nextFloat()
						* this.width, random.nextFloat() * this.height,
						this.dropSize, this.dropSpacing));
				this.dropLayerA.add(new SpriteFrame(this.bitmaps[0], random
						.nextFloat()
						* this.width, random.nextFloat() * this.height,
						this.dropSize, this.dropSpacing));
				this.dropLayerB.add(new SpriteFrame(this.bitmaps[1], random
						.nextFloat()
						* this.width, random.nextFloat() * this.height,
						this.dropSize, this.dropSpacing));
				if (i < 3) {
					this.dropLayerC.add(new SpriteFrame(this.bitmaps[3],
							random.nextFloat() * this.width, random
									.nextFloat()
									* this.height, this.dropSize,
							this.dropSpacing));
				}
			}
			// With the default count, dropCount / 4 is 5. These frames use the six-argument
			// constructor, passing the view width and a random factor in [0.8, 1.0) among the
			// arguments.
			for (int i = 0; i < this.dropCount / 4; i++) {
				this.dropLayerC.add(new SpriteFrame(this.bitmaps[3],
						this.width, (random.nextFloat() / 5.0F) + 0.8F, random
								.nextFloat()
								* this.height, this.dropSize, this.dropSpacing));
				this.dropLayerD.add(new SpriteFrame(this.bitmaps[2],
						this.width, (random.nextFloat() / 5.0F) + 0.8f, random
								.nextFloat()
								* this.height, this.dropSize, this.dropSpacing));
				this.dropLayerA.add(new SpriteFrame(this.bitmaps[0],
						this.width, (random.nextFloat() / 5.0F) + 0.8F, random
								.nextFloat()
								* this.height, this.dropSize, this.dropSpacing));
				if (i < 2) {
					this.dropLayerB.add(new SpriteFrame(this.bitmaps[1],
							this.width, (random.nextFloat() / 5.0F) + 0.8F,
							random.nextFloat() * this.height, this.dropSize,
							this.dropSpacing));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.active = false;
			this.background = null;
		}
	}

	/**
	 * A drop that passes the right or bottom edge is sent back to its currentX. Drops whose
	 * currentX differs from the view width restart at the top, and the others at a random height.
	 * Each tick then subtracts duration from x and adds the width field to y.
	 */
	private void moveDrop(SpriteFrame drop) {
		if ((drop.x > this.width) || (drop.y > this.height)) {
			if (drop.currentX != this.width) {
				drop.y = 0.0F;
				drop.x = drop.currentX;
			} else {
				drop.y = (random.nextFloat() * this.height);
				drop.x = drop.currentX;
			}
		}
		drop.x -= drop.duration;
		drop.y += drop.width;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.active)
			try {
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);

				SpriteFrame drop;
				RectF rectF = new RectF();
				rectF.set(0.0F, 0.0F, this.width, this.height);
				if (this.background != null) {
					canvas.drawBitmap(this.background, null, rectF, paint);
				}

				// With the default count this loop runs to 30, past the largest layer of 25, so
				// each index is checked against its own layer's size.
				for (int i = 0; i < this.dropCount + this.dropCount / 2; i++) {
					if (i < this.dropLayerA.size()) {
						drop = this.dropLayerA.get(i);
						if (drop.bitmap != null) {
							canvas.drawBitmap(drop.bitmap, drop.x, drop.y,
									paint);
						}
					}
					if (i < this.dropLayerB.size()) {
						drop = this.dropLayerB.get(i);
						if (drop.bitmap != null) {
							canvas.drawBitmap(drop.bitmap, drop.x, drop.y,
									paint);
						}
					}
					if (i < this.dropLayerC.size()) {
						drop = this.dropLayerC.get(i);
						if (drop.bitmap != null) {
							canvas.drawBitmap(drop.bitmap, drop.x, drop.y,
									paint);
						}
					}
					if (i < this.dropLayerD.size()) {
						drop = this.dropLayerD.get(i);
						if (drop.bitmap != null) {
							canvas.drawBitmap(drop.bitmap, drop.x, drop.y,
									paint);
						}
					}
				}
			} catch (OutOfMemoryError e) {
				this.active = false;
				this.background = null;
				e.printStackTrace();
			}
		// Advancing after the draw means each invalidate shows the previous tick's positions and
		// then prepares the next.
		if (this.active) {
			for (int i = 0; i < this.dropCount + this.dropCount / 2; i++) {
				if (i < this.dropLayerA.size()) {
					moveDrop(this.dropLayerA.get(i));
				}
				if (i < this.dropLayerB.size()) {
					moveDrop(this.dropLayerB.get(i));
				}
				if (i < this.dropLayerC.size()) {
					moveDrop(this.dropLayerC.get(i));
				}
				if (i < this.dropLayerD.size()) {
					moveDrop(this.dropLayerD.get(i));
				}
			}
		}
	}
}
