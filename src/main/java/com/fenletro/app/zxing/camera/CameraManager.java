/*
 * Wraps the legacy android.hardware.Camera as a process-wide singleton. init creates it once,
 * openDriver opens the camera onto a surface and records the preview size, and the preview must be
 * started before frames or focus can be requested. Each requestPreviewFrame call delivers one
 * frame, so the decoder must ask again for the next one. closeDriver releases the camera and
 * resets the preview flag.
 */
package com.fenletro.app.zxing.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Owns the camera: opens it on the preview surface, runs the preview and hands single preview
 * frames (what "decode", arg1 width, arg2 height, obj the YUV bytes) and auto-focus events
 * (what "auto_focus", 1.5 s after focusing) to the given handlers.
 */
public final class CameraManager {
    private static final int DECODE = 2131492881;
    private static final int AUTO_FOCUS = 2131492880;
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private final Point previewSize = new Point();

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call takes effect and later contexts are ignored; get returns null until init
     * has run.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(Activity activity, SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open returns null on a device without a back-facing camera, which is turned
            // into an IOException here.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            // The size comes from the camera's current parameters and is stored in the shared
            // previewSize Point. Frame messages and ViewfinderView both read that Point.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewSize.set(size.width, size.height);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Cleared so that startPreview works again after the camera is reopened.
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The pending one-shot callback is dropped first, so no frame arrives after the
            // preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public void requestPreviewFrame(final Handler handler) {
        if (camera != null && previewing) {
            // A one-shot callback fires for a single frame and is then removed, so each call
            // yields at most one DECODE message.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (handler != null) {
                        handler.obtainMessage(DECODE, previewSize.x, previewSize.y, data).sendToTarget();
                    }
                }
            });
        }
    }

    public void requestAutoFocus(final Handler handler) {
        if (camera != null && previewing) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // The message arrives 1.5 s later and carries the success flag as a Boolean in
                    // obj.
                    handler.sendMessageDelayed(handler.obtainMessage(AUTO_FOCUS, success), AUTO_FOCUS_INTERVAL_MS);
                }
            });
        }
    }

    public Point getPreviewSize() {
        return previewSize;
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Uses the whole frame with no crop (left and top are 0) and no horizontal flip. The first
        // width*height bytes are read as the luminance plane.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
