/*
 * Animates a sun with clouds that swing around it, over a background. initBitmaps loads a
 * background at a tenth of the view size, draws the two cloud images once into a view-sized layer
 * and keeps the sun image. onDraw paints the background, the sun near the top right corner and the
 * cloud layer rotated about the sun's center by an angle that changes half a degree each frame.
 * Running out of memory clears the bitmaps and turns the animation off.
 */
package com.mx.syremex.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.mx.syremex.R;
import com.mx.syremex.util.AppUtils;

public class MxWeatherSunshineView extends MxWeatherAnim {
    private final float maxAngle = 20.0F;
    private final float angleStep = 0.5F;
    Bitmap sunBitmap = null;
    Bitmap rotatingBitmap = null;
    Bitmap backgroundBitmap = null;
    private float margin = 0.0F;
    private float angle = 0.0F;
    /**
     * True while the angle is rising, false while it is falling.
     */
    private boolean angleReversed = false;

    public MxWeatherSunshineView(Context context) {
        super(context);
    }

    @Override
    public final void initBitmaps() {
        this.frameDelay = 50L;
        this.updateSize();
        this.margin = this.getResources().getDimensionPixelSize(R.dimen.mx_weather_sun_margin);

        try {
            this.backgroundBitmap = AppUtils.createScaledBitmap(this.getContext(), R.drawable.mx_weather_bg_sunshine, (int) this.width / 10, (int) this.height / 10);
            Bitmap cloudBig = BitmapFactory.decodeResource(this.getResources(), R.drawable.mx_weather_sunshine_cloudbig);
            this.sunBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mx_weather_sunshine_sun);
            Bitmap cloudSmall = BitmapFactory.decodeResource(this.getResources(), R.drawable.mx_weather_sunshine_cloudsmall);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // The clouds are drawn once into a bitmap that onDraw swings around the sun
            this.rotatingBitmap = Bitmap.createBitmap((int) this.width, (int) this.height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(this.rotatingBitmap);
            float sunWidth = this.sunBitmap.getWidth();
            float sunHeight = this.sunBitmap.getHeight();
            // Two thirds of the sun's width sits left of the right edge minus the margin; width
            // 1080, a sun 300 wide and margin 20 give sunLeft 860, so the sun spans 860 to 1160.
            float sunLeft = this.width - sunWidth * 2.0F / 3.0F - this.margin;
            float cloudSmallHeight = cloudSmall.getHeight();
            float cloudSmallLeft = sunLeft - cloudSmall.getWidth() * 0.3F;
            Matrix matrix = new Matrix();
            // The rotation about the sun pivot is applied in the small cloud's own coordinates.
            // The tilted cloud is then moved to start 30% of its width left of sunLeft, with half
            // its height above the top.
            matrix.postRotate(-12.0F, sunWidth / 2.0F + sunLeft, sunHeight * 0.55F / 3.0F);
            matrix.postTranslate(cloudSmallLeft, -cloudSmallHeight * 0.5F);
            canvas.drawBitmap(cloudSmall, matrix, paint);
            // The big cloud starts 10% of its width left of sunLeft, with 60% of its height above
            // the top edge.
            canvas.drawBitmap(cloudBig, sunLeft - cloudBig.getWidth() * 0.1F, -(cloudBig.getHeight() * 0.6F), paint);
        } catch (OutOfMemoryError e) {
            this.backgroundBitmap = null;
            this.sunBitmap = null;
            this.rotatingBitmap = null;
            this.active = false;
            e.printStackTrace();
        } finally {
            // A background that ends up null, for whatever reason, keeps the animation off.
            if (this.backgroundBitmap == null) {
                this.active = false;
            }
        }

    }

    @Override
    protected final void updateSize() {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // Height is 100 pixels more than the layout asks for. Both values come straight from the
        // layout params, so those must be set before initBitmaps runs.
        this.height = layoutParams.height + 100;
        this.width = layoutParams.width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.active) {
            try {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                RectF bounds = new RectF(0.0F, 0.0F, this.width, this.height);
                canvas.drawBitmap(this.backgroundBitmap, null, bounds, paint);
                float sunWidth = this.sunBitmap.getWidth();
                float sunHeight = this.sunBitmap.getHeight();
                float sunLeft = this.width - sunWidth * 2.0F / 3.0F - this.margin;
                // 55% of the sun's height lies above the top edge. The rotation pivot is the sun's
                // horizontal center, a third of that offset below the top.
                float sunOffset = sunHeight * 0.55F;
                canvas.drawBitmap(this.sunBitmap, sunLeft, -sunOffset, paint);
                Matrix matrix = new Matrix();
                matrix.postRotate(this.angle % 360.0F, sunWidth / 2.0F + sunLeft, sunOffset / 3.0F);
                matrix.postTranslate(0.0F, 0.0F);
                canvas.drawBitmap(this.rotatingBitmap, matrix, paint);
                // Swing back and forth between -20 and 20 degrees
                if (this.angleReversed) {
                    // Each turn happens one step past a limit. Starting at 0, the angle falls to
                    // -20.5, is raised back to -20 and climbs to 20.5, then falls again, so the
                    // drawn angle stays within -20.5 to 20.5.
                    if (this.angle > 20.0F) {
                        this.angleReversed = false;
                        this.angle -= 0.5F;
                    } else {
                        this.angle += 0.5F;
                    }
                } else if (this.angle < -20.0F) {
                    this.angleReversed = true;
                    this.angle += 0.5F;
                } else {
                    this.angle -= 0.5F;
                }
            } catch (OutOfMemoryError e) {
                // Every bitmap is dropped and active is cleared, so later frames draw nothing.
                e.printStackTrace();
                this.active = false;
                this.backgroundBitmap = null;
                this.rotatingBitmap = null;
                this.sunBitmap = null;
            }
        }

    }
}
