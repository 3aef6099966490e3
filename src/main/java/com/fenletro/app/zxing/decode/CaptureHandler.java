/*
 * Drives scan capture as a small state machine over DecodeState, on the looper of the thread that
 * constructs it. The constructor starts a DecodeThread, starts the camera preview and then calls
 * resumePreview. resumePreview asks CameraManager to send the next preview frame to the decode
 * thread's handler and to report autofocus back to this handler. Incoming messages then do one of
 * six things: refocus, resume scanning, hand a Result to the activity, request another frame, open
 * a URL, or return a result Intent and finish the activity. quit stops the preview, signals the
 * decode thread, joins it and then drops queued messages.
 */
package com.fenletro.app.zxing.decode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.fenletro.app.zxing.camera.CameraManager;
import com.fenletro.app.zxing.view.BrowserPreferenceChangeListener;
import com.mx.syremex.MxQRcodeCaptureActivity;

import java.util.Vector;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class CaptureHandler extends Handler {

	private static final String TAG = CaptureHandler.class.getSimpleName();

	private final MxQRcodeCaptureActivity activity;
	/**
	 * Owns the decoding Looper; its handler is the target of every preview frame request made
	 * here.
	 */
	private final DecodeThread decodeThread;
	
	/**
	 * Only handleMessage, resumePreview and quit change this; resumePreview acts only from
	 * SUCCESS.
	 */
	private DecodeState state;
	
	public CaptureHandler(MxQRcodeCaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet){
		this.activity = activity;
		
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
                new BrowserPreferenceChangeListener(activity.getViewfinderView()));
        decodeThread.start();
        // Set before resumePreview below so that its SUCCESS check passes and the first frame and
        // focus requests are made.
        state = DecodeState.SUCCESS;
        
        // 显示取景界面
        try {
            // A preview failure is only printed; resumePreview still runs afterwards.
            CameraManager.get().startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		// 开始扫描
        resumePreview();
	}
	
	@Override
	public void handleMessage(Message message) {
        switch (message.what) {
            // Focus is requested again only in PREVIEW, so after a result has arrived or quit has
            // run, messages with this code do nothing.
            case 2131492880:
                if (state == DecodeState.PREVIEW) {
                	CameraManager.get().requestAutoFocus(this);
                }
                break;
            // Through resumePreview this has an effect only when the state is SUCCESS, that is,
            // after a result.
            case 2131492888:
                resumePreview();
                break;
            // State moves to SUCCESS before the activity sees the result, so a later resume
            // message can restart scanning; message.obj must be a Result.
            case 2131492883:
            	 String str = TAG;
                state = DecodeState.SUCCESS;
                Bundle bundle = message.getData();
                if (null != bundle) {
                    bundle.getParcelable("barcode_bitmap");
                }
                activity.handleDecode((Result) message.obj);
                break;
            // Stays in PREVIEW and asks for one more frame for the decode thread, keeping the scan
            // loop going without refocusing or redrawing the viewfinder.
            case 2131492882:
                state = DecodeState.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler());
                break;
            case 2131492886:
                String str1 = TAG;
                // message.obj must be a String; it is opened with a VIEW intent, and the flag
                // clears the launched activity from the task when the task is reset.
                String url = (String) message.obj;
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                activity.startActivity(intent);
                break;
            case 2131492889:
                String str2 = TAG;
                // message.obj must be the Intent handed back to the caller with RESULT_OK before
                // the activity closes.
                activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
                activity.finish();
                break;
            default:
            	break;
        }
    }
	 // 主动退出
    public void quit() {
        // DONE makes the PREVIEW and SUCCESS branches inert for any message still delivered; after
        // the message is posted to the decode thread, join blocks until that thread ends, and an
        // interrupt only cuts the wait short.
        state = DecodeState.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), 2131492887).sendToTarget();
        try {
        	decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }
        // Be absolutely sure we don't send any queued up messages
        removeMessages(2131492883);
        removeMessages(2131492882);
    }
	
    private void resumePreview() {
        // The SUCCESS guard stops repeated resume calls made while already in PREVIEW from issuing
        // duplicate frame and focus requests.
        if (state == DecodeState.SUCCESS) {
            state = DecodeState.PREVIEW;
            // 显示取景界面
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler());
            CameraManager.get().requestAutoFocus(this);
            // 画取景框
            activity.drawViewfinder();
        }
    }
}
