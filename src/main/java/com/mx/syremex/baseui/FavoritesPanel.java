/*
 * Builds and shows the favorites popup. The constructor inflates a fixed layout, attaches its six
 * clickable views to one shared FavoritesClickListener and subscribes to skin-change broadcasts.
 * Each show() refreshes the current folder label and the cloud tip marker before positioning the
 * popup. dismiss(), which hide() also reaches, removes the broadcast subscription. The chosen
 * folder id lives in per-account preferences picked by getPreferences().
 */
package com.mx.syremex.baseui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.R;
import com.mx.syremex.bookmark.BookmarkDatabase;
import com.mx.syremex.cloud.CloudUtils;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.MxMenuItem;
import com.mx.braretro.PopupMenuBase;

public final class FavoritesPanel extends PopupMenuBase implements ActionReceiver {
	/**
	 * FavoritesClickListener reads this field directly and calls it without a null check.
	 */
	PanelSlideListener callback;

	private View.OnClickListener clickListener = new FavoritesClickListener(this);
	private TextView folderNameView;
	private ViewGroup tipsContainer;

	public FavoritesPanel(ViewGroup parent, PanelSlideListener callback) {
		super(parent, null, (int) parent.getResources().getDimension(R.dimen.dimen_108),
				(int) parent.getResources().getDimension(R.dimen.dimen_234));
		this.callback = callback;
		// This subscription is paired with the unregisterListener call in dismiss().
		BroadcastRegistry.getInstance().registerListener("com.mx.action.skin.changed", this);
		View layout = View.inflate(context, R.layout.main_menu_favorite, null);
		folderNameView = (TextView) layout.findViewById(R.id.favorites_folder_title);
		tipsContainer = (ViewGroup) layout.findViewById(R.id.fav_tips_container);
		layout.findViewById(R.id.favorites_to_collections).setOnClickListener(clickListener);
		layout.findViewById(R.id.favorites_to_history).setOnClickListener(clickListener);
		layout.findViewById(R.id.favorites_to_cloud).setOnClickListener(clickListener);
		layout.findViewById(R.id.favorites_to_reading_mode).setOnClickListener(clickListener);
		layout.findViewById(R.id.favorites_edit).setOnClickListener(clickListener);
		layout.findViewById(R.id.fav_tips_container).setOnClickListener(clickListener);
		setContentView(layout);
	}

	@Override
	public final MxMenuItem createItem() {
		return null;
	}

	@Override
	public final View getItemView(int pos) {
		return null;
	}

	@Override
	public final void populate() {
	}
	
	@Override
	public final void reset() {
	}

	@Override
	public final void show(int x, int y, int widthHeight) {
		// The folder id comes from the account-specific preferences. 0 stands for the default
		// favorites folder and is also the fallback when the key is absent.
		SharedPreferences prefs = getPreferences(context);
		long folderId = prefs.getLong("default_favorites_bookmark_current_floder_id",
				0);
		// A stored id whose bookmark title is empty is rewritten to 0 with a synchronous commit(),
		// so later reads agree. For example, a stored 42 with no title makes the preference 0, and
		// the label shows the default name.
		if (TextUtils.isEmpty(BookmarkDatabase.getTitle(folderId))) {
			prefs.edit().putLong("default_favorites_bookmark_current_floder_id", 0L)
					.commit();
			folderId = 0L;
		}
		String currentFolderName;
		if (0L == folderId) {
			currentFolderName = context.getString(R.string.default_favorites);
		} else {
			currentFolderName = BookmarkDatabase.getTitle(folderId);
		}
		folderNameView.setText(currentFolderName);
		boolean isFirstClicked = BrowserPreferences.getInstance().getBoolean(
				"fav_send_to_cloud_tips_new", true);
		// The tip marker stays visible until the tips container is tapped. INVISIBLE, rather than
		// GONE, keeps its space in the layout.
		tipsContainer.findViewById(R.id.fav_tips).setVisibility(isFirstClicked ? View.VISIBLE : View.INVISIBLE);
		showAtLocation(x, y, widthHeight);
	}

	@Override
	public final void hide() {
		// This takes the same path as dismiss(), so hiding also drops the broadcast subscription.
		dismiss();
	}

	@Override
	public final void onReceiveAction(Context context, Intent intent) {
	}
	
	public static SharedPreferences getPreferences(Context ctx) {
		// A local account uses the app's default preferences. A signed-in account gets a store
		// keyed by its user id, so each user keeps a separate current folder.
		if (AccountManager.getInstance().isLocalAccount()) {
			return PreferenceManager.getDefaultSharedPreferences(ctx);
		} else {
			return CloudUtils.getPrefsForUser(ctx, AccountManager.getInstance().getUserId());
		}
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		if (null != callback) {
			PanelSlideListener listener = callback;
		}
		// This runs on every dismissal, including each click handled by FavoritesClickListener.
		BroadcastRegistry.getInstance().unregisterListener(this);
	}
}
