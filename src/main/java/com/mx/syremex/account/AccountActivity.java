/*
 * Runs the account screen, which shows one of two pages depending on whether AccountManager
 * reports a guest. Guests get a login page with account history, a password field and social-login
 * buttons. Signed-in users get an account page with nickname, avatar, level stars, signature and
 * sync status. Taps reach handleCommand as numeric command ids bound by bindClickEvent, and
 * AccountManager reports back through onLoginStatus, handleDialogEvent and handleAvatarEvent.
 * Launch-intent state captured in handleIntent is acted on later in setupUI, onResume and the
 * login callbacks. Skin, database and sync-status broadcasts are registered in onStart and
 * unregistered in onStop.
 */
package com.mx.syremex.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.oblevia.AccountListener;
import com.mx.oblevia.AccountManager;
import com.mx.oblevia.LoginProtector;
import com.mx.syremex.BrowserClientViewControl;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.GuideTipManager;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.bookmark.FavoritesSyncManager;
import com.mx.syremex.launcher.UrlOpener;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.preferences.DownloadMode;
import com.mx.syremex.skin.skincenter.SkinCenter;
import com.mx.syremex.skin.skincenter.SkinChangeListener;
import com.mx.syremex.statistics.AnalyticsTracker;
import com.mx.syremex.statistics.StatisticsManager;
import com.mx.syremex.statistics.cloud.CloudStatsFactory;
import com.mx.syremex.statistics.cloud.CloudStatsState;
import com.mx.syremex.statistics.cloud.model.AccountPayload;
import com.mx.syremex.statistics.cloud.model.CloudStatsRequest;
import com.mx.syremex.widget.MxAlertDialog;
import com.mx.syremex.widget.MxProgressDialog;
import com.mx.syremex.widget.ToastUtil;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.MenuView;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;
import com.mx.braretro.MxToolBar;
import com.mx.common.NetworkUtils;
import com.mx.common.PreferenceUtils;

