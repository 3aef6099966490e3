/*
 * Builds the browser's dialogs and its ad block popup, wiring each button to a small listener
 * class that mostly receives this singleton and does the button's work. The show methods display
 * the dialog at once, while the create methods return it, or the popup, for the caller to show.
 * Many of them read or write the shared BrowserPreferences singleton, so dialogs and listeners see
 * the same fields. showMessageDialog and the runnable-based dialogs give up silently unless the
 * app is in the foreground.
 */
package com.mx.syremex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.cloud.CloudManager;
import com.mx.syremex.cloud.CloudTransferHelper;
import com.mx.syremex.cloud.FileSyncManager;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.widget.MxAlertDialog;
import com.mx.syremex.widget.MxAlertDialog.Builder;
import com.mx.common.CredentialValidator;
import com.mx.common.UrlUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.galvovo.android.BrowserAdBlocker;

/**
 * @brief 各种对话框工具类
 */
public class BrowserDialogs {

	/**
	 * Private so the only instance comes from getInstance, and listeners receive that one object.
	 */
	private BrowserDialogs() {
	}

	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check, made while holding the class lock, stops two threads that both saw null from
	 * each creating an object.
	 */
	public static BrowserDialogs getInstance() {
		if (instance == null) {
			synchronized (BrowserDialogs.class) {
				if (instance == null) {
					instance = new BrowserDialogs();
				}
			}
		}
		return instance;
	}

	/**
	 * Null until the first getInstance call creates it.
	 */
	private static BrowserDialogs instance = null;

	/**
	 * 提示音量加减的功能
	 */
	public static void showFirstUseDialog(Context context, boolean show) {
		// The dialog appears at most once: the flag is cleared in memory and in stored preferences
		// before anything is built, so a later call returns here even if this dialog is cancelled
		// or never confirmed.
		if (!BrowserPreferences.getInstance().firstUseVolume) {
			return;
		}

		if (BrowserPreferences.getInstance().firstUseVolume) {
			BrowserPreferences.getInstance().firstUseVolume = false;
			BrowserPreferences.getInstance().putBoolean("first_use_volume", false);
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		final LinearLayout mFirstUseLayout = (LinearLayout) inflater.inflate(R.layout.m_browser_moveable_container_checkable, null);
		// The first box starts from the side toolbar setting and the second from volume key
		// paging; both boxes go to PageUpDownClickListener for the OK button.
		boolean mUseCloudConfirmCheck = BrowserPreferences.getInstance().sideToolbarEnabled;
		boolean mUseUpdateTips     = BrowserPreferences.getInstance().volumeKeyPaging;

		final CheckBox mUseCloudCheckBox = (CheckBox) mFirstUseLayout.findViewById(R.id.confirm_second_notes);
        final CheckBox mUseUpdateCheckBox   = (CheckBox) mFirstUseLayout.findViewById(R.id.confirm_third_notes);
        // When show is false the first box is hidden, yet it is still initialised and handed to
        // the OK listener with its checked state.
        if(!show){
            mUseCloudCheckBox.setVisibility(View.GONE);
        }
        mUseCloudCheckBox.setChecked(mUseCloudConfirmCheck);
        mUseCloudCheckBox.setButtonDrawable(R.drawable.download_checkbox);
        mUseCloudCheckBox.setTextColor(context.getResources().getColor(R.color.gray));
        mUseCloudCheckBox.setTextSize(14);
        
        mUseUpdateCheckBox.setChecked(mUseUpdateTips);
        mUseUpdateCheckBox.setButtonDrawable(R.drawable.download_checkbox);
        mUseUpdateCheckBox.setTextColor(context.getResources().getColor(R.color.gray));
        mUseUpdateCheckBox.setTextSize(14);
        
        MxAlertDialog.Builder builder = new MxAlertDialog.Builder(context);
		builder.setTitle(R.string.m_browser_camera_first_use);
		builder.setView(mFirstUseLayout);
		builder.setPositiveButton(R.string.m_browser_dlg_btn_ok, new PageUpDownClickListener(mUseCloudCheckBox,mUseUpdateCheckBox));
		// Cancel and a back-press close without passing the boxes anywhere, so changes to them
		// take effect only through OK.
		builder.setNegativeButton(R.string.m_browser_dlg_btn_cancel, new DismissClickListener());
		builder.setOnCancelListener(new EmptyCancelListener());
		builder.create().show();
	}

	/**
	 * Untitled dialog showing the text in a scrollable grey TextView with a single OK button.
	 */
	public final void showTextDialog(Activity activity, String text) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		textView.setTextColor(activity.getResources().getColor(R.color.gray));
        MxAlertDialog.Builder builder = new MxAlertDialog.Builder(activity);
        builder.setView(textView);
        builder.setPositiveButton(R.string.m_browser_dlg_btn_ok, new BasicDismissClickListener(this));
        builder.create().show();
    }
	
