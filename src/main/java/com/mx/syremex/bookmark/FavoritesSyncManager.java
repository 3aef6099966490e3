/*
 * Runs bookmark synchronisation for the signed-in account through one shared task and reports
 * progress through SyncStatusHandler. startSync stores the application context and whether to stay
 * silent, optionally opens a progress dialog, then hands the task to TaskExecutor.
 * SyncStatusHandler reads and writes this object's package-visible fields: context, userId, prefs,
 * progressDialog, silent and statusText. The bookmark tree is written as nested f (folder) and e
 * (entry) XML elements into exportWriter, which must be open before exportAll runs.
 * fetchResponseText posts bytes over HTTP and returns the decoded body.
 */
package com.mx.syremex.bookmark;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.R;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.PooledHttpClient;
import com.mx.syremex.widget.MxProgressDialog;
import com.mx.braretro.MxAsyncTask;
import com.mx.braretro.TaskExecutor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public final class FavoritesSyncManager
{

    /**
     * Progress codes; their values match the arg1 cases that SyncStatusHandler switches on.
     */
    private final int MSG_SYNC_START = 101;
    private final int MSG_SYNC_UPDATE = 103;

    private final int MSG_SYNC_HIDE = 104;
    private final int MSG_SYNC_DONE = 105;
    private final int MSG_SYNC_FAIL_1 = 106;
    private final int MSG_SYNC_FAIL_2 = 107;
    private final int MSG_SYNC_FAIL_3 = 108;
    private final int MSG_SYNC_SUCCESS = 102;

    private final String BOOKMARK_URI = "content://com.mx.syremex.browserprovider/bookmark";
    private final String FAVORITES_XML_FILE_NAME = "favorites.xml";
    private final String FAVORITES_ZIP_FILE_NAME = "favorites.zip";
    private final String FAVORITES_DIR_NAME = "favorites";

    private final String ID_COLUMN = "_id";
    private final String PARENT_COLUMN = "parent";
    private final String TITLE_COLUMN = "title";
    private final String URL_COLUMN = "url";
    private final String SRC_COLUMN = "src";
    private final String VISITS_COLUMN = "visits";
    private final String TYPE_COLUMN = "type";
    private final String LAST_MODIFY_COLUMN = "last_modify";
    private final String MOST_FAVORITE_COLUMN = "most_favorite";
    private final String FAST_GROUP_COLUMN = "fast_group";
    private final String POSITION_COLUMN = "position";
    private final String LEVEL_COLUMN = "level";

    private final String FOLDER_TAG = "f";
    private final String ENTRY_TAG = "e";

    private final String TITLE_ATTR = "t";
    private final String URL_ATTR = "u";
    private final String ID_ATTR = "i";
    private final String MODIFY_ATTR = "ct";
    private final String VISITS_ATTR = "r";
    private final String VERSION_ATTR = "v";
    private final String SORT_CODE_ATTR = "sc";
    private final String MOST_FAVORITE_ATTR = "m";

    private SyncStatusHandler handler;
    Context context;
    private static FavoritesSyncManager instance;
    /**
     * Created once in the constructor; the same task object is handed to the executor on every
     * startSync.
     */
    private MxAsyncTask syncTask;
    MxProgressDialog progressDialog = null;
    /**
     * Placeholder until readVersion replaces it with the account uid; it also names the preference
     * file "version" + userId.
     */
    String userId = "uid";
    String key = "key";
    String deviceId = "device";
    String versionKey = "version";
    String versionGetKey = "versionget";
    File exportFile = null;
    FileWriter exportWriter = null;
    int currentType = 0;
    private int currentSrc = 0;
    Intent intent;
    Calendar calendar;
    StringBuffer statusText;
    SharedPreferences prefs;
    /**
     * When true, the handler skips all dialog updates and toasts. startSync sets it on each call,
     * and clearDialog forces it back to true.
     */
    boolean silent = true;
    /**
     * Last version cached by getVersion; syncIfVersionChanged compares against it without updating
     * it.
     */
    String version = "0";

    // Returns the "sync_favorites" folder, on external storage when writable, else in the app's files dir.
    static File getSyncDirectory(FavoritesSyncManager manager)
    {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File baseDir;
        if (externalStorageDirectory.canWrite())
        {
            baseDir = new File(externalStorageDirectory, "MxBrowser");
            if (!baseDir.exists())
            {
                baseDir.mkdir();
            }
        }
        else
        {
            // Falls back to internal storage when external storage cannot be written; the result
            // is null only if getFilesDir returns null.
            baseDir = manager.context.getFilesDir();
        }
        File syncDir;
        if (baseDir != null)
        {
            syncDir = new File(baseDir, "sync_favorites");
            if (!syncDir.exists())
            {
                syncDir.mkdir();
            }
        }
        else
        {
            syncDir = null;
        }
        return syncDir;
    }

    // Writes the whole bookmark tree, starting at the root folder.
    static void exportAll(FavoritesSyncManager manager)
    {
        // 0 is the parent value that top-level rows carry, matching the parent BookmarkImporter
        // gives its device folder.
        manager.exportChildren(0);
    }

    private FavoritesSyncManager()
    {
        // A Handler built with the no-argument constructor binds to the calling thread's Looper,
        // so the first getInstance call must come from a thread that has one.
        handler = new SyncStatusHandler(this);
        syncTask = new FavoritesSyncTask(this, handler);
    }

    public static FavoritesSyncManager getInstance()
    {
        if (instance == null)
        {
            instance = new FavoritesSyncManager();
        }
        return instance;
    }

    public final void startSyncIfEnabled(Context callerContext)
    {
        // Auto-sync runs silently, with no progress dialog and no toasts.
        if (BrowserPreferences.getInstance().isAutoSyncEnabled())
        {
            startSync(callerContext, true);
        }
    }

    private void startSync(Context callerContext, boolean silent)
    {
        // Stored before the task starts because the handler uses this context for strings, toasts
        // and preferences.
        context = callerContext.getApplicationContext();
        this.silent = silent;
        if (!silent)
        {
            // The dialog uses the caller's context rather than the application context, since a
            // dialog needs a context with a window.
            progressDialog = MxProgressDialog.show2(callerContext, context.getString(R.string.pref_sync_sync_confirm_title), context.getString(R.string.please_wait), true);
        }
        TaskExecutor.getInstance().execute(syncTask);
    }

    public final void startSyncSilently(Context callerContext)
    {
        // Passes silent=false, so this path shows the progress dialog and result toasts.
        startSync(callerContext, false);
    }

    private String readVersion(Context context)
    {
        AccountManager.getInstance();
        // Side effect: refreshes userId and prefs, which the handler later uses for the status
        // entry.
        userId = AccountManager.getAccount().uid;
        prefs = context.getSharedPreferences("version" + userId, Context.MODE_PRIVATE);
        // Returns "0" when no version has been stored for this account.
        return prefs.getString("version", "0");
    }

    public final String getVersion(Context context)
    {
        version = readVersion(context);
        return version;
    }

    public final void syncIfVersionChanged(Context context)
    {
        String newVersion = readVersion(context);
        // version is only refreshed by getVersion, so once the stored value differs, every call
        // here starts a sync until getVersion is called again.
        if (newVersion != null && !newVersion.equals(version))
            startSyncIfEnabled(context);
    }

    /**
     * The argument is a parent folder id, not a row type: each folder's _id is passed back in so
     * that its children are written inside its element.
     */
    private void exportChildren(int type)
    {
        Cursor cursor = BookmarkDatabase.queryChildren(type);
        // An empty folder writes nothing, and the cursor is still closed after the loop.
        if (cursor.moveToFirst())
        {
            do
            {

                // Type 1 rows are folders and become f elements; every other type is written as an
                // e entry. The recursive call overwrites currentType and currentSrc, so they are
                // reread for each row.
                currentType = cursor.getInt(cursor.getColumnIndex("type"));
                if (currentType == 1)
                {
                    try
                    {
                        exportWriter.write("<f ");
                        currentSrc = cursor.getInt(cursor.getColumnIndex("src"));
                        exportWriter.write(String.format("i=\"%s\" ", currentSrc));
                        // & is replaced first so the entities added after it are not escaped
                        // again. For example, "A&B<C" becomes "A&amp;B&lt;C".
                        String title = cursor.getString(cursor.getColumnIndex("title")).replace("&", "&amp;").replace(">", "&gt;").replace("<", "&lt;").replace("'", "&apos;").replace("\"", "&quot;");
                        exportWriter.write(String.format("t=\"%s\" ", title));
                        exportWriter.write(String.format("sc=\"%s\" ", cursor.getInt(cursor.getColumnIndex("fast_group"))));
                        // The start tag is closed with > here so the children written by the
                        // recursion nest inside it.
                        exportWriter.write(String.format("ct=\"%s\">\n", cursor.getString(cursor.getColumnIndex("last_modify"))));
                        int childId = cursor.getInt(cursor.getColumnIndex("_id"));
                        exportChildren(childId);
                        exportWriter.write("</f>\n");
                    }
                    catch (IOException ex)
                    {
                        // A failed write is logged, and the loop moves on to the next row.
                        ex.printStackTrace();
                    }
                }
                else
                {
                    try
                    {
                        exportWriter.write("<e ");
                        exportWriter.write(String.format("i=\"%s\" ", cursor.getInt(cursor.getColumnIndex("src"))));
                        String title = cursor.getString(cursor.getColumnIndex("title")).replace("&", "&amp;").replace(">", "&gt;").replace("<", "&lt;").replace("'", "&apos;").replace("\"", "&quot;");
                        exportWriter.write(String.format("t=\"%s\" ", title));
                        // Entries always carry sc="0", while folders take sc from fast_group.
                        exportWriter.write(String.format("sc=\"0\" "));
                        String url = cursor.getString(cursor.getColumnIndex("url"));
                        // URLs get the same escaping as titles; for example, a=1&b=2 becomes
                        // a=1&amp;b=2.
                        url = url.replace("&", "&amp;").replace(">", "&gt;").replace("<", "&lt;").replace("'", "&apos;").replace("\"", "&quot;");
                        exportWriter.write(String.format("u=\"%s\" ", url));
                        exportWriter.write(String.format("v=\"%s\" ", cursor.getInt(cursor.getColumnIndex("visits"))));
                        exportWriter.write(String.format("b=\"\" "));
                        exportWriter.write(String.format("m=\"%s\" ", cursor.getInt(cursor.getColumnIndex("most_favorite"))));
                        exportWriter.write(String.format("ct=\"%s\" ", cursor.getString(cursor.getColumnIndex("last_modify"))));
                        // Entries are self-closing, unlike folders.
                        exportWriter.write(String.format("at=\"0\" ut=\"0\"/>\n"));
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    static String fetchResponseText(URL url, byte[] byteData)
    {
        PooledHttpClient client = new PooledHttpClient();
        String result = null;

        try
        {
            // A missing response, or any status other than HTTP 200, yields null.
            HttpResponse response = client.post(url.toString(), byteData, 0);
            if (response == null || response.getStatusLine().getStatusCode() != 200)
            {
                return null;
            }
            byte[] responseBytes = EntityUtils.toByteArray(response.getEntity());
            if (PooledHttpClient.isCompressed(response))
            {
                // Compressed bodies are expanded before they are decoded.
                responseBytes = PooledHttpClient.decompress(responseBytes);
            }
            String charset = EntityUtils.getContentCharSet(response.getEntity());
            if (charset == null)
            {
                // UTF-8 is used when the response declares no charset.
                charset = "UTF-8";
            }
            result = new String(responseBytes, charset);
        }
        catch (Exception e)
        {
            // Every failure, including an unsupported charset name, is logged and returns null.
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public final void clearDialog()
    {
        // With silent true, the handler skips its dialog branches, so it no longer reaches the
        // cleared reference.
        silent = true;
        progressDialog = null;
    }
}
