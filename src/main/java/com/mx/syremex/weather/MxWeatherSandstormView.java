/*
 * Draws a sandstorm: a stretched background and six particle layers, one per sand bitmap, each
 * holding particleCount frames at random places. initBitmaps loads the bitmaps and seeds the
 * frames from a shared Random. onDraw paints the background and all layers while the background
 * exists, then, while active, moves every particle through moveParticle. moveParticle respawns
 * particles that leave through the right or top edge. An out-of-memory error clears both
 * background and active, so drawing and movement stop together.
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

public class MxWeatherSandstormView extends MxWeatherAnim {
	private static Random random = new Random();
	private final String tag = "MxWeatherSandstormView";
	Bitmap[] bitmaps = new Bitmap[7];
	private ArrayList<SpriteFrame> gustLayerA = new ArrayList();
	private ArrayList<SpriteFrame> gustLayerB = new ArrayList();
	private ArrayList<SpriteFrame> gustLayerC = new ArrayList();
	private ArrayList<SpriteFrame> gustLayerD = new ArrayList();
	private ArrayList<SpriteFrame> gustLayerE = new ArrayList();
	private ArrayList<SpriteFrame> gustLayerF = new ArrayList();
	Bitmap background = null;
	/**
	 * Five frames per layer; both the draw loop and the move loop index all six layers up to this
	 * count, so each layer must be filled to it.
	 */
	private int particleCount = 5;
	private float particleSize = 0.5F;

	public MxWeatherSandstormView(Context context) {
		super(context);
	}

	@Override
	protected final void initBitmaps() {
		updateSize();
		this.particleSize = getContext().getResources().getDimensionPixelSize(
				R.dimen.weather_simple_sand_size);
		try {
			this.background = AppUtils.createScaledBitmap(getContext(),
					R.drawable.a_weather_sandstorm_003,
					(int) this.width / 10, (int) this.height / 10);
			this.bitmaps[0] = BitmapFactory.decodeResource(getResources(),
					R.drawable.weather_simple_sand_001);
			this.bitmaps[1] = BitmapFactory.decodeResource(getResources(),
					R.drawable.weather_simple_sand_002);
			this.bitmaps[2] = BitmapFactory.decodeResource(getResources(),
					R.drawable.weather_simple_sand_003);
			this.bitmaps[3] = BitmapFactory.decodeResource(getResources(),
					R.drawable.weather_simple_sand_004);
			this.bitmaps[4] = BitmapFactory.decodeResource(getResources(),
					R.drawable.weather_simple_sand_005);
			this.bitmaps[5] = BitmapFactory.decodeResource(getResources(),
					R.drawable.weather_simple_sand_006);
		} catch (OutOfMemoryError e) {
			this.background = null;
			this.active = false;
			e.printStackTrace();
			// Returning leaves every layer empty. The finally block still runs, and with
			// background null and active false, neither the draw loop nor the move loop touches
			// the lists.
			return;
		} finally {
			if (this.background == null) {
				this.active = false;
			}
		}

		// Each frame gets random arguments: two values scaled by width and height, a value 1 - 2r
		// in (-1, 1], and an integer from 0 to 9. For example, r = 0.25 gives 1 - 0.5 = 0.5.
		if (this.active)
			for (int i = 0; i < this.particleCount; i++) {
				if (this.bitmaps.length > 0) {
					this.gustLayerA.add(new SpriteFrame(this.bitmaps[0], random
							.nextFloat()
							* this.width, (0.0F + random.nextFloat())
							* this.height, this.particleSize,
							(1.0F - random.nextFloat() * 2.0F), random
									.nextInt(10)));
				}
				if (this.bitmaps.length >= 2) {
					this.gustLayerB.add(new SpriteFrame(this.bitmaps[1], random
							.nextFloat()
							* this.width, (0.0F + random.nextFloat())
							* this.height, this.particleSize,
							(1.0F - random.nextFloat() * 2.0F), random
									.nextInt(10)));
				}
				if (this.bitmaps.length >= 3) {
					this.gustLayerC.add(new SpriteFrame(this.bitmaps[2], random
							.nextFloat()
							* this.width, (0.0F + random.nextFloat())
							* this.height, this.particleSize,
							(1.0F - random.nextFloat() * 2.0F), random
									.nextInt(10)));
				}
				if (this.bitmaps.length >= 4) {
					this.gustLayerD.add(new SpriteFrame(this.bitmaps[3], random
							.nextFloat()
							* this.width, (0.0F + random.nextFloat())
							* this.height, this.particleSize,
							(1.0F - random.nextFloat() * 2.0F), random
									.nextInt(10)));
				}
				if (this.bitmaps.length >= 5) {
					this.gustLayerE.add(new SpriteFrame(this.bitmaps[4], random
							.nextFloat()
							* this.width, (0.0F + random.nextFloat())
							* this.height, this.particleSize,
							(1.0F - random.nextFloat() * 2.0F), random
									.nextInt(10)));
				}
				if (this.bitmaps.length < 6)
					continue;
				this.gustLayerF.add(new SpriteFrame(this.bitmaps[5], random
						.nextFloat()
						* this.width, (0.0F + random.nextFloat())
						* this.height, this.particleSize,
						(1.0F - random.nextFloat() * 2.0F), random
								.nextInt(10)));
			}
	}

	/**
	 * A particle past the right edge or at or above the top respawns at a random point inside the
	 * view. Then x changes by duration and y decreases by the width field.
	 */
	private void moveParticle(SpriteFrame particle) {
		if ((particle.x > this.width) || (particle.y <= 0.0F)) {
			particle.y = (random.nextFloat() * this.height);
			particle.x = (random.nextFloat() * this.width);
		}
		particle.x += particle.duration;
		particle.y -= particle.width;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawing is gated on background rather than active. Both are cleared together on a draw
		// failure, and in initBitmaps a null background also clears active.
		if (this.background != null)
			try {
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				RectF rectF = new RectF();
				rectF.set(0.0F, 0.0F, this.width, this.height);

				canvas.drawBitmap(this.background, null, rectF, paint);

				for (int i = 0; i < this.particleCount; i++) {
					SpriteFrame p = this.gustLayerA.get(i);
					if (p.bitmap != null)
						canvas.drawBitmap(p.bitmap, p.x, p.y, paint);
					p = this.gustLayerB.get(i);
					if (p.bitmap != null)
						canvas.drawBitmap(p.bitmap, p.x, p.y, paint);
					p = this.gustLayerC.get(i);
					if (p.bitmap != null)
						canvas.drawBitmap(p.bitmap, p.x, p.y, paint);
					p = this.gustLayerD.get(i);
					if (p.bitmap != null)
						canvas.drawBitmap(p.bitmap, p.x, p.y, paint);
					p = this.gustLayerE.get(i);
					if (p.bitmap != null)
						canvas.drawBitmap(p.bitmap, p.x, p.y, paint);
					p = this.gustLayerF.get(i);
					if (p.bitmap != null)
						canvas.drawBitmap(p.bitmap, p.x, p.y, paint);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				this.active = false;
				this.background = null;
			}
		// Moving after the draw means each tick shows the positions computed in the previous one.
		if (this.active)
			for (int i = 0; i < this.particleCount; i++) {
				moveParticle(this.gustLayerA.get(i));
				moveParticle(this.gustLayerB.get(i));
				moveParticle(this.gustLayerC.get(i));
				moveParticle(this.gustLayerD.get(i));
				moveParticle(this.gustLayerE.get(i));
				moveParticle(this.gustLayerF.get(i));
			}
	}
}
