package com.mx.syremex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import java.lang.reflect.Field;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.fenletro.app.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MxQRcodeCaptureActivityTest {

    /** A preview frame whose luminance plane shows text as a QR code. */
    private static byte[] frame(String text) throws Exception {
        int width = CameraManager.get().getPreviewSize().x;
        int height = CameraManager.get().getPreviewSize().y;
        int side = Math.min(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] data = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                data[y * width + x] = (byte) (x < side && y < side && code.get(x, y) ? 0 : 255);
            }
        }
        return data;
    }

    /** As a device does, the camera hands one frame to the one-shot callback, then forgets it. */
    private static String scan(MxQRcodeCaptureActivity activity, String text) throws Exception {
        Field camera = CameraManager.class.getDeclaredField("camera");
        camera.setAccessible(true);
        View result = activity.findViewById(R.id.result_view);
        Camera device = (Camera) camera.get(CameraManager.get());
        shadowOf(device).invokePreviewCallback(frame(text));
        device.setOneShotPreviewCallback(null);
        for (int i = 0; i < 100 && result.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return result.getVisibility() == View.VISIBLE
                ? ((TextView) activity.findViewById(R.id.result_text)).getText().toString() : null;
    }

    @Test
    public void scanAgainDecodesTheNextCode() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MxQRcodeCaptureActivity activity = Robolectric.buildActivity(MxQRcodeCaptureActivity.class).setup().get();
        SurfaceView preview = (SurfaceView) activity.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertEquals("first code", scan(activity, "first code"));

        activity.findViewById(R.id.result_button_scan_again).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.result_view).getVisibility());
        assertEquals("second code", scan(activity, "second code"));
    }
}
