/*
 * Animates falling snow over a background. initBitmaps sizes the view, loads a background at a
 * tenth of the view size and seven flake images, then seeds flake lists with random positions if
 * loading left the view active. onDraw paints the background and the flakes, then advances each
 * flake with moveFlake, which sends flakes that leave the view back to the top. Running out of
 * memory in either step turns the animation off by clearing active.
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

public class MxWeatherSnowView extends MxWeatherAnim {
    /**
     * Shared by every snow view, for start positions and for the new x a flake gets when it wraps.
     */
    private static Random random = new Random();
    /**
     * One image per layer: flakeBitmaps[k] is drawn for every flake in the list of layer k+1.
     */
    Bitmap[] flakeBitmaps = new Bitmap[7];
    Bitmap backgroundBitmap = null;
    /**
     * Layers 1 to 4 each hold flakeCount flakes, and onDraw reads indexes 0 to flakeCount - 1 from
     * them, so they must be filled before the first active draw.
     */
    private ArrayList<SpriteFrame> flakeLayer1 = new ArrayList<>();
    private ArrayList<SpriteFrame> flakeLayer2 = new ArrayList<>();
    private ArrayList<SpriteFrame> flakeLayer3 = new ArrayList<>();
    private ArrayList<SpriteFrame> flakeLayer4 = new ArrayList<>();
    /**
     * Layers 5 to 7 are drawn and moved only for indexes below extraFlakeCount.
     */
    private ArrayList<SpriteFrame> flakeLayer5 = new ArrayList<>();
    private ArrayList<SpriteFrame> flakeLayer6 = new ArrayList<>();
    private ArrayList<SpriteFrame> flakeLayer7 = new ArrayList<>();
    private int flakeCount = 10;
    private int extraFlakeCount = 0;
    /**
     * Replaced in initBitmaps by the pixel size of the mx_weather_snow_size dimension.
     */
    private float flakeSize = 0.5F;

    public MxWeatherSnowView(Context context) {
        super(context);
    }

    @Override
    protected final void initBitmaps() {
        // Width and height must be known before the background is scaled and start positions are
        // drawn from them.
        this.updateSize();
        this.flakeSize = this.getContext().getResources().getDimensionPixelSize(R.dimen.mx_weather_snow_size);

        try {
            // Decoded at a tenth of the view size and stretched to full size in onDraw; a 1080 by
            // 1920 view gives a 108 by 192 bitmap.
            this.backgroundBitmap = AppUtils.createScaledBitmap(this.getContext(), R.drawable.mx_weather_bg_snow, (int) this.width / 10, (int) this.height / 10);
            this.flakeBitmaps[0] = BitmapFactory.decodeResource(this.getResources(), R.drawable.flake1);
            this.flakeBitmaps[1] = BitmapFactory.decodeResource(this.getResources(), R.drawable.flake2);
            this.flakeBitmaps[2] = BitmapFactory.decodeResource(this.getResources(), R.drawable.flake3);
            this.flakeBitmaps[3] = BitmapFactory.decodeResource(this.getResources(), R.drawable.flake4);
            this.flakeBitmaps[4] = BitmapFactory.decodeResource(this.getResources(), R.drawable.flake5);
            this.flakeBitmaps[5] = BitmapFactory.decodeResource(this.getResources(), R.drawable.flake6);
            this.flakeBitmaps[6] = BitmapFactory.decodeResource(this.getResources(), R.drawable.flake7);
        } catch (OutOfMemoryError e) {
            this.backgroundBitmap = null;
            this.active = false;
            e.printStackTrace();
        } finally {
            // Without a background the animation stays off
            if (this.backgroundBitmap == null) {
                this.active = false;
            }
        }

        if (this.active) {
            // The last constructor argument is halfSize minus up to 0.5, so with a 10-pixel size
            // it lies just above 4.5 and at most 5.
            float halfSize = this.flakeSize / 2.0F;

            for (int i = 0; i < this.flakeCount; ++i) {
                // Each flake starts at a random point inside the view, with x in [0, width) and y
                // in [0, height).
                this.flakeLayer1.add(new SpriteFrame(this.flakeBitmaps[0], random.nextFloat() * this.width, random.nextFloat() * this.height, this.flakeSize, halfSize - random.nextFloat() / 2.0F));
                this.flakeLayer2.add(new SpriteFrame(this.flakeBitmaps[1], random.nextFloat() * this.width, random.nextFloat() * this.height, this.flakeSize, halfSize - random.nextFloat() / 2.0F));
                this.flakeLayer3.add(new SpriteFrame(this.flakeBitmaps[2], random.nextFloat() * this.width, random.nextFloat() * this.height, this.flakeSize, halfSize - random.nextFloat() / 2.0F));
                this.flakeLayer4.add(new SpriteFrame(this.flakeBitmaps[3], random.nextFloat() * this.width, random.nextFloat() * this.height, this.flakeSize, halfSize - random.nextFloat() / 2.0F));
                if (i <= this.extraFlakeCount) {
                    this.flakeLayer5.add(new SpriteFrame(this.flakeBitmaps[4], random.nextFloat() * this.width, random.nextFloat() * this.height, this.flakeSize, halfSize - random.nextFloat() / 2.0F));
                    this.flakeLayer6.add(new SpriteFrame(this.flakeBitmaps[5], random.nextFloat() * this.width, random.nextFloat() * this.height, this.flakeSize, halfSize - random.nextFloat() / 2.0F));
                    this.flakeLayer7.add(new SpriteFrame(this.flakeBitmaps[6], random.nextFloat() * this.width, random.nextFloat() * this.height, this.flakeSize, halfSize - random.nextFloat() / 2.0F));
                }
            }
        }

    }

    /**
     * Each frame a flake moves right by its duration field and down by its width field.
     */
    private void moveFlake(SpriteFrame flake) {
        // A flake that left the view starts again at the top
        if (flake.x > this.width || flake.y > this.height) {
            // The check runs before the step, so a flake that went past an edge is drawn once more
            // off-screen and only then reset, with a random x across the width.
            flake.y = 0.0F;
            flake.x = random.nextFloat() * this.width;
        }

        flake.x += flake.duration;
        flake.y += flake.width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.active) {
            try {
                // A new Paint each frame with filtering on, so the small background is smoothed
                // when stretched to the view bounds.
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setFilterBitmap(true);
                RectF boundsRadius = new RectF(0.0F, 0.0F, this.width, this.height);
                if (null != this.backgroundBitmap) {
                    canvas.drawBitmap(this.backgroundBitmap, null, boundsRadius, p);
                }

                int index;
                SpriteFrame bitmapData;
                // Layers 1 to 4 are drawn first, so flakes of layers 5 to 7 are painted over them.
                for (index = 0; index < this.flakeCount; ++index) {
                    bitmapData = this.flakeLayer1.get(index);
                    canvas.drawBitmap(bitmapData.bitmap, bitmapData.x, bitmapData.y, p);
                    bitmapData = this.flakeLayer2.get(index);
                    canvas.drawBitmap(bitmapData.bitmap, bitmapData.x, bitmapData.y, p);
                    bitmapData = this.flakeLayer3.get(index);
                    canvas.drawBitmap(bitmapData.bitmap, bitmapData.x, bitmapData.y, p);
                    bitmapData = this.flakeLayer4.get(index);
                    canvas.drawBitmap(bitmapData.bitmap, bitmapData.x, bitmapData.y, p);
                }

                for (index = 0; index < this.extraFlakeCount; ++index) {
                    bitmapData = this.flakeLayer5.get(index);
                    canvas.drawBitmap(bitmapData.bitmap, bitmapData.x, bitmapData.y, p);
                    bitmapData = this.flakeLayer6.get(index);
                    canvas.drawBitmap(bitmapData.bitmap, bitmapData.x, bitmapData.y, p);
                    bitmapData = this.flakeLayer7.get(index);
                    canvas.drawBitmap(bitmapData.bitmap, bitmapData.x, bitmapData.y, p);
                }
            } catch (OutOfMemoryError e) {
                // Drawing stops and the background is dropped, and active false also skips the
                // move step below.
                e.printStackTrace();
                this.active = false;
                this.backgroundBitmap = null;
            }
        }

        // Positions advance after drawing, so each frame shows where the previous call left the
        // flakes.
        if (this.active) {
            int index;
            for (index = 0; index < this.flakeCount; ++index) {
                this.moveFlake(this.flakeLayer1.get(index));
                this.moveFlake(this.flakeLayer2.get(index));
                this.moveFlake(this.flakeLayer3.get(index));
                this.moveFlake(this.flakeLayer4.get(index));
            }

            for (index = 0; index < this.extraFlakeCount; ++index) {
                this.moveFlake(this.flakeLayer5.get(index));
                this.moveFlake(this.flakeLayer6.get(index));
                this.moveFlake(this.flakeLayer7.get(index));
            }
        }

    }
}
