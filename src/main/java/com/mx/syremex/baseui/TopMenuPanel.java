/*
 * Shows an MxBrowserMenu as a panel at the top right, with no enter or exit animation. Each show
 * rebuilds the rows, first setting a count badge to the sum of new cloud and local files, then
 * measures the panel and places it at the top content view's width minus the panel width, with a
 * fixed vertical offset from resources.
 */
package com.mx.syremex.baseui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.cloud.CloudTransferHelper;
import com.mx.braretro.BrowserFrameLayout;

public final class TopMenuPanel extends MxBrowserMenu {

	private View menuImageView;
	/**
	 * Both dimensions are read from resources once, in the constructor.
	 */
	private int menuWidth;
	private int menuHeight;

	public TopMenuPanel(BrowserFrameLayout rootView,
			PanelSlideListener listener, int parent) {
		super(rootView, listener, parent);
		this.menuWidth = this.context
				.getResources()
				.getDimensionPixelSize(
						R.dimen.com_mx_browser_menu_panel_width);
		this.menuHeight = this.context.getResources().getDimensionPixelSize(
				R.dimen.com_mx_browser_top_menu_panel_y);
	}

	@Override
	protected final Animation createEnterAnimation() {
		return null;
	}

	@Override
	protected final Animation createExitAnimation() {
		return null;
	}

	@Override
	public final void buildMenu() {
		int cloudNewFileNum = CloudTransferHelper
				.getNewCloudFileNum(this.context);
		int localNewFileNum = CloudTransferHelper.getNewLocalFileNum();
		int totalNewFileNum = cloudNewFileNum + localNewFileNum;
		// A total of zero or less hides the badge and blanks its text; for example, 2 cloud and 3
		// local files show 5.
		if (totalNewFileNum <= 0) {
			this.countView.setText("");
			this.countView.setVisibility(View.INVISIBLE);
		} else {
			this.countView.setVisibility(View.VISIBLE);
			this.countView.setText(String.valueOf(totalNewFileNum));
		}

		// Old rows are removed first, so repeated builds don't add the same views twice; each
		// shared row view must have no other parent when it is added.
		this.panelLayout.removeAllViews();
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.menuImageView = new ImageView(this.context);
		((ImageView) this.menuImageView).setLayoutParams(layoutParams);
		((ImageView) this.menuImageView).setBackgroundResource(R.drawable.com_mx_browser_menu_btn_bg);
		this.panelLayout.addView(this.menuImageView);
		this.panelLayout.addView(bookmarkView);
		this.panelLayout.addView(historyView);
		this.panelLayout.addView(downloadView);
		this.panelLayout.addView(settingsView);
		this.panelLayout.setBackgroundResource(R.drawable.com_mx_browser_menu_bg);
	}

	@Override
	public final void show() {
		buildMenu();
		measureMenu();
		// Example: a 1080-pixel-wide top bar and a 400-pixel panel give x 680, flush with the
		// right edge.
		int menuX = (((MxBrowserActivity) this.context)
				.getTopContentView().getWidth()) - this.menuWidth;
		String str = "mMenuWidth=" + menuWidth;
		setMenuOffset(menuX, this.menuHeight);
	}
}
