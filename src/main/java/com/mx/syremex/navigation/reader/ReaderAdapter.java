/*
 * Binds the reader quick-dial grid: one cell per id in MxReaderQuickdialClientView.sectionIds,
 * filled from the view's sectionDataMap, plus a trailing add cell. getView builds or reuses a
 * SectionItemView and sets its icon, titles, unread badge and delete button. It flips once from
 * the old icon to the new one when a section's showAnimation is set. It also reflects edit mode
 * and the hidden drag position set by ReaderDragListener. Delete taps go to
 * ReaderDeleteClickListener, which reads the cell position from the delete button's tag.
 */
package com.mx.syremex.navigation.reader;

import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ViewAnimator;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.R;

final class ReaderAdapter extends BaseAdapter {

    ReaderAdapter(MxReaderQuickdialClientView reader) {
        this.view = reader;

    }

	/** 用于排序时隐藏一个item */
	public void setHiddenPosition(int pos) {
		// Set by ReaderDragListener to the picked or target slot and reset to -1 when the drag
		// ends; getView applies it only while the view is in edit mode.
		hiddenPosition = pos;
	}

	/**
	 * One extra slot for the add button: three sections give a count of 4, with the add cell at
	 * position 3.
	 */
	@Override
	public int getCount() {
		// for add button;
		return MxReaderQuickdialClientView.sectionIds.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored instead of being passed to BaseAdapter.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}




	// 只负责获取图标以及设置标题，不去进行读取数据库这个操作。
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 先建立一个item 之后，再进行填充数据
		final SectionItemView itemView;
		// Cells are reused only outside edit mode; in edit mode each bind creates a new
		// SectionItemView.
		if (convertView != null && convertView instanceof SectionItemView && !view.isEditMode()) {
			// 当不是编辑模式的时，进行Convertview回收重用
			itemView = (SectionItemView) convertView;

		} else {
			itemView = new SectionItemView(view,view.getContext());
		}

		// Visibility is reset first because a reused cell may still be INVISIBLE from an earlier
		// hidden or add position.
		itemView.setVisibility(View.VISIBLE);
		itemView.container.setVisibility(View.VISIBLE);

		// The dragged cell stays INVISIBLE so its slot keeps its place in the layout.
		if (position == hiddenPosition && view.isEditMode()) {
			itemView.setVisibility(View.INVISIBLE);
		} else {
			itemView.setVisibility(View.VISIBLE);
		}