public class AccountActivity extends MxActivity implements DialogInterface.OnCancelListener, AccountListener,
        SkinChangeListener, ActionReceiver {
    /**
     * Message code derived from the hash of a fixed string; handleMessage treats any message with
     * this what as carrying a Bitmap in obj and shows it as the avatar.
     */
    static final int avatarMessageWhat = "AccountActivity".hashCode();
    /**
     * Pages are created lazily and reused: accountView for signed-in users, loginView and
     * registerView for guests.
     */
    private MxClientView accountView = null;
    private MxClientView loginView = null;
    private MxClientView registerView = null;
    private MxProgressDialog progressDialog;
    private MxProgressDialog syncProgressDialog;
    /**
     * Set when the activity was started with the LOGIN action; once the user is signed in,
     * returnResultToCaller hands uid, auth and device back and finishes.
     */
    private boolean loginIntentPending;
    private FavoritesSyncManager bookmarkManager = null;
    private int callbackResult = 0;
    /**
     * Raw social-login callback URL parsed in onResume; it is cleared only once snsLogin is
     * issued, so every resume re-examines it until then.
     */
    private String snsCallback = null;
    private String loginAccount;
    /**
     * Kept as typed, before spaces are stripped; loginAccount is also copied into the cloud-stats
     * payload in onLoginStatus.
     */
    private String loginPassword;
    /**
     * A sync starts in refreshAfterLogin only when both this and userDatabaseChanged are true; the
     * static reset helpers below clear them.
     */
    boolean loginSucceeded = false;
    boolean userDatabaseChanged = false;
    SkinCenter skinCenter;

    @Override
    protected void onCreateMxActivity(Bundle savedInstanceState) {
        mMainFrame.initLayout();
        AnalyticsTracker.getInstance().startTracking();
        this.skinCenter = new SkinCenter(this);
        this.skinCenter.setSkinChangeListener(this);
        Resources res = getResources();
        int widthBrcpSize = res.getDimensionPixelSize(2131362018);
        int heightBrcpSize = res.getDimensionPixelSize(2131362019);
        // Requests a 1:1 crop whose output size comes from two dimension resources; note the
        // height argument comes before the width in this call.
        this.skinCenter.setCropParams(BrowserConfig.tempDir, 1, 1, heightBrcpSize, widthBrcpSize);

        Intent intent = getIntent();
        handleIntent(intent);

        // Routes AccountManager callbacks to this instance; onDestroy clears the listener again.
        AccountManager.getInstance().setListener(this);

        // Restores the LoginProtector state that isBlocked checks before each login attempt;
        // onStop and every login press hand it back to scheduleSave.
        LoginProtector.getInstance().load(this);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only avatar messages are handled here; all other messages get just the base-class
        // handling.
        if (avatarMessageWhat == msg.what) {
            Bitmap avatar = (Bitmap) msg.obj;
            setAvatar(avatar);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses handleIntent, so a relaunch can set loginIntentPending or callbackResult but
        // never clears them, while snsCallback is overwritten, possibly with null.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals("com.mx.syremex.LOGIN")) {
            loginIntentPending = true;
        }
        String callback = intent.getStringExtra("callback");
        if (callback != null) {
            if (callback.equalsIgnoreCase("mx://tab")) {
                callbackResult = 19;
            } else if (callback.equalsIgnoreCase("mx://uploadtab")) {
                callbackResult = 18;
            }
        }

        snsCallback = intent.getStringExtra("sns_callback");
    }

    private static String extractUrlParam(String url, String key) {
        String value = null;

        if (!TextUtils.isEmpty(url)) {
            key = key + "=";
            int start = url.indexOf(key);
            if (-1 != start) {
                start += key.length();

                int end = url.indexOf('&', start);
                if (-1 == end) {
                    value = url.substring(start);
                } else {
                    value = url.substring(start, end);
                }
            }
        }

        return value;
    }

    private void returnResultToCaller() {
        Intent callerIntent = new Intent();

        // uid and device are read from the current user info, so the user must already be signed
        // in.
        callerIntent.putExtra("uid", AccountManager.getInstance().getUserInfo().uid);
        callerIntent.putExtra("MAXAUTH", AccountManager.getInstance().getMaxAuth());
        callerIntent.putExtra("device", AccountManager.getInstance().getUserInfo().device);

        setResult(RESULT_OK, callerIntent);

        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!TextUtils.isEmpty(snsCallback)) {
            String callback = snsCallback;
            if (callback.startsWith("mx://account")) {
                String snsId = extractUrlParam(callback, "sns_id");
                if (!TextUtils.isEmpty(snsId)) {
                    String snsType = extractUrlParam(callback, "sns_type");
                    String snsKey = extractUrlParam(callback, "sns_key");
                    String email = extractUrlParam(callback, "account");
                    String nick = extractUrlParam(callback, "nickname");
                    // Type and key are required, while account and nickname may be null. If either
                    // required value is missing, a toast reports the failure and snsCallback stays
                    // set.
                    if (!TextUtils.isEmpty(snsType) && !TextUtils.isEmpty(snsKey)) {
                        AccountManager.getInstance().snsLogin(snsId, snsType, snsKey, email, nick);
                        snsCallback = null;
                    } else {
                        Toast.makeText(this, getString(R.string.accountbus_snslogin_fail), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // All three actions arrive in onReceiveAction.
        BroadcastRegistry.getInstance().registerListener("com.mx.action.skin.changed", this);
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.user.database.changed", this);
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.syncstatus", this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        BroadcastRegistry.getInstance().unregisterListener(this);

        // Saves the LoginProtector state each time the activity leaves the screen, in addition to
        // after each login press.
        LoginProtector.getInstance().scheduleSave(this);
    }

    @Override
    protected void onDestroy() {
        // Detached before teardown so AccountManager stops calling back into this instance.
        AccountManager.getInstance().setListener((AccountListener) null);
        super.onDestroy();
        FavoritesSyncManager.getInstance().clearDialog();
    }

    @Override
    protected void setupUI() {
        // A signed-in user with a pending LOGIN intent is returned to the caller at once. finish
        // does not stop this method, which still builds the page.
        changeSkin();

        if (!AccountManager.getInstance().isGuest()) {
            if (loginIntentPending) {
                returnResultToCaller();
            }

            if (null == accountView) {
                accountView = new AccountSecondaryView(this, this);
            }
        } else {
            if (null == loginView) {
                loginView = new AccountKeyboardView(this, this);
            }

            if (null == registerView) {
                registerView = new AccountFormView(this, this);
            }
        }

        MxToolBar tool = (MxToolBar) View.inflate(this, R.layout.mx_settings_tool_bar_view, null);
        // The back item sends command 32769, which handleCommand answers with finish.
        tool.addItem(32769, R.drawable.mx_settings_tool_bar_back_item_bg, this, (getResources()
                .getString(R.string.mx_toolbar_return)), 0.0F, getResources().getDimensionPixelSize(R.dimen.mx_tool_bar_item_margin) * 2);
        // Only the tablet10 device type gets extra padding and a footer background on the toolbar.
        if (BrowserConfig.deviceType.equals("tablet10")) {
            tool.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.bottom_padding), getResources()
                    .getDimensionPixelSize(R.dimen.right_padding));
            tool.setBackgroundResource(R.drawable.gray_footer_bg);
        }
        setBottomContentView(tool);

        showLoginPage(!AccountManager.getInstance().isGuest());
    }

    @Override
    protected void setupWindowSize() {
        // On tablet10 the window size comes from dimension resources; other device types keep the
        // default size.
        if (BrowserConfig.deviceType.equals("tablet10")) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (int) getResources().getDimension(R.dimen.side_a_half_column_width);
            params.height = (int) getResources().getDimension(R.dimen.account_dialog_height);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 is the login progress dialog and id 1 the sync dialog. Both can be cancelled with
        // back but not by touching outside, and cancelling reaches onCancel, which cancels the
        // AccountManager request.
        switch (id) {
            case 0:
                progressDialog = new MxProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.settings_progress_dialog_login));
                progressDialog.makeIndeterminate();
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnCancelListener(this);
                return progressDialog;
            case 1:
                syncProgressDialog = new MxProgressDialog(this);
                syncProgressDialog.setMessage(getResources().getString(R.string.settings_progress_dialog_sync));
                syncProgressDialog.makeIndeterminate();
                syncProgressDialog.setCancelable(true);
                syncProgressDialog.setCanceledOnTouchOutside(false);
                syncProgressDialog.setOnCancelListener(this);
                return syncProgressDialog;
            default:
                break;
        }
        return null;
    }

    @Override
    protected void initMainMenu(MenuView menu) {

    }

    @Override
    public boolean handleCommand(int wCmd, View sender) {

        switch (wCmd) {
            case 32769: {
                finish();
            }
                break;
            case 32773: {
                // The checkbox starts unchecked and is passed to LogoutConfirmListener, which
                // reads the user's choice when OK is pressed.
                LayoutInflater inflater = getLayoutInflater();
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.logout_checkbox, null);
                CheckBox deleteBoxdialog = (CheckBox) layout.findViewById(R.id.checkbox_delete_data);
                deleteBoxdialog.setChecked(false);

                new MxAlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.settings_progress_dialog_logout))
                        .setView(layout)
                        .setPositiveButton(R.string.confirm_ok_action,
                                new LogoutConfirmListener(this, deleteBoxdialog))
                        .setNegativeButton(R.string.btn_cancel,
                                new DismissDialogListener(this)).create().show();

            }
                break;
            case 32774: {
                Intent infoIntent = new Intent(Intent.ACTION_VIEW);
                infoIntent.setClass(this, MxBrowserActivity.class);
                // A country code containing CN opens the browser home page instead of the account
                // page.
                if (BrowserConfig.getInstance().getCountry().contains("CN")) {
                    infoIntent.setData(Uri.parse(BrowserClientViewControl.HOME_URL));
                } else {
                    infoIntent.setData(Uri.parse("https://my.browser.example"));
                }

                infoIntent.putExtra("appid", "com.mx.syremex.local");
                startActivity(infoIntent);
            }
                break;
            case 32770: {
                Intent infoIntent = new Intent(Intent.ACTION_VIEW);
                infoIntent.setClass(this, MxBrowserActivity.class);
                if (BrowserConfig.getInstance().getCountry().contains("CN")) {
                    infoIntent.setData(Uri.parse(BrowserClientViewControl.HOME_URL));
                } else {
                    infoIntent.setData(Uri.parse("http://my.browser.example/recover.html"));
                }

                // Records the tap on the recover button before the page opens.
                StatisticsManager.getInstance().collectUiButton(19, 6);// statistics

                infoIntent.putExtra("appid", "com.mx.syremex.local");
                startActivity(infoIntent);
            }
                break;
            case 32775: {
                // Keeps the manager in bookmarkManager so refreshAfterLogin reuses the same field.
                bookmarkManager = FavoritesSyncManager.getInstance();
                bookmarkManager.startSyncSilently(this);
            }
                break;
            case 32772: {
                // A blocked LoginProtector turns the tap into a toast and no request is sent.
                if (!LoginProtector.getInstance().isBlocked()) {
                    loginAccount = ((EditText) findViewById(R.id.user_name)).getText().toString();
                    loginPassword = ((EditText) findViewById(R.id.user_password)).getText().toString();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.user_password)).getWindowToken(), 0);

                    // Spaces anywhere are stripped from both fields, so " a b " becomes "ab",
                    // including inside the password.
                    String username = loginAccount.replace(" ", "");
                    String password = loginPassword.replace(" ", "");

                    doLogin(username, password);
                    StatisticsManager.getInstance().collectUiButton(19, 5);
                } else {
                    ToastUtil.showToast(this, R.string.accountbus_too_many_attempts).show();
                }
                // always save after login button pressed
                LoginProtector.getInstance().scheduleSave(this);
            }
                break;
            case 32771: {
                // The register choices only exist once registerView is shown, so their click
                // bindings must follow showView. 32776 opens phone registration and 32777 opens
                // mail registration.
                if (null == registerView) {
                    registerView = new AccountFormView(this, this);
                }
                getViewManager().showView(registerView, false);
                bindClickEvent(2131493024, this.findViewById(2131493024), 32776, this);
                bindClickEvent(2131493025, this.findViewById(2131493025), 32777, this);
            }
                break;
            case 32777: {
                Intent intent = new Intent();
                intent.setClass(this, MailRegisterActivity.class);
                // Both register activities use request code 100, which onActivityResult turns into
                // a login with the returned credentials.
                startActivityForResult(intent, 100);
            }
                break;

            case 32776: {
                Intent intent = new Intent();
                intent.setClass(this, PhoneRegisterActivity.class);
                startActivityForResult(intent, 100);
            }
                break;
            case 32778: {
                // Back navigation inside the current page; it does nothing when that page has no
                // history.
                if (getViewManager().getCurrentView().canGoBack()) {
                    getViewManager().getCurrentView().goBack();
                }
            }
                break;
            default: {
                break;
            }
        }

        return false;
    }

    /**
     * true shows the account page; false shows the login page and binds login (32772), recover
     * (32770) and register (32771) before filling in the fields.
     */
    private void showLoginPage(boolean showAccount) {
        if (showAccount) {
            showAccountPage();
        } else {
            if (null == loginView) {
                loginView = new AccountKeyboardView(this, this);
            }
            getViewManager().showView(loginView, true);

            bindClickEvent(R.id.login_button, this.findViewById(R.id.login_button),
                    32772, this);

            bindClickEvent(R.id.recover_button, findViewById(R.id.recover_button),
                    32770, this);
            // Underlines the recover link through its Paint flags.
            Paint tv = ((TextView) findViewById(R.id.recover_button)).getPaint();
            tv.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv.setAntiAlias(true);

            bindClickEvent(R.id.register_button, this.findViewById(R.id.register_button),
                    32771, this);
            bindViewsForLayout(R.layout.mx_settings_accout_main);
        }
    }

    /**
     * Binds logout (32773), secondary login (32774) and sync (32775), then fills in the user
     * details.
     */
    private void showAccountPage() {
        if (null == accountView) {
            accountView = new AccountSecondaryView(this, this);
        }
        getViewManager().showView(accountView, true);

        bindClickEvent(R.id.logout_button, this.findViewById(R.id.logout_button),
                32773, this);
        bindClickEvent(R.id.secondary_login, this.findViewById(R.id.secondary_login),
                32774, this);
        bindClickEvent(R.id.sync_account, this.findViewById(R.id.sync_account),
                32775, this);

        bindViewsForLayout(R.layout.settings_account_secondary);
    }

    /**
     * The layout id only selects which already-shown page to fill in; nothing is inflated here.
     */
    private void bindViewsForLayout(int resId) {
        switch (resId) {
            case R.layout.mx_settings_accout_main:
                // init user name
                final AutoCompleteTextView view = (AutoCompleteTextView) findViewById(R.id.user_name);
                if (null != view) {
                    // Suggests earlier account names from AccountManager's history as the user
                    // types.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, AccountManager
                            .getInstance().getAccountHistory());
                    view.setAdapter(adapter);
                    view.addTextChangedListener(new SuggestionTextWatcher(this));
                }

                // can login on done key press
                EditText pwd = (EditText) findViewById(R.id.user_password);
                // The IME done action on the password field starts a login without tapping the
                // button.
                pwd.setOnEditorActionListener(new ImeDoneListener(this));
                ImageButton sinaWeibo = (ImageButton) findViewById(R.id.sina_weibo_button);
                sinaWeibo.setOnClickListener(new SinaFacebookLoginListener(this));
                ImageButton qq = (ImageButton) findViewById(R.id.qq_button);
                qq.setOnClickListener(new QqTwitterLoginListener(this));
                break;
            case R.layout.settings_account_secondary:
                String nickName = AccountManager.getInstance().getUserInfo().nickname;
                // A null or empty nickname is shown as the literal text unknown.
                if (nickName == null || nickName.equals(""))
                    nickName = "unknown";
                TextView userTitle = (TextView) findViewById(R.id.nickname);
                if (null != userTitle) {
                    userTitle.setText(nickName);
                }
                ImageView headPicture = (ImageView) findViewById(R.id.header_icon);
                if (null != headPicture) {
                    String address = "USER" + AccountManager.getInstance().getUserInfo().uid;
                    if (null != address && address.length() > 0) {
                        String imgName = AccountManager.getInstance().getUserInfo().avatarFile;
                        // The avatar is shown only when an avatar file name is set and the file
                        // decodes; on success, guide tip 256 is shown.
                        if (null != imgName && imgName.length() > 0) {
                            String path = AccountManager.getInstance().getUserInfo().getAvatarPath();
                            String debugStr = "path : " + path;
                            Bitmap avatar = BitmapFactory.decodeFile(path);
                            if (null != avatar) {
                                setAvatar(avatar);
                                GuideTipManager.getInstance().showTip(256);
                            }
                        }
                    }
                    // The avatar is clickable even when no image was loaded, so the user can set
                    // one.
                    headPicture.setOnClickListener(new AccountClickListener(this));
                }
                TextView level = (TextView) findViewById(R.id.level);
                LinearLayout levelImageArea = (LinearLayout) findViewById(R.id.level_image);

                // Clearing first keeps repeated binding of this page from piling up star icons.
                levelImageArea.removeAllViews();

                if (null != level) {
                    String levelStr = AccountManager.getInstance().getUserInfo().level;
                    String value = getResources().getString(R.string.settings_users_level);
                    if (null != levelStr && levelStr.length() > 0) {
                        // The level must be a decimal string for Integer.valueOf; an empty or null
                        // level shows the blank text and no stars.
                        int levelInt = Integer.valueOf(levelStr);
                        showLevelStars(levelInt, levelImageArea);
                    } else {
                        levelStr = getResources().getString(R.string.settings_users_blank);
                    }

                    // The label and the level number, or the blank text, share one line.
                    level.setText(value + levelStr);
                }

                // personalized signature
                TextView cover = (TextView) findViewById(R.id.writting);
                if (null != cover) {
                    String writting = AccountManager.getInstance().getUserInfo().signature;
                    String value = getResources().getString(R.string.settings_users_personalized_signature);
                    if (null != writting && writting.length() > 0) {
                        // The signature sits between the label and the closing string; without
                        // one, the blank text follows the label.
                        value += writting + getResources().getString(R.string.settings_users_personalized_signature_end);
                    } else {
                        value += getResources().getString(R.string.settings_users_blank);
                    }
                    cover.setText(value);
                }
                // Sync status lives in preferences named version plus the uid, under key status;
                // onReceiveAction reads the same value when the sync status changes.
                SharedPreferences mPrefs = getSharedPreferences("version"
                        + AccountManager.getInstance().getUserInfo().uid, 0);
                TextView version = (TextView) findViewById(R.id.synchronous_describle);
                version.setText(mPrefs.getString("status", ""));
                break;
            default:
                break;
        }
    }

    /**
     * Level 0 draws one dedicated icon. Any other level is split into counts of 64s, 16s, 4s and
     * 1s, and each count is drawn with its own icon, largest unit first. Example: 21 gives
     * star[3]=0, star[2]=1 (21-16=5), star[1]=1 (5-4=1), star[0]=1. For 300, star[3]=4 because the
     * top count is not capped at 3, then 2, 3 and 0.
     */
    private void showLevelStars(int level, LinearLayout levelImageArea) {
        if (0 == level) {
            addStarIcon(levelImageArea, 2130837596);
        } else {
            int divisor = 64;
            int rg = 0;
            int[] star = new int[4];

            // split the level into base-4 digits, highest first
            for (int i = 3; i >= 0; --i) {
                rg = level / divisor;
                star[i] = rg;
                // The last position takes the whole remainder, so the divisor is never reduced
                // below 1.
                if (0 == i) {
                    break;
                }
                if (0 == rg) {
                    divisor /= 4;
                    continue;
                }

                level -= rg * divisor;
                // Once the remainder is used up, the lower positions keep their initial 0, so 16
                // gives only star[2]=1.
                if (0 == level) {
                    break;
                }
                divisor /= 4;

            }
            for (int i = 3; i >= 0; --i) {
                int starCount = star[i];
                // add stars
                switch (i) {
                    case 3:
                        for (int j = 0; j < starCount; ++j) {
                            addStarIcon(levelImageArea, 2130837582);
                        }
                        break;
                    case 2:
                        for (int j = 0; j < starCount; ++j) {
                            addStarIcon(levelImageArea, 2130837597);
                        }
                        break;
                    case 1:
                        for (int j = 0; j < starCount; ++j) {
                            addStarIcon(levelImageArea, 2130837593);
                        }
                        break;
                    case 0:
                        for (int j = 0; j < starCount; ++j) {
                            addStarIcon(levelImageArea, 2130837595);
                        }
                        break;
                }
            }
        }

    }

    /**
     * Appends one wrap-content icon to the right of the icons already added.
     */
    private void addStarIcon(LinearLayout levelImageArea, int resourceId) {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(resourceId);
        ViewGroup.LayoutParams iconParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(iconParams);
        levelImageArea.addView(imageView);
    }

    private void setAvatar(Bitmap avatar) {
        ImageView headPicture = (ImageView) findViewById(R.id.header_icon);
        // Does nothing when the account page is not shown or the bitmap is null, for example when
        // decodeFile finds no file.
        if (null != headPicture && null != avatar) {
            headPicture.setImageBitmap(avatar);
        }
    }

    private void dismissProgressDialog(int id) {
        // dismissDialog throws for an id that was never shown, so it is called only when the
        // matching dialog exists and is showing.
        if ((id == 0 && progressDialog != null && progressDialog
                .isShowing())
                || (1 == id && syncProgressDialog != null && syncProgressDialog
                .isShowing())) {
            dismissDialog(id);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Both dialogs track an AccountManager request, so cancelling either one aborts it.
        if (dialog == progressDialog) {
            AccountManager.getInstance().cancelRequest();
        } else if (dialog == syncProgressDialog) {
            AccountManager.getInstance().cancelRequest();
        }
    }

    private void doLogin(String username, String password) {
        // With no network, the user gets a toast and AccountManager is never called.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, getResources().getString(R.string.settings_network_error), Toast.LENGTH_LONG).show();
        } else {
            AccountManager.getInstance().login(username, password);
            if (CloudStatsState.getInstance().enabled) {
                CloudStatsRequest request = CloudStatsFactory.getData("login", 0);
                CloudStatsState.getInstance();
            }
        }
    }

    @Override
    public void onReceiveAction(Context context, Intent intent) {
        String action = intent.getAction();
        String textDebug = "onReceiveAction action=" + action;
        // Marks the database as changed and tries a sync, which starts only if a login has also
        // succeeded.
        if ("com.mx.syremex.user.database.changed".equals(action)) {
            userDatabaseChanged = true;
            refreshAfterLogin();
        } else if (action.equals("com.mx.syremex.syncstatus")) {
            // Reloads the status text from the same per-uid preferences that bindViewsForLayout
            // reads.
            TextView status = (TextView) findViewById(R.id.synchronous_describle);
            if (null != status) {
                SharedPreferences prefs = getSharedPreferences(
                        "version" + AccountManager.getInstance().getUserInfo().uid, 0);
                status.setText(prefs.getString("status", ""));
            }
        } else if ("com.mx.action.skin.changed".equals(intent.getAction())) {
            changeSkin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 100:
                // Code 100 comes from the register activities; a success carries account and pwd
                // extras and triggers a login with them. Every other code is handed to skinCenter
                // for the image pick and crop flow.
                if (resultCode == RESULT_OK && intent != null) {
                    final String username = intent.getStringExtra("account");
                    final String password = intent.getStringExtra("pwd");
                    if (!AccountManager.getInstance().isGuest()) {
                        showAccountPage();
                    }
                    doLogin(username, password);
                }
                break;
            default:
                skinCenter.handleActivityResult(intent, resultCode, requestCode);
                break;
        }
    }

    @Override
    public final void onLoginStatus(int status) {
        // Status 1 is the success path: it returns to a pending caller, switches to the account
        // page, stores a login flag and broadcasts LOGIN.COMPLETED. RegisterValidator then
        // receives every status, including 1.
        if (1 == status) {
            if (loginIntentPending) {
                returnResultToCaller();
            }

            showLoginPage(true);
            PreferenceUtils.putBoolean(getApplicationContext(),
                    "login", true);

            Intent intent = new Intent("com.mx.syremex.LOGIN.COMPLETED");
            BroadcastRegistry.getInstance().broadcast(intent);
        }

        RegisterValidator.handleLoginResult(status, this);

        if (CloudStatsState.getInstance().enabled) {
            CloudStatsRequest request = CloudStatsFactory.getData("login", 0);
            if (request.payload instanceof AccountPayload) {
                AccountPayload payload = (AccountPayload) request.payload;
                // Fills the stats payload with the account as typed and the raw status code.
                payload.account = loginAccount;
                payload.response = status;
                CloudStatsState.getInstance();
            }
        }
    }

    @Override
    public final void handleDialogEvent(int eventId) {
        // 30 and 31 show and hide the login dialog, 32 and 33 the sync dialog. Every event is
        // ignored while the activity is paused, including the hide events.
        switch (eventId) {
            case 30: {
                if (!mActivityInPause) {
                    showDialog(0);
                }
            }
                break;
            case 31: {
                if (!mActivityInPause) {
                    dismissProgressDialog(0);
                }
            }
                break;
            case 32: {
                if (!mActivityInPause) {
                    showDialog(1);
                }
            }
                break;
            case 33: {
                if (!mActivityInPause) {
                    dismissProgressDialog(1);
                }
            }
                break;
            default:
                break;
        }
    }

    @Override
    public final void handleAvatarEvent(int eventId) {
        switch (eventId) {
            case -1: {
                // Shows a failure message from a string resource.
                Toast.makeText(this, 2131559114, Toast.LENGTH_SHORT).show();
            }
                break;
            case 1: {
                // Login succeeded. With a callbackResult set, that code is returned and the
                // activity finishes, but the flag, sync attempt and toast below still run.
                showLoginPage(true);
                if (callbackResult != 0) {
                    setResult(callbackResult);
                    finish();
                }
                // start a sync if it is enabled
                loginSucceeded = true;
                refreshAfterLogin();
                Toast.makeText(this, R.string.accountbus_login_succeeded, Toast.LENGTH_SHORT).show();
            }
                break;
            case 22: {
                // Refreshes the avatar and then redraws it from its file path.
                AccountManager.getInstance().updateAvatar();
                setAvatar(BitmapFactory.decodeFile(AccountManager.getInstance().getUserInfo().getAvatarPath()));
            }
                break;
            case 23: {
                Toast.makeText(this, 2131559098, Toast.LENGTH_SHORT).show();
            }
                break;
            default:
                break;
        }
    }

    private void refreshAfterLogin() {
        // Needs both a successful login and a database change, in either order; whichever arrives
        // second triggers the check. A sync then starts only in Auto_WIFI mode while on Wi-Fi, and
        // the status shows waiting.
        if (loginSucceeded && (userDatabaseChanged)) {
            final TextView status = (TextView) findViewById(R.id.synchronous_describle);

            if (BrowserPreferences.getInstance().syncMode == DownloadMode.Auto_WIFI) {
                if (NetworkUtils.isWifiConnected()) {
                    bookmarkManager = FavoritesSyncManager.getInstance();
                    bookmarkManager.startSyncIfEnabled(this);
                    status.setText(R.string.settings_sync_waiting);
                }
            }
        }
    }

    @Override
    public final void handleCroppedImage(String filePath) {
        String textDebug = "doAfterCropImageAction filePath=" + filePath;
        // Avatar loading runs on BackgroundExecutor; an empty or null path is ignored.
        if (!TextUtils.isEmpty(filePath)) {
            BackgroundExecutor.getInstance().post(new AvatarLoadTask(this, filePath));
        }
    }

    // opens the OAuth login page of a social network
    static void openOAuthPage(AccountActivity activity, String url, String query) {
        UrlOpener.open(url + query + "&callback=mx://account/oauth.php&from=mxadoridphone", true, activity);
    }

    /**
     * Clears the login flag; it always returns false.
     */
    static boolean resetLoginSucceeded(AccountActivity activity) {
        activity.loginSucceeded = false;
        return false;
    }

    /**
     * Clears the database flag; it always returns false.
     */
    static boolean resetUserDatabaseChanged(AccountActivity activity) {
        activity.userDatabaseChanged = false;
        return false;
    }

    static void showLoginForm(AccountActivity activity) {
        // Switches to the guest login page and rebinds its controls.
        activity.showLoginPage(false);
    }

    // lets the user pick where the new avatar comes from
    static void showAvatarSourceDialog(AccountActivity activity) {
        // Two string-resource items in a light-themed list; ChoiceDialogListener receives the
        // picked position.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Light);
        String[] items = {activity.getString(2131559212), activity.getString(2131559213)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(wrapper, 2130968663, items);
        MxAlertDialog.Builder builder = new MxAlertDialog.Builder(wrapper);
        builder.setTitle(activity.getString(2131559214));
        builder.setAdapter(adapter, new ChoiceDialogListener(activity));
        builder.create().show();
    }

}
