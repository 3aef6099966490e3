/*
 * Binds reader item rows showing a title, a date, an optional creator line, a read or unread title
 * color, and either a brief text or a thumbnail. Thumbnails come from IconCache, which returns the
 * logo until a background load posts the real bitmap and requeries this adapter's cursor. Column
 * indices are static and set in each constructor, so the newest adapter's cursor defines them for
 * all instances and for IconLoadTask. Colors and drawables are picked again from the night-mode
 * preference on every notifyDataSetChanged. The static busy flag, set through setBusy, stops
 * IconCache from starting loads.
 */
package com.mx.syremex.navigation.reader;

import com.mx.syremex.R;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;

public final class ReaderCursorAdapter extends CursorAdapter {
	private String mode;	
	private Resources resources;
	private IconCache iconCache;
	/**
	 * IconCache returns this exact object as its placeholder, and bindView compares against it to
	 * choose scaling.
	 */
	public Bitmap logoBitmap;
	
	private int backgroundColor;
	private int unreadTitleColor;
	private int readTitleColor;
	private int briefColor;
	private int dateColor;
	private int backgroundRes;
	private int defaultIconRes;

	private int itemCount;
	
	Context context;
	
	// Column ids. Loaded from the underlying cursor.
    private static int itemIdColumn;
    private static int titleColumn;
    private static int updatedColumn;
    private static int briefColumn;
    private static int creatorColumn;
    private static int iconUrlColumn;
    static int iconPathColumn;
    private static int hasReadColumn;
    /**
     * Static, so one flag is shared by every adapter and read by IconCache.
     */
    static boolean busy;
    
	public ReaderCursorAdapter(Context context, String mode, Cursor cursor) {
		super(context, cursor, false);
		this.mode = mode;
		this.context = context;
		busy = false;
		// Save off the resources.
        this.resources = context.getResources();
        
        if(logoBitmap == null) {
        	// Placeholder logo shown until an item's icon is loaded.
        	logoBitmap = BitmapFactory.decodeResource(this.resources, 2130838155);
        }
 
        // Initialize the column ids from the information in the cursor.
        itemIdColumn = cursor.getColumnIndex("item_id");
        titleColumn = cursor.getColumnIndex("title");
        updatedColumn = cursor.getColumnIndex("item_updated");
        briefColumn = cursor.getColumnIndex("brief");
        creatorColumn = cursor.getColumnIndex("creator");
        iconUrlColumn = cursor.getColumnIndex("icon_url");
        iconPathColumn = cursor.getColumnIndex("icon_path");
        hasReadColumn = cursor.getColumnIndex("has_read");         

        iconCache = new IconCache(this, mode);        
        backgroundRes = 2130838108;
        
        updateColors();
        updateColors();
	}
	
	/**
	 * Writes the static flag. A null argument throws on unboxing. Clearing the flag rebinds the
	 * rows so they request the icons they skipped.
	 */
	public final void setBusy(Boolean isBusy) {
		this.busy = isBusy;
		if (!this.busy) this.notifyDataSetChanged();	
	}
        
	@Override
	public final void notifyDataSetChanged() {
		// Colors are refreshed before the base call, so the rebinding it triggers uses the current
		// night-mode values.
		updateColors();		
		super.notifyDataSetChanged();
	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored instead of being handed to the base class.
		if (observer != null) super.unregisterDataSetObserver(observer);	
	}

