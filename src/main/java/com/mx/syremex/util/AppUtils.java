/*
 * Static helpers used across the browser, grouped by task: window and skin settings, screen and
 * device facts, running processes, date text, bitmap conversion and capture, share and open
 * intents aimed at MxBrowserActivity, toasts, on-device encryption and report encoding, and file
 * and shortcut work. The class has no fields. The only state the methods share is the "local_key"
 * preference that encrypt and decrypt both reach through localKey. A text therefore decrypts only
 * while that stored key is unchanged.
 */
package com.mx.syremex.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.mx.common.AesCipher;
import com.mx.common.StorageUtils;
import com.mx.syremex.MxBrowser;
import com.mx.syremex.preferences.ScreenOrientation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AppUtils {
    // UI and skin

    public static void setBackground(Resources res, int resId, View view) {
        if (view != null) {
            // A null view is skipped, and the resource is looked up only when there is a view.
            view.setBackgroundDrawable(res.getDrawable(resId));
        }
    }

    /** Night mode: the drawable is darkened. */
    public static Drawable applyNightMode(Drawable drawable) {
        if (drawable != null) {
            // mutate() comes first so the filter stays on this drawable and is not shared with
            // others loaded from the same resource. MULTIPLY by gray 0x80 roughly halves each
            // channel, so white 255 becomes about 128.
            drawable.mutate().setColorFilter(0xFF808080, PorterDuff.Mode.MULTIPLY);
        }
        return drawable;
    }

    public static void applyNightSkin(Context context, Handler handler) {
        // SkinChangedBroadcaster runs later on the handler's thread, not inside this call.
        handler.post(new SkinChangedBroadcaster());
    }

    public static void applyFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void applyScreenSetting(Activity activity, ScreenOrientation orientation) {
        // 0, 1 and -1 are the framework's landscape, portrait and unspecified orientations. Any
        // other setting, including null, reaches -1 and lets the system choose.
        activity.setRequestedOrientation(orientation == ScreenOrientation.Landscape ? 0
                : orientation == ScreenOrientation.Portrait ? 1 : -1);
    }

    /** brightness in percent. */
    public static void setBrightness(int brightness, Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // Window brightness runs from 0 to 1, so 50 becomes 0.5.
        params.screenBrightness = brightness / 100f;
        // setAttributes is required; changing the returned params alone does not update the
        // window.
        window.setAttributes(params);
    }

    public static void setWindowColor(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }

    /** Hides the soft keyboard the view may hold. */
    public static void initView(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Screen and device

    /** 0 = landscape, 1 = portrait. */
    public static int getOrientation(Activity activity) {
        // Any configuration that is not landscape, including square or undefined, counts as
        // portrait (1).
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
    }

    public static int getScreenWidth(Context context) {
        // These are pixels of the current display metrics, so width and height swap when the
        // screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Point getScreenSize(Context context) {
        return new Point(getScreenWidth(context), getScreenHeight(context));
    }

    public static float getTotalRamGb(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // totalMem is in bytes, so 4294967296 bytes gives 4.0.
        return info.totalMem / (1024f * 1024f * 1024f);
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isExternalStorageAvailable() {
        return StorageUtils.isSdcardAvailable();
    }

    /** A stored download folder that can't be made any more is forgotten for the default one. */
    public static String resolveDownloadPath(SharedPreferences prefs, String path) {
        File dir = new File(path);
        // An existing directory is kept; otherwise the path is created, and only when that also
        // fails is the fallback used.
        if (dir.isDirectory() || dir.mkdirs()) {
            return path;
        }
        // commit writes synchronously, so the stored path is gone before the fallback is returned.
        // The fallback folder itself is not created here.
        prefs.edit().remove("default_download_path").commit();
        return getExternalStoragePath() + "/MxBrowser/Downloads/";
    }

    public static boolean canCreateHandler() {
        // A Handler made without a looper argument needs a looper on the current thread, and a
        // thread that never called Looper.prepare has none.
        return Looper.myLooper() != null;
    }

    /** The main process has the package's name; the others add ":name". */
    public static boolean isMainProcess() {
        // String.valueOf turns a null process name into "null", which has no colon and so counts
        // as the main process.
        return !String.valueOf(Application.getProcessName()).contains(":");
    }

    /** Whether the Wi-Fi switch is on. */
    public static boolean isSwitchEnabled(Context context) {
        return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
    }

    public static boolean isDefaultBrowser(Context context) {
        // A bare http URL stands for any web link. When several browsers can handle it and none is
        // the default, the resolved activity is the system chooser, whose package is not this one,
        // so the result is false.
        ResolveInfo info = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0);
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }

    // Processes and activities

    public static boolean isAppInForeground(Context context, String packageName) {
        for (ActivityManager.RunningAppProcessInfo info : runningProcesses(context)) {
            // The name must match exactly, so a process named "pkg:remote" does not match "pkg".
            // The first matching process decides the result.
            if (info.processName.equals(packageName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** Whether the package's main process runs. */
    public static boolean isAppRunning(Context context, String packageName) {
        for (ActivityManager.RunningAppProcessInfo info : runningProcesses(context)) {
            if (info.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTopActivity(Context context, String className) {
        // Only the top activity of the single most recent task is checked, and the class name must
        // match in full.
        List<ActivityManager.RunningTaskInfo> tasks =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }

    private static List<ActivityManager.RunningAppProcessInfo> runningProcesses(Context context) {
        List<ActivityManager.RunningAppProcessInfo> list =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        // An empty list in place of null lets callers loop without a null check.
        return list != null ? list : Collections.<ActivityManager.RunningAppProcessInfo>emptyList();
    }

    public static boolean isWifiAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Gives false when there is no active network, or when the active one is connected but is
        // mobile or another type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // Time and format

    /** Now in the pattern; a null zone is the default one. */
    public static String formatDate(String pattern, TimeZone timeZone) {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state and is
        // not thread-safe. The default locale shapes the text.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        return format.format(new Date());
    }

    public static String formatDate(Context context, long time) {
        // Gives the short date in the device's own locale and field order.
        return DateFormat.getDateFormat(context).format(new Date(time));
    }

    /** The time of day, HH:mm. */
    public static String formatTime(long time) {
        // Always 24-hour, so 14:05 stays "14:05" whatever the user's 12/24 setting.
        return DateFormat.format("HH:mm", time).toString();
    }

    public static String getCurrentTime() {
        // Local time to the second, in the device's default zone.
        return formatDate("yyyy-MM-dd HH:mm:ss", null);
    }

    // Bitmaps

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored and transparency is kept.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The drawable's bounds are set to fill the bitmap, and these new bounds stay on the
        // drawable after the call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Decodes subsampled to about width x height pixels; null if the bytes are no image. */
    public static Bitmap decodeBitmap(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Bytes the decoder can't read leave outWidth and outHeight at -1, so a non-image returns
        // null before any full decode.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // An inSampleSize of n keeps every n-th pixel per side. A value of 2 gives a quarter of
        // the pixels, so a 2000x1000 image decodes at 1000x500.
        options.inSampleSize = BitmapSizeUtils.computeInSampleSize(options.outWidth, options.outHeight, -1, width * height);
        // This must be cleared, or the second decode would again return only the bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** A size x size copy; null stays null. */
    public static Bitmap resize(Bitmap bitmap, int size) {
        // true turns on filtering while scaling. A non-square source is stretched to a square.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    public static Bitmap roundCorners(Bitmap bitmap, float radius) {
        // ARGB_8888 is used so the cut-off corners can be transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The rounded rectangle is drawn first and acts as the mask.
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        // SRC_IN keeps bitmap pixels only where the mask was drawn, which leaves the corners
        // clear. Drawing the bitmap before the mask would give a square image.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    public static Bitmap createScaledBitmap(Context context, int resId, int width, int height) {
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), resId), width, height, true);
    }

    public static BitmapDrawable bytesToDrawable(byte[] data) {
        // Both null data and bytes that decode to nothing give null.
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }

    /** Fetches an image; null when that fails. */
    public static Drawable loadDrawable(String url) {
        try {
            // Any exception, not only an I/O one, is printed and yields null.
            return bytesToDrawable(new PooledHttpClient().fetchBytes(url, 0));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap captureWebView(WebView webView) {
        // Captures at the view's own size, so the scale is 1.
        return captureViewBitmap(webView, webView.getWidth(), webView.getHeight());
    }

    /** The view drawn scaled to the given width, cut to width x height; null for an unlaid view. */
    public static Bitmap captureViewBitmap(View view, int width, int height) {
        // A view that has not been laid out has width 0, which would make the scale below
        // infinite. Zero or negative target sizes are refused as well.
        if (view.getWidth() <= 0 || width <= 0 || height <= 0) {
            return null;
        }
        // RGB_565 has no alpha and needs half the memory of ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Width alone sets the scale, and height only cuts. A 1080-wide view drawn into 270 gives
        // 0.25, so 400 rows show the view's top 1600 pixels.
        float scale = (float) width / view.getWidth();
        canvas.scale(scale, scale);
        // Shifts by the scroll offset so the part on screen is drawn, not the top of the content.
        // It comes after the scale, so the offset is in view pixels.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        try {
            // Parent folders are made first, and an existing file is overwritten. Failures are
            // printed and the caller is not told.
            new File(path).getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Text, share and open

    public static void copyToClipboard(Context context, CharSequence text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static void shareText(Context context, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // NEW_TASK goes on the chooser because the chooser is what gets started, which lets a
        // non-activity context start it.
        context.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Opens the url in the browser's current tab. */
    public static void openUrl(Context context, String url) {
        // The explicit class name means only MxBrowserActivity receives this intent. NEW_TASK lets
        // a service or application context start it.
        Intent intent = new Intent("com.mx.syremex.OPEN_CURRENT", Uri.parse(url));
        intent.putExtra("appid", "com.mx.syremex.local");
        intent.setClassName(context, "com.mx.syremex.MxBrowserActivity");
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Keeps the reader's place: the browser shows url, in a new tab when newTab, else in the
     * current one.
     */
    public static void savePage(String url, boolean newTab, Context context) {
        if (newTab) {
            // Has the same explicit target as openUrl, but with the new-tab action.
            context.startActivity(new Intent("com.mx.syremex.OPEN_IN_NEW", Uri.parse(url))
                    .setClassName(context, "com.mx.syremex.MxBrowserActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            openUrl(context, url);
        }
    }

    // Sound and toast

    public static void playSound(Context context, int rawResId) {
        new SoundLoadTask().execute(context, rawResId);
    }

    /** On the main thread, where a toast can show: background tasks call this too. */
    public static void showToast(final Context context, final int stringResId) {
        Runnable show = new Runnable() {
            public void run() {
                Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast shows at once, so it is not delayed behind queued messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            // From any other thread the toast is posted, and this call returns before it shows.
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    // Data

    /**
     * Reversible, for passwords kept on the device: AES-GCM under this install's own key, a new IV
     * before each text, Base64.
     */
    public static String encrypt(String text) {
        try {
            // A 12-byte IV is the usual GCM size. A fresh random IV on each call means equal texts
            // encrypt to different output.
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, localKey(), new GCMParameterSpec(128, iv));
            // doFinal appends the 128-bit (16-byte) tag to the ciphertext.
            byte[] sealed = cipher.doFinal(text.getBytes("UTF-8"));
            // The layout is the IV followed by the ciphertext and tag. "abc" gives 12 + 3 + 16 =
            // 31 bytes, which is 44 Base64 characters.
            byte[] data = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, data, iv.length, sealed.length);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            // Unlike in decrypt, failures here are thrown, wrapped in an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text) {
        try {
            byte[] data = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Reads the IV from the first 12 bytes, matching the layout encrypt writes.
            cipher.init(Cipher.DECRYPT_MODE, localKey(), new GCMParameterSpec(128, data, 0, 12));
            // A changed byte, a different key or a text shorter than the IV makes the tag check or
            // the cipher fail, and the catch returns null.
            return new String(cipher.doFinal(data, 12, data.length - 12), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The install's random key, made at first use and kept in private preferences, not in the package. */
    private static synchronized SecretKeySpec localKey() {
        // The key lives in the private "local_key" preferences. Clearing app data loses it, and
        // texts encrypted before that then decrypt to null.
        SharedPreferences prefs = MxBrowser.getAppContext().getSharedPreferences("local_key", Context.MODE_PRIVATE);
        String key = prefs.getString("key", null);
        // synchronized keeps two first calls from each making and saving a different key.
        if (key == null) {
            // 16 random bytes make an AES-128 key.
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            // commit is used instead of apply so the key is on disk before anything is encrypted
            // with it.
            prefs.edit().putString("key", key).commit();
        }
        return new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
    }

    /** The data= value of the stats servers (keyid=default): AES, Base64, URL encoding. */
    public static String encodeData(String data) {
        // NO_WRAP keeps the Base64 on one line. Uri.encode then escapes its +, / and = so the text
        // fits in a query.
        return Uri.encode(Base64.encodeToString(AesCipher.encrypt(data, "<REPORT_KEY>"), Base64.NO_WRAP));
    }

    // Files, URLs, misc

    /** Writes the data: URL's content to path (adding the type's extension if it has none) and gives the path; no file is left there if writing fails. */
    public static String buildFilePath(String dataUrl, String path) {
        int comma = dataUrl.indexOf(',');
        // Expects a data: URL. The header is the text after the 5-character "data:" prefix, up to
        // the first comma.
        String header = dataUrl.substring(5, comma);
        String type = header.split(";")[0];
        // An extension is added only when the file name has none and the type has a subtype.
        // "data:image/png;base64,..." with path "shot" writes "shot.png".
        if (new File(path).getName().indexOf('.') < 0 && type.indexOf('/') > 0) {
            path = path + "." + type.substring(type.indexOf('/') + 1);
        }
        String body = dataUrl.substring(comma + 1);
        // A header ending in ";base64" selects Base64 decoding. Otherwise the body is
        // percent-decoded and written as bytes in the platform's default charset.
        byte[] data = header.endsWith(";base64") ? Base64.decode(body, Base64.DEFAULT) : Uri.decode(body).getBytes();
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write removes the partial file, but the path is still returned.
            new File(path).delete();
        }
        return path;
    }

    /** Unzips the file into destDir. */
    public static void unpack(File zip, String destDir) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                File file = new File(destDir, entry.getName());
                // Entries whose names resolve outside destDir, such as "../x", are skipped.
                if (!file.getCanonicalPath().startsWith(new File(destDir).getCanonicalPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made for each file, since an archive can list files without
                // their directory entries.
                file.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1. Both streams are closed after
                    // each entry.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure stops the unpacking, and files already written stay.
            e.printStackTrace();
        }
    }

    /** Adds a launcher shortcut that opens url in activityClass. */
    public static void createShortcut(Activity activity, String activityClass, String url, String title, Bitmap icon) {
        Intent shortcut = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        shortcut.setClassName(activity, activityClass);
        shortcut.putExtra("appid", "com.mx.syremex.desktop_shortcut");
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // "duplicate" set to false asks the launcher not to add a second icon for the same intent.
        intent.putExtra("duplicate", false);
        if (icon != null) {
            // Runs here on this thread, not queued, so whatever it does with the intent happens
            // before the broadcast below.
            new ShortcutIconTask(activity, icon, intent).run();
        }
        // Sent whether or not an icon was given.
        activity.sendBroadcast(intent);
    }

    /**
     * Loads url in a web view that is not shown; its ShortcutChromeClient adds the shortcut once the
     * page gives its touch icon or finishes loading. The caller keeps the view until then.
     */
    public static WebView createShortcut(Activity activity, String url, String title) {
        WebView page = new WebView(activity);
        page.setWebChromeClient(new ShortcutChromeClient(url, activity, title));
        page.loadUrl(url);
        // Returned so the caller can hold the view while the page loads.
        return page;
    }

    public static boolean isHomeUrl(String url) {
        // Comparing from the constants keeps this null-safe, so a null url gives false.
        return "mx://qd".equals(url) || "mx://blank".equals(url);
    }

    /** Pages the browser draws itself (mx://...). */
    public static boolean isLocalPage(String url) {
        return url != null && url.startsWith("mx://");
    }

    public static void performStartupTasks() {
        // Runs on the calling thread, not queued.
        new ActiveDayRecorder().run();
    }
}
