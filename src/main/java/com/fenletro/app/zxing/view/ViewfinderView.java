/*
 * A view drawn over the camera preview. Each draw dims everything outside a centred square, draws
 * the result points collected since the last draw, then clears them. Points arrive from other
 * threads through addPossibleResultPoint and are guarded by the list's lock.
 */
package com.fenletro.app.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.fenletro.app.zxing.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Dims the preview outside a centred square and marks the points the decoder has found.
 */
public final class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The square is 3/5 of the shorter side. At 1080x1920: side 648, left 216, top 636. Four
        // rectangles then cover the area around it.
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, top + side, paint);
        canvas.drawRect(left + side, top, width, top + side, paint);
        canvas.drawRect(0, top + side, width, height, paint);

        Point preview = CameraManager.get() != null ? CameraManager.get().getPreviewSize() : null;
        paint.setColor(0xC0FFFF00);
        synchronized (possibleResultPoints) {
            // Points are in preview-frame coordinates and are scaled to the view's size. They are
            // skipped while no positive camera size is known, which also avoids dividing by zero.
            if (preview != null && preview.x > 0 && preview.y > 0) {
                for (ResultPoint point : possibleResultPoints) {
                    canvas.drawCircle(point.getX() * width / preview.x, point.getY() * height / preview.y, 6.0f, paint);
                }
            }
            // Cleared on every draw, so each point shows for one frame only.
            possibleResultPoints.clear();
        }
    }

    public void drawViewfinder() {
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
        // Unlike invalidate, postInvalidate may be called off the UI thread.
        postInvalidate();
    }
}