	/**
	 * 提示云推送的功能
	 */
	public static void showCloudPrompt(Activity activity) {
		int title = R.string.cloud_prompt_dialog_title_tablet;
		int message = R.string.cloud_push_prompt_tablet;
		// Both strings are the tablet variants; the dialog itself is built and shown by
		// CloudTransferHelper.
		CloudTransferHelper.showConfirmDialog(activity, title, message);
	}
	
	/**
	 * 显示全局欢迎界面
	 */
	public final void showWelcomeDialog(Activity activity) {
		// Built as a plain Dialog with a custom layout rather than MxAlertDialog; the layout's
		// cancel button is hidden, so only confirm remains, and it closes the dialog.
		final Dialog dialog = new Dialog(activity, R.style.AboutDialog);
		View view = View.inflate(activity, R.layout.m_dialog_layout_one, null);

		TextView content = (TextView)view.findViewById(R.id.content1);
		content.setText(R.string.m_browser_tips_dialog_content_allnet);
		View confirmButton = view.findViewById(R.id.annc_cosure_btn_annc_confirm);
		confirmButton.setOnClickListener(new DialogDismissClickListener(this, dialog));
	
		View cancelButton = view.findViewById(R.id.annc_cosure_btn_annc_cancel);
		cancelButton.setVisibility(View.GONE);

		int measuredWidth = activity.getResources().getDimensionPixelSize(R.dimen.m_browser_dialog_width);
		// Width is fixed by a dimension resource and height wraps the content.
		dialog.setContentView(view, new ViewGroup.LayoutParams(measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
	}
	
	public final void showMessageDialog(Activity activity, String message) {

		// The caller gets no signal when the message is dropped because the app is in the
		// background.
		if (!AppUtils.isAppInForeground(activity, activity.getPackageName())) {
			return;
		}
		Builder builder = new Builder(activity);
		builder.setTitle(R.string.cloud_prompt_dialog_title);
		builder.setMessage(message);

		builder.setPositiveButton(R.string.m_browser_dlg_btn_ok,
				new NoopDismissClickListener(this));

		builder.create().show();
	}
	
	/**
	 * OK runs ToastDownloadRunnable for the url; cancel and back get null runnables, which their
	 * listeners skip, so they only close the dialog.
	 */
	public final void showConfirmDialog(Activity activity, String message,String url) {
		showRunnableDialog(activity, message, R.string.m_browser_dlg_btn_ok,
				R.string.m_browser_dlg_btn_cancel, new ToastDownloadRunnable(this, activity, url), null, null);
	}
	
	/**
	 * Install runs InstallApkRunnable, while Ignore and cancelling by back both run the same
	 * IgnoreUpdateRunnable carrying the priority.
	 */
	public final void showDialogWithExtra(Activity activity, String message, int priority, String url) {
		final Runnable postRunnable = new InstallApkRunnable(this, url, activity);
		final Runnable ignoreRunnable = new IgnoreUpdateRunnable(this, activity, priority);
		// Appends a blank line and a fixed resource string to the caller's message.
		message += "\n\n" + activity.getString(R.string.annoucement_handler_str19);
		showRunnableDialog(activity, message, R.string.m_browser_dlg_btn_install, R.string.download_manager_app_update_ignore, postRunnable, ignoreRunnable, ignoreRunnable);
	}


	/**
	 * Shared body of the confirm and update dialogs: the message is formatted by UrlUtils and
	 * shown in a padded, scrollable black TextView. Positive maps to postRunnable, negative to
	 * ignoreRunnable and cancel to cancelRunnable, and each may be null. Positive and negative
	 * dismiss after running their runnable; cancel only runs its own.
	 */
	private final void showRunnableDialog(Activity activity, String message, int confirmRes, int cancelRes, final Runnable postRunnable, final Runnable ignoreRunnable, final Runnable cancelRunnable) {
		if (!AppUtils.isAppInForeground(activity, activity.getPackageName())) {
			return;
		}
		
		message = UrlUtils.formatMessage(message);
		TextView textView = new TextView(activity);
        textView.setText(message);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		textView.setTextColor(Color.BLACK);
		// The size is passed as raw pixels because the resource is already converted to pixels;
		// the default sp unit would scale it a second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelOffset(R.dimen.m_browser_dialog_text_content_size));
		int padding = activity.getResources().getDimensionPixelOffset(R.dimen.m_browser_dialog_text_padding);
		textView.setPadding(padding, padding, padding, padding);

		Builder builder = new Builder(activity);
		builder.setTitle(R.string.cloud_prompt_dialog_title).setView(textView);
		builder.setPositiveButton(confirmRes, new RunnableDismissListener(this, postRunnable));
		builder.setNegativeButton(cancelRes, new RunnableClickListener(this, ignoreRunnable));
		builder.setOnCancelListener(new CancelRunnableListener(this, cancelRunnable));
		builder.create().show();

	}
	
	
	/**
	 * @brief 预读模式提示对话框
	 */
	public final void showPrereadDialog(final Activity activity, final String title, final int priority, final AbstractHotItem runnable) {
		// Continue turns preread mode on and runs the hot item with this title and priority;
		// Cancel turns it off. Both store the choice in preferences.
		LinearLayout container = (LinearLayout) View.inflate(activity, R.layout.mx_browser_preread_dialog_checkbox_tips, null);

		Builder builder = new MxAlertDialog.Builder(activity);
		builder.setTitle(R.string.mx_preread_tip_dialog_title)
		.setMessage(R.string.mx_preread_tip_dialog_message)
		.setView(container)
		.setPositiveButton(R.string.m_browser_dlg_btn_continue, new PrereadEnableListener(this, runnable, priority, title))
		.setNegativeButton(R.string.m_browser_dlg_btn_cancel, new PrereadDisableListener(this)).create().show();
	}
	
	
	/**
	 * udid and usndUrl are only displayed, and both buttons act on usnd: one opens
	 * MxBrowserActivity with its hash, the other clears its stored entry for the current user. The
	 * dialog is returned unshown.
	 */
	public final Dialog createUsndDialog(Activity activity, String usnd, String udid, String usndUrl) {
		final View view = View.inflate(activity, R.layout.m_dialog_layout_usnd, null);

		final TextView content = (TextView)view.findViewById(R.id.dialog_content);
		final TextView online = (TextView)view.findViewById(R.id.dialog_online);
		content.setText(udid);
		online.setText(usndUrl);
		
		Builder builder = new Builder(activity).setView(view);
		builder.setTitle(R.string.cloud_upload_sync_record_dialog_title).setPositiveButton(R.string.cloud_upload_sync_record_sync_usnd_click, new UsndLaunchListener(this, usnd, activity)).setNegativeButton(R.string.clear_usnd_cancel, new ClearUsndListener(this, activity, usnd));
		return builder.create();
	}
	
	
	/**
	 * One listener serves both buttons and tells them apart by which: allow grants and dismiss
	 * denies the origin, with the decision retained. The dialog is returned for the caller to
	 * show.
	 */
	public final Dialog createGeolocationDialog(Context context, String origin, GeolocationPermissions.Callback callback) {
		MxAlertDialog.Builder builder = new MxAlertDialog.Builder(context);
		builder.setMessage(R.string.geolocation_dialog_title);

		GeolocationListener geolocationListener = new GeolocationListener(this, callback, origin);
		builder.setPositiveButton(R.string.geolocation_dialog_allow, geolocationListener);
		builder.setNegativeButton(R.string.geolocation_dialog_dismiss, geolocationListener);
		return builder.create();
	}
	
	
	
	/**
	 * The seek bar previews brightness live, Done saves it together with the night mode prompt
	 * check box, and Cancel reapplies the saved value. Progress is seeded from the saved
	 * brightness before the listener is attached, so building the dialog causes no preview.
	 */
	public final Dialog createBrightnessDialog(Activity activity) {
		
		ViewGroup customView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.m_browser_dialog_adjust_brightness, null);
		final CheckBox checkBox = (CheckBox) customView.findViewById(R.id.dialog_url_items_night_mode_checkbox);
		final SeekBar resetAlpha = (SeekBar) customView.findViewById(R.id.dialog_url_items_brightness_seekbar);
		resetAlpha.setProgress(BrowserPreferences.getInstance().getBrightness());
		resetAlpha.setMax(100);
		resetAlpha.setOnSeekBarChangeListener(new BrightnessSeekListener(this, activity));
	
		String resumeBtnText = activity.getString(R.string.m_browser_dlg_btn_done);
		String dlgTitle = activity.getString(R.string.mx_webview_dialog_set_map_title);
	
		Builder builder = new Builder(activity).setTitle(dlgTitle).setView(customView)
				.setPositiveButton(resumeBtnText, new BrightnessConfirmListener(this, resetAlpha, activity, checkBox))
				.setNegativeButton(R.string.mx_browser_url_dialog_cancel, new BrightnessApplyListener(this, activity));
		return builder.create();
	}

	
	/**
	 * Popup with ad block statistics for the url's host and in total, plus rate, share and
	 * settings entries. It is focusable, closes on an outside touch, and on dismiss resets the
	 * activity window's alpha to 1.
	 */
	public final PopupWindow createAdBlockPopup(Context context, String url) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.m_browser_ad_info, null);

