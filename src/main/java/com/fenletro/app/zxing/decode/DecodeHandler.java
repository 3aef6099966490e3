/*
 * Runs on the decode thread's looper: each frame message becomes a ZXing decode, and the outcome
 * is posted to the capture activity's handler. One MultiFormatReader, with its hints set once,
 * serves every frame and is reset after each attempt. The quit message stops the thread's looper.
 */
package com.fenletro.app.zxing.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenletro.app.zxing.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mx.syremex.MxQRcodeCaptureActivity;

import java.util.Hashtable;

/**
 * Decodes preview frames on the decode thread and reports "decode_succeeded" with the result
 * or "decode_failed" to the activity's capture handler.
 */
final class DecodeHandler extends Handler {
    private final MxQRcodeCaptureActivity activity;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    DecodeHandler(MxQRcodeCaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
        this.activity = activity;
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // The same code as CameraManager's DECODE: obj holds the frame bytes, arg1 the width
            // and arg2 the height.
            case 2131492881:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case 2131492887:
                // Quits the looper of the thread running this handler, which ends its message
                // loop.
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                CameraManager.get().buildLuminanceSource(data, width, height)));
        try {
            // decodeWithState reuses the hints set in the constructor rather than taking them per
            // call.
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // no code in this frame
        } finally {
            // The reset runs whether or not a code was found.
            multiFormatReader.reset();
        }
        Handler handler = activity.getHandler();
        // With no capture handler the outcome is dropped.
        if (handler == null) {
            return;
        }
        if (rawResult != null) {
            Message.obtain(handler, 2131492883, rawResult).sendToTarget();
        } else {
            Message.obtain(handler, 2131492882).sendToTarget();
        }
    }
}
