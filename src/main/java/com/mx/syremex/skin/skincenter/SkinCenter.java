/*
 * Starts the camera or the gallery for a picture and then the system crop activity, each through
 * the host activity's startActivityForResult. The host must pass every result to
 * handleActivityResult, which routes it by request code. setCropParams must be called before a
 * crop starts, and a listener must be set, since results are dropped without one. Every crop
 * writes to skin_crop.png in the output directory.
 */
package com.mx.syremex.skin.skincenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.mx.syremex.util.AppUtils;

import java.io.File;

/**
 * Gets a picture from the camera or the gallery, has it cropped and hands the saved file to the
 * listener.
 */
public class SkinCenter {
    /**
     * Request codes 1 to 3; handleActivityResult ignores any code outside that range.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;
    private final Activity activity;
    private SkinChangeListener listener;
    private String outDir;
    private int aspectX;
    private int aspectY;
    private int outputHeight;
    private int outputWidth;

    public SkinCenter(Activity activity) {
        this.activity = activity;
    }

    public void setSkinChangeListener(SkinChangeListener listener) {
        this.listener = listener;
    }

    /**
     * In this signature the output height comes before the width, while startCrop sends them as
     * outputX for the width and outputY for the height.
     */
    public void setCropParams(String outDir, int aspectX, int aspectY, int outputHeight, int outputWidth) {
        this.outDir = outDir;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputHeight = outputHeight;
        this.outputWidth = outputWidth;
    }

    public void onFirstChoice() {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void onSecondChoice() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputWidth);
        intent.putExtra("outputY", outputHeight);
        // No bitmap is returned; the cropper is asked to write the picture to the output file
        // instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outDir, "skin_crop.png")));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** A picked picture goes to the cropper, which writes the file; a returned bitmap (crop or camera) is saved and handed on. */
    public void handleActivityResult(Intent data, int resultCode, int requestCode) {
        if (resultCode != Activity.RESULT_OK || listener == null
                || requestCode < REQUEST_CAMERA || requestCode > REQUEST_CROP) {
            return;
        }
        // A crop result without a bitmap means the image went to the output file, which is handed
        // on only if it exists.
        if (requestCode == REQUEST_CROP && (data == null || data.getParcelableExtra("data") == null)) {
            File cropped = new File(outDir, "skin_crop.png");
            if (cropped.exists()) {
                listener.handleCroppedImage(cropped.getPath());
            }
            return;
        }
        if (data == null) {
            return;
        }
        // A camera or gallery result with a URI is cropped first; a camera result without one
        // falls through to its bitmap in the "data" extra.
        if (requestCode != REQUEST_CROP && data.getData() != null) {
            startCrop(data.getData());
            return;
        }
        Bitmap bitmap = data.getParcelableExtra("data");
        if (bitmap != null) {
            // The bitmap is saved to the same file the cropper would have written.
            String path = new File(outDir, "skin_crop.png").getPath();
            AppUtils.saveBitmap(bitmap, path);
            listener.handleCroppedImage(path);
        }
    }
}