	@Override
	public final boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	@Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return View.inflate(this.context, 2130968773, null);
    }

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		view.setBackgroundColor(backgroundColor);		
        final String title = cursor.getString(titleColumn);
        final String iconUrl = cursor.getString(iconUrlColumn);
        final String iconPath = cursor.getString(iconPathColumn);
        final String creator = cursor.getString(creatorColumn);
        final String formatDate = AppUtils.formatDate(this.context,
                cursor.getLong(updatedColumn));
        Bitmap bitmap = null;
        

        // Views are recycled, so the holder is built once per view and stored in its tag.
        if (view.getTag() == null) {
        	final ViewHolder viewholder = new ViewHolder(this, (byte) 0);
        	viewholder.titleView = (TextView) view.findViewById(R.id.title);
        	viewholder.sourceView = (TextView) view.findViewById(R.id.source);
        	viewholder.summaryView = (TextView) view.findViewById(R.id.summary);
        	viewholder.thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
        	viewholder.commentCountView  = (TextView) view.findViewById(R.id.canvas_comment_count);
            viewholder.container = (ViewGroup) view.findViewById(R.id.container);
            viewholder.badgeView = (ImageView) view.findViewById(R.id.badge);
            
            view.setTag(viewholder);
        }
        
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.container.setBackgroundResource(backgroundRes);
        holder.badgeView.setImageResource(defaultIconRes);
        holder.titleView.setText(title);
        holder.sourceView.setText(formatDate);
        
        // Brief text is shown only when both path and url are empty; with a url alone the
        // thumbnail path is taken, and the icon may arrive later through a download.
        if(TextUtils.isEmpty(iconPath) && TextUtils.isEmpty(iconUrl)) {
        	holder.thumbnailView.setVisibility(View.GONE);
        	holder.summaryView.setText(cursor.getString(briefColumn));
        	holder.summaryView.setTextColor(briefColor);
        	holder.summaryView.setVisibility(View.VISIBLE);
        }
        else {
        	int itemId = 0;
        	String page = mode;
        	// Bookmark rows take their item id and page from old_section_id through ReaderUtils
        	// instead of the item_id column.
        	if(mode.equals("reader_bookmark")) {
        		String oldSectionId = cursor.getString(cursor.getColumnIndex("old_section_id"));
        		itemId = ReaderUtils.parseSuffixNumber(oldSectionId);
        		page = ReaderUtils.getBaseSectionId(oldSectionId);
        	} else {
        		itemId = cursor.getInt(itemIdColumn);        		
        	}
        	
        	bitmap = iconCache.loadBitmap(itemId, page);
		     
		     ImageView v = holder.thumbnailView;
		     
		      float iw = bitmap.getWidth();
		      float ih = bitmap.getHeight();
		      // Height is derived from the view's current width. For the logo with vw 300, vh is
		      // 300 / (4/3) = 225. For a 200x100 icon, the ratio is 2 and vh is 150.
		      float vw = v.getWidth();
		      float vh = -1;
		      float ratio = 4/3f;
		      
		      // logo
		      if(logoBitmap.equals(bitmap)) {
		    	  	v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		    	  	vh = vw / ratio;
		  	} 		      
		      
		  	else {
		  	  	v.setScaleType(ImageView.ScaleType.FIT_CENTER);
		  	  	// With a zero-sized bitmap vh stays -1.
		  	  	if(iw != 0 && ih != 0) {
				    ratio = iw / ih;
				    vh = vw / ratio;
		  	  	}
		  	}
		   
		  // The cast truncates, so 225.0 becomes 225; a height of -1 equals
		  // ViewGroup.LayoutParams.MATCH_PARENT.
		  v.getLayoutParams().height = (int) vh;
		  String tempInfo = "\n~~~\niw : " + iw + "\nih : " + ih + "\nvw : " + vw + "\nvh : " + vh + "\nratio : " + ratio;
		  v.setImageBitmap(bitmap);
		  
		  holder.thumbnailView.setVisibility(View.VISIBLE);
		  holder.summaryView.setVisibility(View.GONE);
		}
        
        if (TextUtils.isEmpty(creator)) {

        	holder.commentCountView.setVisibility(View.GONE);
        } 
        else {
        	holder.commentCountView.setVisibility(View.VISIBLE);
        	// The creator is formatted into a string resource and shown in the comment-count view,
        	// which is hidden when there is no creator.
        	holder.commentCountView.setText(this.resources.getString(2131559380, creator));
        }        

        // Any has_read value above zero counts as read.
        final boolean hasRead = cursor.getInt(hasReadColumn) > 0;

        // Use strong styles for unread items and weak styles for items that
        // have been read.
        if (hasRead) {
            holder.titleView.setTextColor(readTitleColor);
        } else {
        	holder.titleView.setTextColor(unreadTitleColor);
        }        
        
        holder.sourceView.setTextColor(dateColor);
        holder.commentCountView.setTextColor(dateColor);  
	}
		
	public final IconCache getIconCache() {
		return iconCache;
	}
	
	// Picks the night or day colors and drawables.
	private void updateColors() {
		if (BrowserPreferences.getInstance().nightMode) {
			backgroundColor		= resources.getColor(2131296419);
			backgroundRes		= 2130838111;
			defaultIconRes		= 2130838109;
			
			unreadTitleColor	= resources.getColor(2131296424);
			readTitleColor		= resources.getColor(2131296426);
			briefColor			= resources.getColor(2131296428);
			dateColor			= resources.getColor(2131296430);
		} 
		
		else {		
			backgroundColor		= resources.getColor(2131296418);
			backgroundRes		= 2130838110;
			defaultIconRes		= 2130838108; 
			
			unreadTitleColor	= resources.getColor(2131296423);
			readTitleColor		= resources.getColor(2131296425);
			briefColor			= resources.getColor(2131296427);
			dateColor			= resources.getColor(2131296429);
		}
	}	
}