		TextView domainBlockCount = (TextView) v.findViewById(R.id.mx_ad_info_domain_blocks);
		String host = UrlUtils.getHost(url);
		Integer ib = BrowserAdBlocker.getInstance().getDomainBlockedCount(host);
		// A host with no recorded count gives null, which is shown as 0.
		String dbc = (ib != null) ? String.valueOf(ib) : "0";
		domainBlockCount.setText(String.format(context.getResources().getString(R.string.mx_ad_info_blocks_per_page), dbc));

		TextView totalBlockCount = (TextView) v.findViewById(R.id.mx_ad_info_total_blocks);
		String format = context.getResources().getString(R.string.mx_ad_info_total_block_count);
		long tbc = BrowserAdBlocker.getInstance().getTotalBlockedCount();
		String t = String.format(format, String.valueOf(tbc));
		totalBlockCount.setText(t);

		TextView totalSave = (TextView) v.findViewById(R.id.mx_ad_info_total_save);
		format = context.getResources().getString(R.string.mx_ad_info_total_save_data);
		// Saved traffic is estimated by the ad blocker from the total count, then shown as a
		// human-readable size by Formatter.
		long ts = BrowserAdBlocker.getInstance().getSavedTraffic(tbc);
		t = String.format(format, Formatter.formatFileSize(context,ts));
		totalSave.setText(t);

