/*
 * Shows a grid of installed launcher apps as a browser client view, leaving out this browser's own
 * package. Loading a URL queries the package manager for launcher activities into mApps and
 * rebuilds the grid adapter and click listener. Resuming before any load has run does the same.
 * The grid layout is inflated into this view once and reused by later loads. The background is a
 * repeating tile of a skin bitmap.
 */
package com.mx.syremex.clientviews;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.mx.syremex.MxBrowserClientView;
import com.mx.syremex.R;
import com.mx.syremex.TabEventListener;
import com.mx.braretro.MxActivity;
import com.mx.braretro.SkinResources;

import java.util.List;

public class DesktopAPPClientView extends MxBrowserClientView {
  AppGridAdapter appAdapter;
  List<ResolveInfo> mApps;
  LayoutInflater inflater;
  Context context;
  private String[] excludedPackages = { "com.mx.syremex" };

	public DesktopAPPClientView(MxActivity activity, TabEventListener tabEventListener) {
		super(activity, tabEventListener);
		context=activity;
		inflater = LayoutInflater.from(activity);
		
		// The drawable id is resolved through the skin resources, so the bitmap comes from the
		// active skin.
		Bitmap bitmap = BitmapFactory.decodeResource(SkinResources.getInstance().getResources2(), SkinResources.getInstance().resolveId(R.drawable.bookmark_blank));
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bd.setDither(true);
        setBackgroundDrawable(bd);
	}
	@Override
	public String getTitle() {
		return context.getResources().getString(R.string.desktop_app);
	}
	@Override
	protected void doLoadUrl(String url) {
		loadApps();
	}
	
	private void loadApps(){
		// fetch all launcher activity
        Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        mApps = getContext().getPackageManager().queryIntentActivities(launchIntent, PackageManager.GET_INTENT_FILTERS);
		
		// Entries from excluded packages are removed in place. After a removal both the size and
		// the index step back, so the element shifted into slot i is checked too. Example: with
		// [a, self, b], removing self at index 1 moves b to index 1, and i returns to 1 to check
		// it.
		int appSize = mApps.size();

		for (int i = 0; i < appSize; i++) {
			ResolveInfo ri = mApps.get(i);
			String appPack = ri.activityInfo.packageName;

			for (int j = 0; j < excludedPackages.length; j++) {
				if (appPack.equals(excludedPackages[j])) {
					mApps.remove(i);
					appSize--;
					i--;
					break;
				}
			}
		}

        // The grid layout is inflated into this view the first time loadApps runs.
        if (findViewById(R.id.appsgridviewID) == null) {
            View.inflate(getContext(), R.layout.apps, this);
        }

		GridView mainGrid = (GridView) findViewById(R.id.appsgridviewID);
		// Each load replaces the adapter and listener on the reused grid.
		appAdapter = new AppGridAdapter(this);
		mainGrid.setAdapter(appAdapter);
		mainGrid.setFastScrollEnabled(true);
		mainGrid.setOnItemClickListener(new AppItemClickListener(this));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// mApps stays null only until the first load, so resuming reloads only if no load has run
		// yet.
		if(mApps == null){
			loadApps();
		}
	}

}
