/*
 * Scans QR codes with the camera and can also decode one from a picture picked in the gallery. The
 * camera opens only once the preview surface exists: onResume opens it directly if hasSurface is
 * already true, and otherwise surfaceCreated does. initCamera then creates the CaptureHandler
 * decoder, which onPause quits before closing the camera driver. Camera results reach
 * handleDecode. A gallery pick is resolved to a file path in onActivityResult, which shows a
 * progress dialog and posts a QrDecodeRunnable; decodeFile turns an image path into a Result.
 * processResultText opens links, dials tel: numbers, or shows any other text in a sliding panel
 * with copy, open and scan-again buttons.
 */
package com.mx.syremex;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Browser;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.fenletro.app.zxing.camera.CameraManager;
import com.fenletro.app.zxing.decode.BitmapLuminanceSource;
import com.fenletro.app.zxing.decode.CaptureHandler;
import com.fenletro.app.zxing.decode.InactivityTimer;
import com.fenletro.app.zxing.view.ViewfinderView;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.widget.MxProgressDialog;
import com.mx.common.StorageUtils;
import com.mx.common.UrlUtils;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Opens the camera to scan QR codes, and can also decode a QR code from a
 * picture picked from the album.
 */
public class MxQRcodeCaptureActivity extends Activity implements
		SurfaceHolder.Callback, View.OnClickListener {
	/**
	 * Notified on each camera decode and shut down in onDestroy.
	 */
	private InactivityTimer inactivityTimer;
	/**
	 * Created by initCamera only when null, and quit and cleared in onPause; getHandler exposes
	 * it, and hideResultView uses it to restart the preview. It is null while the camera is
	 * closed.
	 */
	private CaptureHandler decoder;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; onResume uses it to choose between
	 * opening the camera now and waiting for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Both are reset to null in every onResume and passed as they are to the CaptureHandler
	 * constructor.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private ViewfinderView viewfinderView;
	private RelativeLayout resultView;
	private TextView resultText;
	/**
	 * Filled from the MediaStore DATA column after a gallery pick; it stays null when the lookup
	 * finds no row.
	 */
	String photoPath;
	/**
	 * Holds the last bitmap decodeFile loaded, or null when the file could not be decoded.
	 */
	Bitmap photoBitmap;
	/**
	 * The gallery decode runnable is posted here after a pick.
	 */
	Handler resultHandler = new QrResultHandler(this);
	MxProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_capture);
		// Must run before the CameraManager.get calls in initCamera and onPause.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		resultView = (RelativeLayout) findViewById(R.id.result_view);
		Button btnCancelScan = (Button) findViewById(R.id.result_button_cancel);
		btnCancelScan.setOnClickListener(this);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		Button btnPickFromAlbum = (Button) findViewById(R.id.result_button_album);
		btnPickFromAlbum.setOnClickListener(this);
		Button btnOpen = (Button) findViewById(R.id.result_button_open);
		btnOpen.setOnClickListener(this);
		Button btnCopy = (Button) findViewById(R.id.result_button_copy);
		btnCopy.setOnClickListener(this);
		Button btnRescan = (Button) findViewById(R.id.result_button_scan_again);
		btnRescan.setOnClickListener(this);
		resultText = (TextView) resultView.findViewById(R.id.result_text);
		resultText.setMovementMethod(new ScrollingMovementMethod());
		// Only warns when external storage is unavailable; the screen keeps working.
		if (!StorageUtils.isSdcardAvailable()) {
			Toast.makeText(getApplicationContext(),
					R.string.toast_sdcard_unavialable, Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.result_button_cancel:
			finish();
			break;
		case R.id.result_button_album:
			// pick qr code image from album
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			// Request code 100 is the only one onActivityResult handles.
			startActivityForResult(
					Intent.createChooser(intent,
							getString(R.string.toast_pick_picture)), 100);
			break;
		case R.id.result_button_copy:
			AppUtils.copyToClipboard(this, resultText.getText());
			Toast.makeText(this, R.string.mx_alert_dlg_msg_qrcode_copy, Toast.LENGTH_SHORT).show();
			break;
		case R.id.result_button_open:
			// The platform Browser helper hands the text to a share chooser.
			Browser.sendString(this, resultText.getText().toString());
			break;
		case R.id.result_button_scan_again:
			hideResultView();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and any other request code are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				ContentResolver resolver = getContentResolver();
				// If the cursor is null or empty, photoPath stays null.
				photoPath = null;
				// Resolves the picked content URI to a file path by querying the MediaStore DATA
				// column; only the first row is read.
				Cursor cursor = resolver.query(data.getData(),
						new String[] { MediaStore.MediaColumns.DATA }, null,
						null, null);
				if (cursor != null && cursor.moveToFirst()) {
					photoPath = cursor.getString(cursor
							.getColumnIndex(MediaStore.MediaColumns.DATA));
				}
				if (cursor != null)
					cursor.close();

				String msg = "photo path=" + photoPath;
				// The progress dialog cannot be cancelled by the user and is shown before the
				// decode runnable is posted to resultHandler.
				progressDialog = new MxProgressDialog(this);
				progressDialog.setMessage(getString(2131559434));
				progressDialog.setCancelable(false);
				progressDialog.show();
				resultHandler.post(new QrDecodeRunnable(this));

				break;

			default:
				break;
			}
		}
	}

	/**
	 * Decodes a QR code from an image file.
	 * 
	 * @param path full path of the image file
	 * @return the decoded result, or null if none was found
	 */
	public final Result decodeFile(String path) {
		// An empty or null path returns null at once, before any file access.
		if (TextUtils.isEmpty(path)) {
			return null;
		} else {
			Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
			// Tells the reader to decode text bytes as UTF8.
			hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first pass only reads the image size into opts and decodes no pixels, so
			// photoBitmap is null at this point.
			opts.inJustDecodeBounds = true;
			photoBitmap = BitmapFactory.decodeFile(path, opts);
			opts.inJustDecodeBounds = false;// 获取新的大小
			// Scales the height down to about 200 pixels. A 1000-pixel-high image gives 5, which
			// loads one fifth of each dimension; heights below 200 give 0, which is raised to 1
			// (full size).
			int sampleSize = (int) (opts.outHeight / 200f);
			opts.inSampleSize = sampleSize > 0 ? sampleSize : 1;
			// Null here means the file is missing or cannot be decoded as an image.
			photoBitmap = BitmapFactory.decodeFile(path, opts);
			if (photoBitmap == null) {
				return null;
			}
			BitmapLuminanceSource source = new BitmapLuminanceSource(photoBitmap);
			// HybridBinarizer turns the luminance values into the black-and-white matrix that
			// QRCodeReader decodes.
			BinaryBitmap zhxBitmap = new BinaryBitmap(new HybridBinarizer(source));
			QRCodeReader reader = new QRCodeReader();
			try {
				// Not-found, checksum and format failures are each printed, and all of them fall
				// through to the null return.
				Result result = reader.decode(zhxBitmap, hints);
				return result;
			} catch (NotFoundException e) {
				e.printStackTrace();
			} catch (ChecksumException e) {
				e.printStackTrace();
			} catch (FormatException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// Nothing in this class sets these fields to other values, so each CaptureHandler is
		// created with null for both.
		decodeFormats = null;
		characterSet = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The decoder is stopped and cleared before the camera driver closes, so the next
		// initCamera builds a fresh one.
		if (decoder != null) {
			decoder.quit();
			decoder = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// The timer is shut down before the superclass tears the activity down.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	public final void handleDecode(Result rawResult) {
		// Marks activity on the timer, then handles the decoded text.
		inactivityTimer.onActivity();
		processResultText(rawResult.getText());
	}

	final void processResultText(String result) {
		// Null or empty text shows a failure toast and leaves the scanner running.
		if (TextUtils.isEmpty(result)) {
			Toast.makeText(this, R.string.toast_scan_fail, Toast.LENGTH_SHORT)
					.show();
		} else {
			String msg = "result=" + result;
			String text = result.trim();
			if (UrlUtils.URL_PATTERN.matcher(text).matches()
					|| (text.length() >= 20 && text.substring(0, 20).contains(
							"://"))) {
				AppUtils.openUrl(this, text);
				finish();
			} else if (text.startsWith("tel:")) {
				// phone address
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// ACTION_DIAL only pre-fills the number in the dialer. A failure to start it is
				// ignored, and the activity closes either way.
				intent.setData(Uri.parse(text));
				try {
					startActivity(intent);
				} catch (Exception e) {
				}
				finish();
			} else {
				// Any other text is shown in the result panel, and the activity stays open.
				resultText.setText(text);
				showResultView();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While the result panel is visible, any key closes it instead of reaching the activity,
		// and true marks the key as handled.
		if (resultView.getVisibility() == View.VISIBLE) {
			hideResultView();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void showResultView() {
		resultView.setVisibility(View.VISIBLE);
		// slide in from the right
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		// Both panel animations last 200 ms and speed up as they go.
		animation.setDuration(200);
		animation.setInterpolator(new AccelerateInterpolator());
		resultView.startAnimation(animation);
	}

	private void hideResultView() {
		resultView.setVisibility(View.GONE);
		// slide out to the right
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(200);
		animation.setInterpolator(new AccelerateInterpolator());
		resultView.startAnimation(animation);

		// If the camera is running, the decoder is asked to restart the preview so scanning
		// resumes after the panel closes.
		if (decoder != null) {
			decoder.sendEmptyMessage(R.id.restart_preview);
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If opening the camera throws IOException or RuntimeException, the method returns
			// without creating a decoder, so no scanning starts.
			CameraManager.get().openDriver(this, surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// An existing decoder is kept, so repeated calls do not create a second one.
		if (decoder == null) {
			decoder = new CaptureHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a repeated callback from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that the next onResume waits for surfaceCreated instead of opening the camera
		// right away.
		hasSurface = false;

	}

	public final ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns the decoder, which is null while the camera is closed.
	 */
	public final Handler getHandler() {
		return decoder;
	}

	public final void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

}
