/*
 * Lays out the skin page's three buttons and routes them. The default button applies the built-in
 * skin, while camera and gallery go through SkinCenter. SkinCenter's activity results come back
 * through onClientViewResult, and its cropped file arrives in handleCroppedImage.
 */
package com.mx.syremex.skin.skincenter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;

import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.MxActivity;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.MxBrowserClientView;
import com.mx.syremex.R;
import com.mx.syremex.TabEventListener;
import com.mx.syremex.preferences.BrowserPreferences;

/**
 * The skin page (mx://skin): the default skin, or a picture from the camera or the gallery,
 * cropped to the screen, as the browser's background (the DIY skin). A choice is kept in the
 * settings and announced as a skin change, which re-themes the open windows.
 */
public class MxSkinCenterClientView extends MxBrowserClientView implements SkinChangeListener, View.OnClickListener {
    final SkinCenter skinCenter;

    public MxSkinCenterClientView(MxActivity<?> activity, TabEventListener listener) {
        super(activity, listener);
        View.inflate(activity, R.layout.skin_center, this);
        findViewById(R.id.skin_default).setOnClickListener(this);
        findViewById(R.id.skin_camera).setOnClickListener(this);
        findViewById(R.id.skin_gallery).setOnClickListener(this);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        skinCenter = new SkinCenter(activity);
        // Both the crop aspect and the output follow the screen: on a 1080 by 1920 screen the
        // aspect is 1080:1920 and the output is 1080 wide and 1920 high.
        skinCenter.setCropParams(BrowserConfig.skinDir, screen.widthPixels, screen.heightPixels,
                screen.heightPixels, screen.widthPixels);
        skinCenter.setSkinChangeListener(this);
    }

    @Override
    protected void doLoadUrl(String url) {
    }

    @Override
    public String getTitle() {
        return getActivity().getString(R.string.skin_center_title);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.skin_camera) {
            skinCenter.onFirstChoice();
        } else if (view.getId() == R.id.skin_gallery) {
            skinCenter.onSecondChoice();
        } else {
            // Any other clicked view, here the default button, restores the default skin.
            applySkin(true);
        }
    }

    @Override
    public void onClientViewResult(Intent data, int requestCode, int resultCode) {
        // The two methods take their codes in different orders, so the request and result codes
        // are swapped to match handleActivityResult.
        skinCenter.handleActivityResult(data, resultCode, requestCode);
    }

    @Override
    public void handleCroppedImage(String filePath) {
        // The path is committed before the broadcast, so receivers reading diy_skin_pic find it.
        getActivity().getSharedPreferences("skin", Context.MODE_PRIVATE).edit()
                .putString("diy_skin_pic", filePath).commit();
        applySkin(false);
    }

    private void applySkin(boolean useDefault) {
        BrowserPreferences.getInstance().putBoolean("default_skin", useDefault);
        // putBoolean leaves the field untouched, so it is set here too; without this, readers of
        // useDefaultSkin would see the old value until the next sync.
        BrowserPreferences.getInstance().useDefaultSkin = useDefault;
        BroadcastRegistry.getInstance().broadcast(new Intent("com.mx.action.skin.changed"));
    }
}