		TextView rate = (TextView) v.findViewById(R.id.mx_ad_info_rate_label);
		Intent intent = new Intent();
		intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
		// Checks whether any installed activity can open a market details link for this app. With
		// none, the rate entry is greyed out but keeps its click listener, which catches the start
		// failure.
		List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
		boolean hasGP = apps.size() != 0;
		// 没有应用市场时将评分入口置灰
		if (!hasGP) {
			Bitmap old = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_safe_sin);
			Bitmap bitmap = Bitmap.createBitmap(old.getWidth(), old.getHeight(),Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			// Saturation 0 turns the icon grey and the alpha scale 0.3 keeps 30 percent opacity,
			// so a pixel with alpha 255 ends at about 76.
			ColorMatrix cm = new android.graphics.ColorMatrix();  
			cm.setSaturation(0);  
			cm.setScale(1, 1, 1, 0.3f);
			ColorMatrixColorFilter f = new android.graphics.ColorMatrixColorFilter(cm);
			paint.setColorFilter(f);
			canvas.drawBitmap(old, 0, 0, paint);
			
			// setCompoundDrawables draws only within the drawable's bounds, so they must be set
			// here, unlike with the WithIntrinsicBounds variant.
			Drawable drawable =  new BitmapDrawable(bitmap);
			drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			rate.setCompoundDrawables(drawable,null,null,null);
			
			rate.setTextColor(context.getResources().getColor(R.color.mx_dynamic_text_color_disable));
		}
		View.OnClickListener clickListener = new ShareOrRateClickListener(this,context);
	
