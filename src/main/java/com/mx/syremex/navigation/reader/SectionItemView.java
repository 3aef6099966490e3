/*
 * One cell of the reader grid: inflates mx_quickdial_item_layout into a FrameLayout and keeps
 * references to its flipper, icons, title texts, progress bar, delete button and badge, which
 * ReaderAdapter fills on each bind. As a DragPredicate it lets a drag start only while active is
 * true; the adapter sets it false for the add cell and true for section cells.
 */
package com.mx.syremex.navigation.reader;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mx.syremex.R;
import com.mx.syremex.navigation.DragPredicate;

/**
 * 单个sectionItem的view
 * 
 */
final class SectionItemView extends FrameLayout implements DragPredicate{

	public SectionItemView(MxReaderQuickdialClientView readerView,Context context) {
		super(context);
		this.view = readerView;
		View.inflate(getContext(), R.layout.mx_quickdial_item_layout, this);
		// Pressed and focused states of the child views also apply to this frame's drawable state.
		setAddStatesFromChildren(true);
		flipper = (ViewFlipper) findViewById(R.id.quickdialFlipper);
		icon = (ImageView) findViewById(R.id.favicon);
		newsIcon = (ImageView) findViewById(R.id.newsIcon);
		container = (RelativeLayout) findViewById(R.id.container);
		titleView = (TextView) findViewById(R.id.title);
		newsTitleView = (TextView) findViewById(R.id.title_news);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		deleteButton = (ImageView) findViewById(R.id.deleteItem);
        badgeView = (TextView) findViewById(R.id.badge);

	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public boolean canDrag() {
		return this.active;
	}

	public String sectionId;

	public boolean flipping = false;

	public boolean active = true;
	final MxReaderQuickdialClientView view;

    ViewFlipper flipper;
    ImageView icon;
    ImageView newsIcon;
    RelativeLayout container;
    TextView titleView;
    TextView newsTitleView;
    ProgressBar progressBar;
    public ImageView deleteButton;
    TextView badgeView;
}
