/*
 * Does the decoding work on its own thread. The constructor builds the hints table once. run
 * creates a Looper and a DecodeHandler that uses those hints. getHandler blocks on a one-shot
 * latch until run has created that handler, so CaptureHandler can ask for it right after start
 * without racing its creation.
 */
package com.fenletro.app.zxing.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.mx.syremex.MxQRcodeCaptureActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
final class DecodeThread extends Thread {

	private final MxQRcodeCaptureActivity activity;
	private final Hashtable<DecodeHintType, Object> hints;
	/**
	 * Written on the decode thread in run and read by other threads after the latch opens;
	 * countDown and await give the ordering that makes the write visible.
	 */
	private Handler handler;
	private final CountDownLatch readyLatch;
	
	DecodeThread(MxQRcodeCaptureActivity activity,
            Vector<BarcodeFormat> decodeFormats, String characterSet,
            ResultPointCallback resultPointCallback) {

		this.activity = activity;
		readyLatch = new CountDownLatch(1);
		
		// Holds at most three hints: the formats, the optional character set and the result point
		// callback.
		hints = new Hashtable<DecodeHintType, Object>(3);

		// Without requested formats, fall back to all known format sets
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(BarcodeFormatSets.oneDFormats);
		  	decodeFormats.addAll(BarcodeFormatSets.qrCodeFormats);
		  	decodeFormats.addAll(BarcodeFormatSets.dataMatrixFormats);
		  	decodeFormats.addAll(BarcodeFormatSets.productFormats);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // The callback receives possible result points found while decoding; here it wraps the
        // activity's viewfinder view.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}
	
	Handler getHandler() {
        try {
        	// Waits until run has counted down; if interrupted, the wait ends early and the
        	// returned handler may still be null.
        	readyLatch.await();
        } catch (InterruptedException ie) {
            // continue
        }
        return handler;
    }

	@Override
    public void run() {
        // A Handler binds to the current thread's Looper, so prepare must come before the
        // DecodeHandler is created.
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
		// Released only after handler is assigned, so waiting threads always receive a created
		// handler.
		readyLatch.countDown();
        // Blocks for the life of the thread, dispatching decode messages until the Looper is quit.
        Looper.loop();
    }
}
