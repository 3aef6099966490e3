/*
 * Saves and refills login credentials for web pages shown in a WebView. init downloads or
 * refreshes a signature file when the stored version is behind, and has it parsed into four static
 * keys that getSignatureValue hands out. After a page loads, fillForm injects the auto_fill
 * script, and a background lookup fills in the credentials stored for the page's host. When a form
 * is submitted, showSaveDialog compares its JSON with what is stored and offers to save;
 * confirming leads to saveForm, which encrypts the password and writes it per host. One shared
 * instance holds the activity, page URL, pending form JSON and cached auto-fill type.
 */
package com.mx.syremex.autofill;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.statistics.StatisticsManager;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.widget.MxAlertDialog;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.MxActivity;
import com.mx.braretro.TaskExecutor;
import com.mx.jsobject.JsInterface;
import com.mx.common.FileUtil;
import com.mx.common.UrlUtils;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AutoFill {
    /**
     * Cached auto-fill mode, read from preferences once; a value of 2 makes fillForm skip the
     * login hook.
     */
    private int autoFillType;
    private static AutoFill instance;
    /**
     * URL of the page last passed to fillForm; isSameHost and FillPageTask read it, so isSameHost
     * needs fillForm to have run first.
     */
    String currentUrl;
    private final String placeholder = "YOUR_KEY_HERE";
    /**
     * The save dialog and, below, the activity it was built for; showSaveDialog rebuilds both when
     * the activity changes.
     */
    MxAlertDialog dialog;
    private MxActivity dialogActivity;
    /**
     * Set once the type has been read with a non-null context, so later reads do not go back to
     * preferences.
     */
    private boolean prefsLoaded;
    /**
     * Host activity; null after release, which stops the save dialog, the toasts and page filling.
     */
    MxActivity activity;
    /**
     * Form JSON last passed to showSaveDialog, kept until the confirm button hands it to saveForm.
     */
    static String pendingUrl;
    static final String autoFillFile = BrowserConfig.autofillDir + "auto_fill.json";
    /**
     * These four keys are set by SignatureParseTask from the signature file; until it runs they
     * are null, which getSignatureValue turns into an empty string.
     */
    static String usernameKey = null;
    static String nonUsernameKey = null;
    static String loginButtonKey = null;
    static String nonLoginButtonKey = null;

    private AutoFill() {
    }

    /**
     * Entry point that must run before the other calls, because it attaches the activity that
     * dialogs, toasts and filling depend on.
     */
    public final void init(MxActivity activity) {
        this.activity = activity;
        boolean needsDownload = true;
        if (!BrowserPreferences.getInstance().getBoolean("is_first_use", true)) {
            String versionString = BrowserPreferences.getInstance().getString("auto_fill_version", (String) null);
            int resourceVersion = 0;
            if (versionString != null) {
                resourceVersion = Integer.parseInt(versionString);
            }

            int localVersion = BrowserPreferences.getInstance().getInt("auto_fill_signature_local_version", -1);
            String.format("resourceVer : %d, localVer : %d", new Object[]{Integer.valueOf(resourceVersion), Integer
                    .valueOf(localVersion)});
            // Download is skipped only when the local copy is current and present. Example: remote
            // 5, local 4 downloads; remote 5, local 5 with the file on disk does not. A missing
            // local version reads as -1, so it always downloads.
            if (resourceVersion <= localVersion && FileUtil.exists(autoFillFile)) {
                needsDownload = false;
            }
        }

        if (needsDownload) {
            String url = BrowserPreferences.getInstance().getString("auto_fill", "http://m.autofill.example");
            TaskExecutor.getInstance().execute(new DownloadSignatureTask(this, url));
        }

        // Parses whatever file is on disk now, alongside any download started above; the download
        // task does not parse, so a newly fetched file reaches the keys only on a later init.
        if (FileUtil.exists(autoFillFile)) {
            BackgroundExecutor.getInstance().execute(new SignatureFetchTask(this));
        }

    }

    public static AutoFill getInstance() {
        if (instance == null) {
            instance = new AutoFill();
        }

        return instance;
    }

    /**
     * Reads the page JSON produced by the injected script: host from documentURI, or from baseURI
     * when that gives none, and username and password from the inputs array by id or name. The
     * three fields are assigned only after the loop, so malformed JSON leaves all of them empty
     * and callers that require non-empty values ignore the form.
     */
    private FormData parseFormJson(String json) {
        FormData form = new FormData(this);

        try {
            JSONObject object = new JSONObject(json);
            String documentUri = object.optString("documentURI");
            String baseUri = object.optString("baseURI");
            String host = "";
            String username = "";
            String password = "";
            if (!TextUtils.isEmpty(documentUri)) {
                host = UrlUtils.getHost(documentUri);
            }

            if (TextUtils.isEmpty(host)) {
                host = UrlUtils.getHost(baseUri);
            }

            JSONArray inputs = object.optJSONArray("inputs");
            for (int index = 0; index < inputs.length(); index++) {
                JSONObject input = (JSONObject) inputs.get(index);
                String id = input.optString("id");
                String name = input.optString("name");
                String value = input.optString("value");
                // matches tests the whole string, case-sensitively: an input is the account field
                // when its id or name ends in name, email, or te followed by any number of l
                // (user_name, login_email, mobile_tel), and the password field when it contains
                // passw and ends in d (password, passwd, but not password2).
                boolean hasKey = !TextUtils.isEmpty(id) || !TextUtils.isEmpty(name);

                // The last matching input wins for both the account and the password field
                if (hasKey && (id.matches(".*name|.*email|.*tel*") || name.matches(".*name|.*email|.*tel*"))) {
                    username = value;
                }

                if (hasKey && (id.matches(".*passw.*d") || name.matches(".*passw.*d"))) {
                    password = value;
                }
            }

            form.host = host;
            form.username = username;
            form.password = password;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return form;
    }

    /**
     * Compares the form's host with the host of currentUrl exactly, so a form with no host does
     * not match.
     */
    public final boolean isSameHost(String json) {
        FormData form = this.parseFormJson(json);
        URI uri = URI.create(this.currentUrl);
        String message = "url=" + uri.getHost() + ",form=" + form.host;
        return form != null && uri != null && form.host.equals(uri.getHost());
    }

    /**
     * Saves only when host, username and password are all non-empty. The password is encrypted
     * here on the calling thread and the write happens in SaveFormTask on the background executor;
     * if encryption throws, the error is logged and nothing is saved.
     */
    public final void saveForm(String json) {
        if (json != null) {
            StringBuilder message = (new StringBuilder("insertOrUpdateAutoFillTable: ")).append(json);
            FormData form = this.parseFormJson(json);
            if (!TextUtils.isEmpty(form.host) && !TextUtils.isEmpty(form.username) && !TextUtils.isEmpty(form.password)) {
                try {
                    BackgroundExecutor.getInstance().execute(new SaveFormTask(this, form.host, form.username, AppUtils
                            .encrypt(form.password)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns a JSON object with the username and the decrypted password of the first row stored
     * for the host, or null when there is no row or the query or decryption fails. The cursor is
     * closed in every case.
     */
    private static String queryFormJson(String host) {
        String result = null;
        SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
        JSONObject object = new JSONObject();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery("select * from mxautofill where host =?", new String[]{host});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                object.put("username", cursor.getString(cursor.getColumnIndexOrThrow("username")));
                int passwordIndex = cursor.getColumnIndexOrThrow("password");
                object.put("password", AppUtils.decrypt(cursor.getString(passwordIndex)));
                result = object.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Offers to save only when the submitted credentials differ from those stored for their host.
     * Example: stored user a with password x and a submitted a and x shows nothing; a new
     * password, or no stored row (loadForm then gives empty strings), shows the dialog.
     */
    public final void showSaveDialog(String formJson) {
        if (this.activity != null) {
            this.loadAutoFillType(this.activity);
            // Stored before the dialog appears so that the confirm listener saves this exact form.
            pendingUrl = formJson;
            MxActivity currentActivity = this.activity;
            // The dialog and its listeners hold the current activity, so a different activity
            // forces a rebuild; otherwise the existing dialog is reused.
            if (this.dialog == null || this.dialogActivity != currentActivity) {
                MxAlertDialog.Builder builder = new MxAlertDialog.Builder(currentActivity);
                LinearLayout layout = (LinearLayout) View.inflate(currentActivity, 2130968620, null);
                ((LinearLayout) layout.findViewById(2131493064)).setOnClickListener(new ConfirmClickListener(this,
                        currentActivity));
                ((LinearLayout) layout.findViewById(2131493065)).setOnClickListener(new CancelClickListener(this,
                        currentActivity));
                builder.setView(layout);
                builder.setStyle(MxAlertDialog.STYLE);
                this.dialog = builder.build();
                this.dialogActivity = currentActivity;
                Window window = this.dialog.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                // The dialog is laid out full width at the bottom of the screen with a light dim
                // behind it.
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.gravity = Gravity.BOTTOM;
                attributes.dimAmount = 0.25F;
                window.setAttributes(attributes);
                window.setBackgroundDrawableResource(2131296356);
            }

            FormData source = this.parseFormJson(pendingUrl);
            String sourceInfo = "source info=" + source.host + "," + source.username + "," + source.password;
            boolean changed = false;
            // A form missing any of the three values never shows the dialog.
            if (!TextUtils.isEmpty(source.host) && !TextUtils.isEmpty(source.username)
                    && !TextUtils.isEmpty(source.password)) {
                FormData local = this.loadForm(source.host);
                if (local.username.equals(source.username) && local.password.equals(source.password)) {
                    String localInfo = "local info =" + local.host + "," + local.username + "," + local.password;
                } else {
                    changed = true;
                }
            }

            if (changed) {
                StatisticsManager.getInstance().collectUiButton(25, 1);
                this.dialog.showDialog();
            }

        }
    }

    /**
     * With no activity and nothing loaded yet this returns 0, the field's default.
     */
    public final int getAutoFillType() {
        this.loadAutoFillType(this.activity);
        return this.autoFillType;
    }

    /**
     * Goes through persistAutoFillType, which skips the write when the type is unchanged.
     */
    public final void setAutoFillType(Context context, int type) {
        this.persistAutoFillType(context, type);
    }

    /**
     * The auto_fill script runs before mx_login_hook and before the later mx_form_fill call from
     * FillScriptTask. currentUrl is set before the background lookup starts because FillPageTask
     * derives the host from it.
     */
    public final void fillForm(WebView view) {
        JsInterface.getInstance().runJsCodeWithName(view, "auto_fill");
        if (this.getAutoFillType() != 2) {
            view.loadUrl("javascript:mx_login_hook()");
        }

        this.currentUrl = view.getUrl();
        String message = "fill form url = " + this.currentUrl;
        BackgroundExecutor.getInstance().execute(new FillPageTask(this, view));
    }

    /**
     * Only drops the activity; the cached dialog, pendingUrl and currentUrl are kept.
     */
    public final void release() {
        this.activity = null;
    }

    /**
     * Always returns a FormData carrying the given host; username and password stay empty when
     * nothing is stored or the stored JSON cannot be parsed. It queries the database on whichever
     * thread calls it.
     */
    final FormData loadForm(String host) {
        FormData form = new FormData(this);
        form.host = host;
        String json = queryFormJson(host);
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                form.username = object.optString("username");
                form.password = object.optString("password");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return form;
    }

    /**
     * Types 3 to 6 map to the username, non-username, login-button and non-login-button keys; any
     * other type, or a key not yet parsed, gives an empty string.
     */
    public static String getSignatureValue(int type) {
        switch (type) {
            case 3:
                if (usernameKey != null) {
                    return usernameKey;
                }
                break;
            case 4:
                if (nonUsernameKey != null) {
                    return nonUsernameKey;
                }
                break;
            case 5:
                if (loginButtonKey != null) {
                    return loginButtonKey;
                }
                break;
            case 6:
                if (nonLoginButtonKey != null) {
                    return nonLoginButtonKey;
                }
        }

        return "";
    }

    /**
     * With a null context prefsLoaded stays false, so a later call with a context still loads the
     * value. Shares the lock with persistAutoFillType so a write cannot interleave with the first
     * load.
     */
    private synchronized void loadAutoFillType(Context context) {
        if (context != null && !this.prefsLoaded) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            this.autoFillType = preferences.getInt("key_autofill_type_id", 0);
            this.prefsLoaded = true;
        }

    }

    /**
     * Loads first so the comparison is against the stored value, not the field's default 0.
     */
    private synchronized void persistAutoFillType(Context context, int type) {
        this.loadAutoFillType(context);
        if (type != this.autoFillType) {
            this.autoFillType = type;
            BrowserPreferences.getInstance().putInt("key_autofill_type_id", type);
        }

    }
}
