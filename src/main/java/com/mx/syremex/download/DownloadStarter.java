/*
 * Builds download rows and inserts them through the content provider. Every public entry point
 * funnels into the private start method, and only the file name, target directory, visibility,
 * operation and callback differ between them. A row is inserted with status 190 and control 0,
 * which makes the provider start DownloadService. When no directory can be used, nothing is
 * inserted and the user is told storage is unavailable. The remaining methods pick a free file
 * name and work out a MIME type from a Content-Type header or from the URL's extension.
 */
package com.mx.syremex.download;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.R;

import java.io.File;
import java.util.Locale;

/**
 * Puts a download into the downloads table; DownloadService fetches it. May be called from a
 * worker thread: the toast and the callback run on the UI thread.
 */
public class DownloadStarter {

    public static void startDownload(Activity activity, String url, String userAgent) {
        startDownload(activity, url, userAgent, null, null, 0, null);
    }

    public static void startDownload(Activity activity, String url, String userAgent, String contentDisposition,
            String mimeType, long contentLength) {
        startDownload(activity, url, userAgent, contentDisposition, mimeType, contentLength, null);
    }

    public static void startDownload(Activity activity, String url, String userAgent, String contentDisposition,
            String mimeType, long contentLength, Runnable callback) {
        // The name comes from DownloadNameGuesser, which is given the URL, Content-Disposition and
        // MIME type; visibility 1 makes the row listed and toasted.
        String name = DownloadNameGuesser.getInstance().guessFileName(url, contentDisposition, mimeType);
        start(activity, url, userAgent, null, name, BrowserConfig.downloadCacheDir, mimeType, contentLength, 1, 0, callback);
    }

    /** The row's "operation": once fetched, DownloadService uploads the file to the cloud disk. */
    static final int OPERATION_UPLOAD_TO_DISK = 1;

    /** Save as: the name is typed by the user, the referer is the page's url. */
    public static void startDownload(Activity activity, String url, String url2, String saveName, String referer,
            boolean syncToCloud) {
        // The row fetches url2, saved under the typed name, with no user agent; syncToCloud sets
        // the operation that makes DownloadService upload the finished file.
        start(activity, url2, null, referer, saveName, BrowserConfig.downloadCacheDir, null, 0, 1,
                syncToCloud ? OPERATION_UPLOAD_TO_DISK : 0, null);
    }

    /** A silent download (app update): hidden from the list, no toast. */
    public static void start(Activity activity, String url, String fileName) {
        // Visibility 2 without a callback skips the toast in start, which is the only thing that
        // makes this download silent here.
        start(activity, url, null, null, fileName, BrowserConfig.downloadCacheDir, null, 0, 2, 0, null);
    }

    public static void downloadPage(Activity activity, String url, String fileName, String dirPath) {
        // An empty or null dirPath falls back to the download cache directory; the MIME type is
        // fixed to text/html whatever the server sends.
        start(activity, url, null, null, fileName, TextUtils.isEmpty(dirPath) ? BrowserConfig.downloadCacheDir : dirPath,
                "text/html", 0, 1, 0, null);
    }

    public static Uri enqueue(Context context, ContentValues values) {
        // Inserting through the provider, rather than writing the database directly, is what
        // notifies the list and starts DownloadService when values holds status 190 or 192.
        return context.getContentResolver().insert(DownloadStatus.CONTENT_URI, values);
    }

    private static void start(final Activity activity, String url, String userAgent, String referer, String name,
            String dirPath, String mimeType, long contentLength, int visibility, int operation,
            final Runnable callback) {
        File dir = new File(dirPath);
        // If the directory neither exists nor can be made, nothing is inserted, but the toast
        // below still runs to report that storage is not available.
        final boolean stored = dir.isDirectory() || dir.mkdirs();
        if (stored) {
            File file = uniqueFile(dir, name);
            ContentValues values = new ContentValues();
            values.put("uri", url);
            // Both title and hint take the de-duplicated name, so a clash shows up in the list as,
            // for example, "a-1.zip".
            values.put("title", file.getName());
            values.put("hint", file.getName());
            values.put("_data", file.getAbsolutePath());
            values.put("mimetype", mimeType != null ? mimeType : guessMimeType(url, null));
            // Only a positive length is stored; 0 or a negative length becomes -1, the same
            // "unknown" value as the column default.
            values.put("total_bytes", contentLength > 0 ? contentLength : -1);
            values.put("visibility", visibility);
            values.put("type", "normal");
            values.put("useragent", userAgent);
            values.put("referer", referer);
            values.put("cookiedata", cookiesFor(url));
            values.put("notificationpackage", activity.getPackageName());
            values.put("notificationclass", "com.mx.syremex.download.DownloadActivity");
            values.put("control", 0);
            values.put("operation", operation);
            values.put("status", 190);
            enqueue(activity, values);
        }
        // The toast is skipped only for a visibility-2 row with no callback. Going through
        // runOnUiThread lets start be called from a worker thread.
        if (visibility != 2 || callback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, stored ? R.string.download_started : R.string.storage_not_available,
                            Toast.LENGTH_SHORT).show();
                    if (stored && callback != null) {
                        callback.run();
                    }
                }
            });
        }
    }

    private static String cookiesFor(String url) {
        try {
            // The cookies are copied into the row at queue time, so later cookie changes do not
            // reach this download.
            return CookieManager.getInstance().getCookie(url);
        } catch (RuntimeException e) {
            // no WebView in this process
            return null;
        }
    }

    /** "a.zip" becomes "a-1.zip", "a-2.zip"... while the name is taken. */
    private static File uniqueFile(File dir, String name) {
        // Only the directory is checked here; the file itself is first created when
        // DownloadService writes to it.
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        // A leading dot is not treated as an extension: ".bashrc" becomes ".bashrc-1", and a name
        // with no dot such as "a" becomes "a-1".
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "-" + i + ext);
        }
        return file;
    }

    /** The content type without its parameters, e.g. "text/html; charset=utf-8" gives "text/html". */
    public static String resolveMimeType(String url, String contentType) {
        // contentType must not be null; guessMimeType checks for that before calling.
        int semicolon = contentType.indexOf(';');
        String type = (semicolon >= 0 ? contentType.substring(0, semicolon) : contentType).trim();
        // A blank type such as "; charset=utf-8" trims to empty and falls back to the URL's
        // extension, then to application/octet-stream.
        return type.length() > 0 ? type.toLowerCase(Locale.ROOT) : guessMimeType(url, null);
    }

    public static String getMimeTypeFromUrl(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        // The extension is lowercased before the lookup, so "A.PDF" resolves like "a.pdf"; a URL
        // with no extension gives null.
        return TextUtils.isEmpty(ext) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
    }

    /**
     * A Content-Type header wins over the URL; without one the extension is used, and
     * application/octet-stream is the last fallback, so the result is never null.
     */
    public static String guessMimeType(String url, String contentType) {
        if (contentType != null) {
            return resolveMimeType(url, contentType);
        }
        String type = getMimeTypeFromUrl(url);
        return type != null ? type : "application/octet-stream";
    }
}
