/*
 * Covers QR decoding in the capture activity from two sources. One is a simulated camera preview:
 * a QR code is drawn into the luminance plane of a YUV frame, passed to the camera's preview
 * callback, and the test waits for the result view. The other is a picture chosen from a gallery,
 * served by a test content provider that returns the file path of one PNG or non-image file. The
 * tests also check that scan again hides the result and accepts the next code. They check that an
 * undecodable file gives the scan-failure toast.
 */
package com.mx.syremex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MxQRcodeCaptureActivityTest {

    /** A preview frame whose luminance plane shows text as a QR code. */
    private static byte[] frame(String text) throws Exception {
        // The code is sized to the preview the camera manager chose, so the frame matches what the
        // decoder expects.
        int width = CameraManager.get().getPreviewSize().x;
        int height = CameraManager.get().getPreviewSize().y;
        // The code is a square as large as the shorter side. For 640×480 that is 480×480 in the
        // top-left corner.
        int side = Math.min(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // A YUV 4:2:0 frame is the luminance plane plus half as much again for chroma; 640×480
        // gives 460800 bytes. Only the first width×height bytes are written, and the chroma bytes
        // stay 0.
        byte[] data = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules get luminance 0. Light modules and everything outside the square
                // get 255, white.
                data[y * width + x] = (byte) (x < side && y < side && code.get(x, y) ? 0 : 255);
            }
        }
        return data;
    }

    /** As a device does, the camera hands one frame to the one-shot callback, then forgets it. */
    private static String scan(MxQRcodeCaptureActivity activity, String text) throws Exception {
        // The manager's private camera is reached by reflection so that its shadow can be driven.
        Field camera = CameraManager.class.getDeclaredField("camera");
        camera.setAccessible(true);
        View result = activity.findViewById(R.id.result_view);
        Camera device = (Camera) camera.get(CameraManager.get());
        shadowOf(device).invokePreviewCallback(frame(text));
        // The callback is cleared after one frame, as a one-shot callback would be. A later decode
        // needs the activity to request a new frame.
        device.setOneShotPreviewCallback(null);
        // The scan waits up to about a second for the result view. It drains the main looper each
        // time so the decode result posted to it can be shown.
        for (int i = 0; i < 100 && result.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Returns null if no result appeared, so the assertion shows a null rather than a stale
        // text.
        return result.getVisibility() == View.VISIBLE
                ? ((TextView) activity.findViewById(R.id.result_text)).getText().toString() : null;
    }

    @Test
    public void scanAgainDecodesTheNextCode() throws Exception {
        // Registers camera 0 so the camera can be opened when the surface is created.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MxQRcodeCaptureActivity activity = Robolectric.buildActivity(MxQRcodeCaptureActivity.class).setup().get();
        SurfaceView preview = (SurfaceView) activity.findViewById(R.id.preview_view);
        // The fake holder's registered callbacks are called by hand. The activity then opens the
        // camera and starts the preview as on a real surface.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertEquals("first code", scan(activity, "first code"));

        activity.findViewById(R.id.result_button_scan_again).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.result_view).getVisibility());
        assertEquals("second code", scan(activity, "second code"));
    }

    /** The device's picture gallery: it gives the file path of the one picture it holds. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because the provider is created by the framework, not the test. The test sets it
         * before each query.
         */
        static String path;

        public boolean onCreate() {
            return true;
        }

        /**
         * Every query, whatever its URI or arguments, returns one row holding path in the DATA
         * column.
         */
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
            cursor.addRow(new Object[] { path });
            return cursor;
        }

        public String getType(Uri uri) {
            return "image/png";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Native graphics mode is used so that setPixel, PNG compress and the later decode work on
     * real pixel data.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPicturePickedFromTheAlbumIsDecoded() throws Exception {
        // The code fills the whole 300×300 picture, one pixel per matrix cell.
        BitMatrix code = new QRCodeWriter().encode("album code", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = file.getPath();
        // Registers the provider under the authority gallery.test, which the picked URI below
        // points to.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        MxQRcodeCaptureActivity activity = Robolectric.buildActivity(MxQRcodeCaptureActivity.class).setup().get();

        activity.findViewById(R.id.result_button_album).performClick();
        // Returns the picked image to the activity as the result of the request the album button
        // started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/1")));
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_view).getVisibility());
        assertEquals("album code", ((TextView) activity.findViewById(R.id.result_text)).getText().toString());

        // The same URI now resolves to an empty text file. It cannot be decoded as a picture, so
        // the activity shows the scan-failure toast.
        Gallery.path = File.createTempFile("notes", ".txt").getPath();
        activity.findViewById(R.id.result_button_album).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/1")));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.qr_scan_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
