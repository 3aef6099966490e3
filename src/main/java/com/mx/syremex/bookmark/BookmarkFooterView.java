/*
 * Builds the bookmark list footer from the bookmark_footer_view layout. It wires back, new folder,
 * sync and new bookmark buttons to listeners that reach back through this footer to its owning
 * BookmarkClientView. It then applies skin drawables. syncTask is filled in by SyncClickListener.
 */
package com.mx.syremex.bookmark;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.mx.syremex.R;
import com.mx.braretro.SkinResources;

final class BookmarkFooterView extends LinearLayout {
	
	FavoritesSyncManager syncTask;
	BookmarkClientView view;
	
	public BookmarkFooterView(final BookmarkClientView ctx) {
		super(ctx.getContext());
		View.inflate(ctx.getContext(), R.layout.bookmark_footer_view, this);
		this.view = ctx;
		final View back = findViewById(R.id.backButton);
		back.setOnClickListener(new BackClickListener(this));	
		final View newFolderBtn = findViewById(R.id.newFolderButton);
		newFolderBtn.setOnClickListener(new NewFolderClickListener(this));	
		final View syncButton = findViewById(R.id.syncButton);
		syncButton.setOnClickListener(new SyncClickListener(this));
		final View newBookmarkBtn = findViewById(R.id.newBookmarkButton);
		newBookmarkBtn.setOnClickListener(new NewBookmarkClickListener(this));
		findViewById(R.id.folderBookmarkDivider).setBackgroundDrawable(SkinResources.getInstance().getDrawable2(R.drawable.divider_bookmark_folder));
		// One constant state is shared, but newDrawable gives each button its own instance, so one
		// button's pressed state does not show on the others.
		final Drawable.ConstantState buttonState = SkinResources.getInstance().getDrawable2(R.drawable.btnbackground_bookmarkfoot).getConstantState();
		findViewById(R.id.syncButton).setBackgroundDrawable(buttonState.newDrawable());
		findViewById(R.id.backButton).setBackgroundDrawable(buttonState.newDrawable());
		findViewById(R.id.newFolderButton).setBackgroundDrawable(buttonState.newDrawable());
	}

	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
	}

}