		v.findViewById(R.id.mx_ad_info_rate).setOnClickListener(clickListener);
		v.findViewById(R.id.mx_ad_info_share).setOnClickListener(clickListener);

		// The last argument makes the popup focusable, so it takes touches and the back key.
		PopupWindow pop = new PopupWindow(v, context.getResources().getDimensionPixelSize(R.dimen.preread_info_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);

		pop.setOutsideTouchable(true);
		pop.setTouchable(true);
		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		// An empty but non-null background drawable lets PopupWindow handle outside touches and
		// back to dismiss on platform levels that require one.
		pop.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
		pop.setOnDismissListener(new WindowDismissListener(this, context));

		// The settings listener gets the popup so it can close it after opening the preferences
		// page.
		v.findViewById(R.id.mx_ad_info_settings).setOnClickListener(new OpenPreferencesListener(this, context, pop));
		return pop;
	}
	
	/**
	 * 创建关于信息dialog
	 * 
	 * @param context 上下文
	 * @return 创建好的关于信息dialog
	 */
	public final Dialog createAboutDialog(Context context) {
		// The message is the version name, " Build ", the version code and then the stored
		// extra_info text, which is empty when unset; it is passed as the argument of the about
		// string.
		StringBuilder builder = new StringBuilder();
		builder.append(" ");
		builder.append(BrowserConfig.appVersionName);
		builder.append(" Build ");
		builder.append(BrowserConfig.versionCode);

		String format = builder.toString() + " " + BrowserPreferences.getInstance().getString("extra_info", "");
		String message = context.getString(R.string.about_dialog_content, format);

		return new MxAlertDialog.Builder(context).setTitle(R.string.about)
				.setMessage(message).setPositiveButton(R.string.m_browser_dlg_btn_ok, new SimpleDismissListener(this)).create();
	}

	/**
	 * Gathers build, channel, release, API level, sync state, screen, locale, network and device
	 * identifier values into one line for a debug dialog, which is returned unshown.
	 */
	public final Dialog createDebugInfoDialog(Activity activity) {

		AccountManager.getInstance();
		String uid = AccountManager.getCurrentAccount().uid;
		// The resource version key joins a fixed prefix, the current account uid, the default
		// language and a suffix; the value is -1 when nothing is stored.
		int resversion = PreferenceManager.getDefaultSharedPreferences(activity).getInt("quic_dial_new" + uid + BrowserConfig.getDefaultLanguage() + "ver", -1);

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		float density = dm.density;
		int densityDpi = dm.densityDpi;
		String appVersion = BrowserConfig.appVersionName;
		int version = BrowserConfig.versionCode;
		String channelId = BrowserConfig.channelId;
		String revision = BrowserConfig.revision;
		String adChannel = BrowserConfig.metaChannelId;
		String mReleaseDate = BrowserConfig.releaseDate;
		int sdk = BrowserConfig.sdkInt;
		boolean mIsFileSyncOn = CloudManager.getInstance().isFileSyncOn();
		boolean isCloudSyncOn = CloudManager.getInstance().isDeviceSyncOn();
		int titleText = R.string.m_browser_ui_overview_pop_menu_item_pc;
		String title = activity.getString(titleText);
		String currentLocale = BrowserConfig.getInstance().getLocaleTagInstance();
		String defaultLocale = String.valueOf(Locale.getDefault());
		String defaultCountry = Locale.getDefault().getCountry();
		String ip = CredentialValidator.getLocalIpAddress();
		FileSyncManager mgr = FileSyncManager.getInstance();
		int port = mgr.getLanSyncPort();
		String imei = BrowserConfig.imei;
		// ule88 reads true only when the stored flag equals enabled, ignoring case; a missing flag
		// counts as disabled.
		String ule88 = "enabled".equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(activity).getString("flag_ule88", "disabled")) ? "true" : "false";
		BrowserConfig config = BrowserConfig.getInstance();
		imei = BrowserConfig.imei;
		String deviceId = BrowserConfig.getCloudDeviceToken();
		String wifi = BrowserConfig.getInstance().getWifiMacAddress();
		BrowserConfig.getInstance();
		String manufacturer = BrowserConfig.manufacturer;
		StringBuilder sb = new StringBuilder();
		BrowserConfig.getInstance();
		String os_arch =  BrowserConfig.getOsArch();
		sb.append(" ")
		.append(appVersion)
		.append(" Build ")
		.append(version)
		.append(" Channelid ")
		.append(channelId)
		.append(" Revision ")
		.append(revision)
		.append(" AD Channelid ").append(adChannel)
		.append(" Release Date= ").append(mReleaseDate)
		.append(" API LEVEL=").append(sdk)
		.append(" , FileSync State=").append(mIsFileSyncOn)
		.append(" , Device State=").append(isCloudSyncOn)
		.append(" , Device Type=").append(title)
		.append(", width*height=" + width + "*" + height + ", density=" + density + ", current Locale = " + currentLocale + ", Locale language = " + defaultLocale + ", Locale country = " + defaultCountry + ", densityDpi=" + densityDpi + ",IP=" + ip + ",port=" + port + ",")
		.append(" IMEI=" + imei + ",mtk=true,ule88=" + ule88 + "," + " imei=" + config.imei + ", device_id=" + deviceId + ", macid=" + wifi + ",manufacturer=" + manufacturer + ", enableBackgroundPushService=true; alimamaUnion=true; res_version=" + resversion + "; cpu architecture=" + os_arch );
		


