/*
 * Animates spinning wind gusts drifting across a background. initBitmaps loads a background at a
 * tenth of the view size and three gust images, then builds gustCount groups of three gusts with
 * fixed start columns and random rows, speeds and angles. onDraw paints the background and each
 * gust rotated about its own center, then steps each gust right and down. Gusts that pass the
 * right edge go back to the left. Running out of memory turns the animation off.
 */
package com.mx.syremex.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.mx.syremex.R;
import com.mx.syremex.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MxWeatherWindView extends MxWeatherAnim {
    /**
     * Degrees added to every gust's angle on each frame.
     */
    private float windSpeed = 2.0F;
    /**
     * Slots 1 to 3 hold the small, middle and big gust images.
     */
    private Bitmap[] windBitmaps = new Bitmap[4];
    private List<SpriteFrame> gusts;
    private Bitmap backgroundBitmap;
    private Random random;
    /**
     * Number of gust groups; each group adds three gusts.
     */
    private int gustCount;

    public MxWeatherWindView(Context context) {
        super(context);
        this.gusts = new ArrayList<>();
        this.backgroundBitmap = null;
        this.random = new Random();
        this.gustCount = 2;
    }

    @Override
    protected final void initBitmaps() {
        this.frameDelay = 30L;
        this.updateSize();

        try {
            this.backgroundBitmap = AppUtils.createScaledBitmap(this.getContext(), R.drawable.mx_weather_bg_wind, (int) this.width / 10, (int) this.height / 10);
            this.windBitmaps[1] = BitmapFactory.decodeResource(this.getResources(), R.drawable.mx_weather_wind_small);
            this.windBitmaps[2] = BitmapFactory.decodeResource(this.getResources(), R.drawable.mx_weather_wind_middle);
            this.windBitmaps[3] = BitmapFactory.decodeResource(this.getResources(), R.drawable.mx_weather_wind_real_big);
        } catch (OutOfMemoryError e) {
            this.backgroundBitmap = null;
            this.active = false;
            e.printStackTrace();
        } finally {
            if (this.backgroundBitmap == null) {
                this.active = false;
            }
        }

        if (this.active) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) this.getContext().getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
            // Speeds are scaled by screen density, so with density 3 a step of 2 to 3 becomes 6 to
            // 9 pixels.
            float density = metrics.density;
            if (this.windBitmaps != null && this.windBitmaps.length > 0) {
                for (int i = 0; i < this.gustCount; ++i) {
                    float viewHeight = this.height;
                    this.random.nextInt(5);
                    float viewWidth = this.width;
                    this.random.nextFloat();
                    this.random.nextInt(360);

                    // nextInt(5) gives 0 to 4, so a gust starts at 0%, 10%, 20%, 30% or 40% of the
                    // height.
                    float smallY = this.height * (this.random.nextInt(5) / 10.0F);
                    // Start x depends only on the group. Group 0 puts small, middle and big at
                    // 20%, 30% and 40% of the width, and group 1 at 70%, 80% and 90%.
                    float smallX = this.width * (i / 2.0F + 0.2F);
                    // The step is 2 to 3 times the density, and the drift is a fifth of it.
                    float smallSpeed = (this.random.nextFloat() + 2.0F) * density;
                    float smallDrift = smallSpeed / 5.0F;
                    float smallAngle = this.random.nextInt(360);
                    if (this.windBitmaps.length >= 2) {
                        SpriteFrame gust = new SpriteFrame();
                        gust.setFrame(this.windBitmaps[1], smallX, smallY, smallX, smallY, smallAngle, smallSpeed, smallDrift);
                        this.gusts.add(gust);
                    }

                    float middleY = this.height * (this.random.nextInt(5) / 10.0F);
                    float middleX = this.width * (i / 2.0F + 0.3F);
                    float middleSpeed = (this.random.nextFloat() + 2.0F) * density;
                    float middleDrift = middleSpeed / 5.0F;
                    float middleAngle = this.random.nextInt(360);
                    if (this.windBitmaps.length >= 3) {
                        SpriteFrame gust = new SpriteFrame();
                        gust.setFrame(this.windBitmaps[2], middleX, middleY, middleX, middleY, middleAngle, middleSpeed, middleDrift);
                        this.gusts.add(gust);
                    }

                    float bigY = this.height * (this.random.nextInt(5) / 10.0F);
                    float bigX = this.width * (i / 2.0F + 0.4F);
                    float bigSpeed = (this.random.nextFloat() + 2.0F) * density;
                    float bigDrift = bigSpeed / 5.0F;
                    float bigAngle = this.random.nextInt(360);
                    if (this.windBitmaps.length >= 4) {
                        SpriteFrame gust = new SpriteFrame();
                        gust.setFrame(this.windBitmaps[3], bigX, bigY, bigX, bigY, bigAngle, bigSpeed, bigDrift);
                        this.gusts.add(gust);
                    }
                }
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.active) {
            try {
                Paint e = new Paint();
                e.setAntiAlias(true);
                e.setFilterBitmap(true);
                RectF boundsRadius = new RectF(0.0F, 0.0F, this.width, this.height);
                canvas.drawBitmap(this.backgroundBitmap, null, boundsRadius, e);
                int count = this.gusts.size();

                for (int gustIndex = 0; gustIndex < count; ++gustIndex) {
                    SpriteFrame gust = this.gusts.get(gustIndex);
                    Matrix matrix = new Matrix();
                    // The frame's height field serves as the rotation angle and grows by
                    // windSpeed, 2 degrees, each frame.
                    gust.height += this.windSpeed;
                    // Rotation is about the bitmap's center, using integer halves of its size, and
                    // the translate then places it at (x, y).
                    matrix.postRotate(gust.height % 360.0F, gust.bitmap.getWidth() / 2, gust.bitmap.getHeight() / 2);
                    matrix.postTranslate(gust.x, gust.y);
                    canvas.drawBitmap(gust.bitmap, matrix, e);
                    if (gust != null) {
                        float xstart = gust.width;
                        // A gust that left the view starts again at the left edge
                        if (gust.x > this.width) {
                            gust.x = 0.0F;
                            gust.y = this.height * (this.random.nextInt(5) / 10.0F);
                        } else {
                            // Otherwise x grows by the frame's width field and y by its duration
                            // field.
                            gust.x = xstart + gust.x;
                            gust.y += gust.duration;
                        }
                    }
                }
            } catch (OutOfMemoryError error) {
                // The gust list is kept, but with active false nothing more is drawn.
                this.backgroundBitmap = null;
                this.active = false;
                error.printStackTrace();
            }
        }

    }
}