		// 当进行填充数据的时候，有 add & default
		if (position >= MxReaderQuickdialClientView.sectionIds.size()) {// +, reset panel layout.

			// Add-cell branch, taken when the position equals sectionIds.size(), e.g. 3 when there
			// are three sections.
			itemView.container.setVisibility(View.INVISIBLE);
			itemView.badgeView.setVisibility(View.GONE);

			view.setIconResource(itemView.newsIcon, R.drawable.ic_add, view.iconStyle);
			view.setIconResource(itemView.icon, R.drawable.ic_add, view.iconStyle);
			itemView.progressBar.setVisibility(View.GONE);
			itemView.setContentDescription(view.getResources().getString(
					R.string.add));
			itemView.deleteButton.setVisibility(View.GONE);

			// 就算是在编辑模式下面，也不能隐藏掉添加button,所以将其设置成为透明。
			if (view.isEditMode()) {
				// INVISIBLE rather than GONE keeps the add cell's slot in the grid.
				itemView.setVisibility(View.INVISIBLE);
			} else {

				itemView.setVisibility(View.VISIBLE);

			}

			// An inactive cell returns false from canDrag, so the add cell cannot be dragged; id
			// 1001 sets it apart from section cells, which get NO_ID.
			itemView.setActive(false);
			itemView.setId(1001);

		} else {// Reader ,初始化的时候，只用负责UI相关的东西

			itemView.container.setVisibility(View.INVISIBLE);

			itemView.setId(View.NO_ID);

			String key = MxReaderQuickdialClientView.sectionIds.get(position);

			// Missing entries are built with createSectionData for this bind.
			SectionData p = view.sectionDataMap.get(key);

			// 如果为null 时重新创建一次
			if (p == null) {
				p = view.createSectionData(key);
			}

		    String title = p.title;
		    String NewsTitle = p.newsTitle;

			itemView.sectionId = key;
			if (p.drawable != null) {

				// 这个方式 Header Add动画
				if (p.showAnimation) {

					// Flip branch: the icon view shows the previous image, the newsIcon view shows
					// the new drawable, and the flipper turns from one to the other.
					itemView.icon.setVisibility(View.VISIBLE);
					// 先设置flipper几个view的对应的drawable
					if (p.oldDrawable != null) {
						view.setIconDrawable(itemView.icon, p.oldDrawable, view.iconStyle);
					} else {
					    BitmapDrawable bg = null;
						// 首先尝试使用资源图片设置初始化
					    if( MxReaderQuickdialClientView.sectionIconResIds.get(key) != null && MxReaderQuickdialClientView.sectionIconResIds.get(key) != 0){
					    	bg = view.getResourceDrawable(MxReaderQuickdialClientView.sectionIconResIds.get(key), view.iconStyle);

					    }else{
					    	// direct icon
					    	bg = view.loadSectionIcon(p.parentId);
					    }

						if (bg != null) {
							itemView.icon.setImageDrawable(bg);
						} else {
							// 如果没找到本地资源，设置一个默认图片。
							view.setIconResource(itemView.icon, R.drawable.rss_icon_default, view.iconStyle);
							String msg="!!!!!!!!!!!!!! rss_icon_default is applied to section:" + key;
						}
					}

					// Re-adding both views fixes their order as icon, then newsIcon.
					itemView.flipper.removeAllViews();
					itemView.flipper.addView(itemView.icon);
					itemView.flipper.addView(itemView.newsIcon);
					itemView.newsIcon.setVisibility(View.VISIBLE);

					view.setIconDrawable(itemView.newsIcon, p.drawable, view.iconStyle);
					// The flip runs only when sdkInt is above 14; otherwise the icons are set
					// without an animation.
					if (BrowserConfig.sdkInt > 14){
						// 翻转动画：旧图标缩小翻出，新图标放大翻入
						ViewAnimator animator = itemView.flipper;
						FlipAnimation.Direction direction = FlipAnimation.Direction.LEFT_RIGHT;
						View currentView = animator.getCurrentView();
						int displayedChild = animator.getDisplayedChild();
						// With two children, child 0 moves on to 1, and child 1 wraps to 0, which
						// reverses the direction so the flip turns back the other way.
						int nextChild = (displayedChild + 1) % animator.getChildCount();
						View nextView = animator.getChildAt(nextChild);
						String flipMsg = "sectionId=" + currentView.hashCode() + ",to=" + nextView.hashCode();
						if (nextChild < displayedChild) {
							direction = direction.theOtherDirection();
						}
						Animation[] animations = new Animation[2];
						// Pivot at the current view's centre, e.g. (48, 48) for a 96 x 96 view.
						float centerX = currentView.getWidth() / 2.0F;
						float centerY = currentView.getHeight() / 2.0F;
						Animation outFlip = new FlipAnimation(0f, direction.endDegreeForFirstView(), centerX, centerY, false);
						outFlip.setDuration(500L);
						outFlip.setFillAfter(true);
						outFlip.setInterpolator(new AccelerateInterpolator());
						AnimationSet outSet = new AnimationSet(true);
						outSet.addAnimation(outFlip);
						animations[0] = outSet;
						Animation inFlip = new FlipAnimation(direction.startDegreeForSecondView(), 0f, centerX, centerY, true);
						inFlip.setDuration(500L);
						inFlip.setFillAfter(true);
						inFlip.setInterpolator(new AccelerateInterpolator());
						// The in flip starts after the 500 ms out flip, so the whole turn takes
						// 1000 ms; fillAfter keeps each end angle.
						inFlip.setStartOffset(500L);
						AnimationSet inSet = new AnimationSet(true);
						inSet.addAnimation(inFlip);
						animations[1] = inSet;
						animator.setOutAnimation(animations[0]);
						animator.setInAnimation(animations[1]);
						animator.showNext();
					}

					// Cleared and stored back so the flip plays once; later binds take the branch
					// that sets the drawable directly.
					p.showAnimation = false;
					view.sectionDataMap.put(key, p);


				} else {
				    // 直接设置 imageDrawable
					view.setIconDrawable(itemView.newsIcon, p.drawable, view.iconStyle);
					itemView.newsIcon.setVisibility(View.VISIBLE);
				}

			} else {

				// 没有ImageDrawable的时候。 有的section中，只有一个父类的
				// Fav,这个时候，要在这边更新子类的图标

			    String parentId = p.parentId;
			    // Reader table keys use their own id for the icon lookup instead of the parent id.
			    if(ReaderUtils.isReaderTable(key)){
			    	parentId = key;
			    }

			    BitmapDrawable bg = view.loadSectionIcon(parentId);

				if (bg != null) {
					itemView.newsIcon.setImageDrawable(bg);
				} else {

					// 如果没找到本地资源，设置一个默认图片。
					view.setIconResource(itemView.newsIcon, R.drawable.rss_icon_default, view.iconStyle);
					String msg="!!!!!!!!!!!!!! rss_icon_default is applied to section:" + key;
				}

				itemView.newsIcon.setVisibility(View.VISIBLE);
				// The icon view is hidden and only newsIcon is shown when the section has no
				// drawable.
				itemView.icon.setVisibility(View.INVISIBLE);
			}

			if (p.loadAnimation) {
				itemView.progressBar.setVisibility(View.VISIBLE);
			} else {
				itemView.progressBar.setVisibility(View.GONE);
			}

			// The bookmark section shows a fixed string in place of its title.
			if ("reader_bookmark".equals(key)) {
				itemView.newsTitleView.setText(R.string.bookmark);
			} else {
				itemView.newsTitleView.setText(title);
			}

			// newsTitleView takes the section title and titleView takes the news title.
			itemView.titleView.setText(NewsTitle);

			// 当title 和 NewsTitle 都为空时，不需要显示黑色的背景状态
			if( TextUtils.isEmpty(title) && TextUtils.isEmpty(NewsTitle) ){
				// The background's constant state is saved so that a cell reused later for a
				// section with text can recreate it; this one field is shared by all cells.
				Drawable containerBg = itemView.container.getBackground();
				if (containerBg != null && containerBg.getConstantState() != null) {
					containerBackground = containerBg.getConstantState();
				}
				itemView.container.setBackgroundDrawable(null);
			} else if (itemView.container.getBackground() == null && containerBackground != null) {
				itemView.container.setBackgroundDrawable(containerBackground.newDrawable(view.getResources()));
			}
			itemView.container.setVisibility(View.VISIBLE);
			// The badge shows only for a positive unread count outside edit mode.
			if (p.unreadCount > 0 && !view.isEditMode()) {
				itemView.badgeView.setText("" + p.unreadCount);
				itemView.badgeView.setVisibility(View.VISIBLE);
			} else {
				itemView.badgeView.setVisibility(View.GONE);
			}

			// INVISIBLE outside edit mode keeps the button's space; sections that are not
			// deletable get GONE.
			itemView.deleteButton.setVisibility(view.isEditMode() ? View.VISIBLE : View.INVISIBLE);
			if(!MxReaderQuickdialClientView.isDeletable(key)){
				itemView.deleteButton.setVisibility(View.GONE);
			}

			// This position tag is the index ReaderDeleteClickListener removes from sectionIds.
			itemView.deleteButton.setTag(position);
            itemView.deleteButton.setOnClickListener(new ReaderDeleteClickListener(this));
			itemView.setActive(true);

		}//end of else {// Reader ,初始化的时候，只用负责UI相关的东西

		return itemView;
	}

	/**
	 * INVALID_POSITION is -1, the same value ReaderDragListener.onDragFinished resets to.
	 */
	private int	hiddenPosition	= AdapterView.INVALID_POSITION;

	/** Background of a title container, kept so a reused cell can get it back. */
	private Drawable.ConstantState	containerBackground;

	final MxReaderQuickdialClientView	view;

}