		final String message = sb.toString();
		String mx_info = "mx://info=" + message;
        TextView textView = new TextView(activity);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
		// The text is parsed as HTML, and LinkMovementMethod makes any links in it clickable.
		textView.setText(Html.fromHtml(message));

		textView.setTextColor(Color.parseColor("#cc0000"));
		Builder builder = new Builder(activity).setTitle(R.string.about).setView(textView);
		builder.setPositiveButton(R.string.m_browser_dlg_btn_ok, new PlainDismissClickListener(this));
		return builder.create();
	}
	
	
	/**
	 * Shows the version name, build, stored extra info and a note filled with the current year.
	 * Google Play channel builds get a plain OK; others get an update-now button handled by
	 * ConfirmAndDismissClickListener. Both back and an outside touch cancel the dialog.
	 */
	public final void showUpdateDialog(Activity activity) {
		com.mx.syremex.widget.MxAlertDialog.Builder builder = new com.mx.syremex.widget.MxAlertDialog.Builder(activity);
		builder.setTitle(R.string.new_firmware_available);

		String format = activity.getString(R.string.new_firmware_version) + BrowserConfig.appVersionName + " Build " + BrowserConfig.versionCode;
		StringBuilder builderString = new StringBuilder();
		builderString.append(format).append(" ");
		String extraInfo = builderString.toString() + BrowserPreferences.getInstance().getString("extra_info", "");
		String firmwareNotes = activity.getString(R.string.new_firmware_note,String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
		builder.setMessage(extraInfo + "\n" + firmwareNotes);
		BrowserConfig.getInstance();
		if (BrowserConfig.isGooglePlayChannel()) {
			builder.setPositiveButton(R.string.m_browser_dlg_btn_ok, new SimpleDismissClickListener(this));
		} else {
			builder.setPositiveButton(activity.getString(R.string.m_browser_dlg_btn_update_now), new ConfirmAndDismissClickListener(this, activity));
		}
		MxAlertDialog dialog = builder.create();

		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();

	}

	/**
	 * 创建开启夜间模式的弹窗
	 * @param activity
	 * @return
	 */
	public final Dialog createNightModeDialog(MxBrowserActivity activity) {

		// The prompt's only view is a check box that starts ticked; OK hands the box and the
		// activity to CheckedActionClickListener.
		CheckBox noShow = new CheckBox(activity);
		noShow.setText(R.string.m_browser_night_mode_prompt_text);
		noShow.setButtonDrawable(R.drawable.download_checkbox);
		noShow.setTextColor(activity.getResources().getColor(R.color.gray));
		noShow.setTextSize(14);
		noShow.setChecked(true);

		Builder builder = new Builder(activity).setTitle(R.string.m_browser_night_mode_prompt_title).setView(noShow);
		builder.setPositiveButton(R.string.m_browser_dlg_btn_ok, new CheckedActionClickListener(this, noShow, activity));
		builder.setNegativeButton(R.string.m_browser_dlg_btn_cancel, new QuietDismissClickListener(this));
		return builder.create();
	}
	
}
