/*
 * Resolves this app's resources, optionally through another installed package's context.
 * setContext must come first, because every lookup reads appContext. getPackageContext returns
 * appContext for the app's own package, for names listed in skinPackages, or when
 * createPackageContext fails, in which case the name is recorded. translateResourceId maps an app
 * resource id by type and entry name into that context, and each getter falls back to the app's
 * own resource when the mapped id is not positive.
 */
package com.mx.braretro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

import com.mx.syremex.R;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.util.BitmapDecoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public final class SkinResources {
	private Context appContext;
	private static SkinResources instance = null;
	/**
	 * Names of packages whose createPackageContext failed. A listed package gets the app context
	 * without a new attempt until forgetPackage removes it.
	 */
	private List<String> skinPackages = new ArrayList<String>();
	
	private SkinResources() { }

	public static SkinResources getInstance() {
		if (instance == null)
			instance = new SkinResources();
		return instance;
	}
	
	public final void setContext(Context context) {
		this.appContext = context;
	}
	
	public final void forgetPackage(String packageName) {
		// Iterating a copy lets remove run inside the loop without a
		// ConcurrentModificationException, and every occurrence of the name is removed.
		Object[] iter = skinPackages.toArray();
		for (Object obj : iter) {
			final String name = (String) obj;
			if (name.equals(packageName)) {
				skinPackages.remove(name);
			}
		}
	}
	
	public final boolean isPackageMissing(String packageName) {
		boolean found = false;
		Object[] iter = skinPackages.toArray();
		for (Object obj : iter) {
			final String name = (String) obj;
			if (name.equals(packageName)) {
			    found = true;
			    break;
			}
		}
		return found;
	}
	
	private Context getPackageContext(String packageName) {
		Context ctx = null;
		if (packageName.equals(appContext.getPackageName())) {
			return appContext;
		}
		try {
			if (isPackageMissing(packageName)) {
				ctx = appContext;
				final String msg = "not found packatge:" + packageName + "use defualt package";
			} else {
				// Only resources are read from the other package, so no flags are passed
				// when its context is created.
				ctx = appContext.createPackageContext(packageName, 0);
			}
		} catch (PackageManager.NameNotFoundException e) {
			final String msg = "not found packatge:" + packageName;
			if (!isPackageMissing(packageName)) {
				skinPackages.add(packageName);
			}
			ctx = appContext;
		}
		return ctx;
	}

	public final int resolveId(int id) {
		final String pkg = appContext.getPackageName();
		// With the app's own package name, getPackageContext returns appContext, so
		// translateResourceId hands back id unchanged.
		final Context ctx = getPackageContext(pkg);
		return translateResourceId(ctx, id);
	}
	
	public final Resources getSkinResources() {
		return getResources2();
	}

	public final Resources getResources2() {
	    final Context c = getPackageContext(appContext.getPackageName());
	    return c.getResources();
	}
	
	// Maps an id of this app to the id of the same entry in the skin package.
	private int translateResourceId(Context ctx, int id) {
		// Ids are package-specific, so the lookup goes through names. For an id naming string
		// app_name, entryName is app_name and typeName is string, and getIdentifier returns 0 when
		// the other package has no such entry.
		if (ctx != appContext) {
			final String entryName = appContext.getResources()
			        .getResourceEntryName(id);
			final String typeName = appContext.getResources()
			        .getResourceTypeName(id);
			id = ctx.getResources().getIdentifier(entryName, typeName,
			        ctx.getPackageName());
		}
		return id;
	}
	
	public final String getString2(String packageName) {
		String s = null;
		final Context ctx = getPackageContext(packageName);
		int id = translateResourceId(ctx, R.string.app_name);
		// A result of 0 from getIdentifier falls back to the app's own app_name string.
		if (id <= 0) {
			final String msg = "not found resource id in package:" + packageName + "use default context";
			s = appContext.getString(R.string.app_name);
		} else {
			s = ctx.getString(id);
		}
		return s;
	}
	
	public final Drawable getDrawable2(int id) {
		final String pkg = appContext.getPackageName();
        Drawable d = this.getPackageDrawable(pkg, id);
        // In night mode the drawable is loaded again and passed through AppUtils.applyNightMode,
        // and that result replaces the one loaded above.
        if(com.mx.syremex.preferences.BrowserPreferences.getInstance().nightMode) {
        	d = AppUtils.applyNightMode(getPackageDrawable(pkg, id));
        }
		return d;
	}
	
	private Drawable getPackageDrawable(String packageName, int id) {
		final Context ctx = getPackageContext(packageName);
		Drawable d = null;
		final int localId = translateResourceId(ctx, id);
		// A localId of 0 means the other package has no entry with that name, so the app's own
		// drawable for id is used.
		if (localId <= 0) {
			final String msg = "not found resource id in package:" + packageName + "use default context";
			d = appContext.getResources().getDrawable(id);
		} else {
			d = ctx.getResources().getDrawable(localId);
		}
		return d;
	}

    /**
     * Returns default_text_size as a whole pixel size, taken from the mapped package when that
     * package defines it.
     */
    public final int getDefaultDimension() {
        int height = 0;
        String packageName = appContext.getPackageName();
        Context packageContext = getPackageContext(packageName);
        int localId = translateResourceId(packageContext, R.dimen.default_text_size);
        if(localId <= 0) {
            final String msg = "not found resource id in package:" + packageName + "use default context";
            height = appContext.getResources().getDimensionPixelSize(R.dimen.default_text_size);
        } else {
            height = packageContext.getResources().getDimensionPixelSize(localId);
        }
        return height;
    }
	
	public final int getColor2(int id) {
		final String pkg = appContext.getPackageName();
		final Context ctx = getPackageContext(pkg);
		int clr = 0;
		final int localId = translateResourceId(ctx, id);
		if (localId <= 0) {
			final String msg = "not found resource id in package:" + pkg + "use default context";
			clr = appContext.getResources().getColor(id);
		} else {
			clr = ctx.getResources().getColor(localId);
		}
		return clr;
	}
	
	public final Drawable getAnimation2(int id) {
		final String pkg = appContext.getPackageName();
		Drawable ad = null;
		// Parse and lookup failures are printed, and the method then returns null.
		try {
			final Context ctx = getPackageContext(pkg);
			final int localId = translateResourceId(ctx, id);
			if (localId <= 0) {
				final String msg = "not found resource id in package:"
				        + pkg + "use default context";
				ad = AnimationDrawable.createFromXml(appContext.getResources(),
				        appContext.getResources().getAnimation(id));
			} else {
				ad = AnimationDrawable.createFromXml(ctx.getResources(),
				        ctx.getResources().getAnimation(localId));
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ad;
	}
	
	public final boolean isDiySkin() {
	    String packageName = appContext.getPackageName();
        if(packageName != null && "com.mx.syremex.skin.diy".equals(packageName)) {
        	return true;
        } else {
        	return false;
        }
	}
	
	public final Drawable getDiySkinDrawable() {
	    Drawable diyDrawable = null;
	    // The picture path is read from the private skin preferences; a missing or empty path
	    // selects the diy_skin drawable instead.
	    final SharedPreferences prefs = appContext.getSharedPreferences("skin", Context.MODE_PRIVATE );
	    String picPath = prefs.getString("diy_skin_pic", null);
	    if(picPath != null && !"".equals(picPath)) {
	        Bitmap bitmap = null;
	        // If the full-size decode runs out of memory, the file is decoded again with
	        // inSampleSize 2, which halves both sides, so a 2000x1000 picture loads as 1000x500.
	        try {
                bitmap = BitmapFactory.decodeFile(picPath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = 2;
                bitmap = BitmapFactory.decodeFile(picPath, opt);
            }
	        
	        // Only orientation values 1 and 3 rescale the bitmap to AppUtils' screen width and
	        // height; other values keep the decoded size.
	        int orientationId  = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
            String msg = "orientation: " +  orientationId;
            
            // scale the picture to the screen when the display is rotated
            if(orientationId == 1 || orientationId == 3) {
                int height = AppUtils.getScreenHeight(appContext);
                int width = AppUtils.getScreenWidth(appContext);
                bitmap = BitmapDecoder.scaleBitmap(bitmap, width, height);
            }
	        diyDrawable = new BitmapDrawable(bitmap);
	    } else {
	    	// The fallback asks for diy_skin through the diy skin package, which getPackageContext
	    	// resolves to appContext when that package is this app or cannot be loaded.
	    	diyDrawable = this.getPackageDrawable("com.mx.syremex.skin.diy", R.drawable.diy_skin);
	    }
	    return diyDrawable;
	}
}
