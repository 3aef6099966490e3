package com.mx.syremex.addons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

/**
 * An add-on APK, found through its entry activity (action AddonRegistry.ACTION_ADDON). Its views
 * and classes are loaded from the package's own code.
 */
public class AndroidAddon extends Addon {
    final Context context;
    final ActivityInfo info;

    AndroidAddon(Context context, ActivityInfo info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public String getId() {
        return info.packageName;
    }

    @Override
    public String getName() {
        return info.loadLabel(context.getPackageManager()).toString();
    }

    @Override
    public Drawable getIcon() {
        return info.loadIcon(context.getPackageManager());
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(info.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }

    @Override
    public String getVersionName() {
        return getPackageInfo().versionName;
    }

    @Override
    public int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    @Override
    public boolean isEnabled() {
        return info.applicationInfo.enabled && AddonStateManager.getInstance().isEnabled(getId());
    }

    /**
     * Asks the system to uninstall the package; the user confirms.
     */
    @Override
    public void uninstall() {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + info.packageName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public String getUrl() {
        return info.packageName;
    }

    @Override
    public String getPackageName() {
        return info.packageName;
    }

    public String getAppId() {
        return info.packageName;
    }

    /**
     * A context on the add-on's package whose class loader holds the add-on's code.
     */
    Context createPackageContext() throws PackageManager.NameNotFoundException {
        return context.createPackageContext(info.packageName,
                Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
    }

    /**
     * Builds the add-on's view class through its (Context) constructor, on the add-on's context.
     */
    public View createView(String className) throws Exception {
        Context packageContext = createPackageContext();
        return (View) packageContext.getClassLoader().loadClass(className)
                .getConstructor(Context.class).newInstance(packageContext);
    }
}
