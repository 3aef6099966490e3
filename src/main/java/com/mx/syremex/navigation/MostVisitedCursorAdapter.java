/*
 * Cursor adapter for the most-visited list. newView inflates a row and stores a
 * MostVisitedViewHolder as its tag. bindView fills the holder's views from the favicon, title, url
 * and add_to_qa columns, then lets SimpleCursorAdapter apply its own column mapping. The add_to_qa
 * value chooses between the delete and add icons, matching the value 1 that
 * MostVisitedAddDeleteTask treats as already added.
 */
package com.mx.syremex.navigation;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.mx.syremex.R;

final class MostVisitedCursorAdapter extends SimpleCursorAdapter
{
    final QuickDialMostVisitedFragment fragment;
    private int mAddToQuickAccess;
    private int mFaviconIndex;
    /**
     * Nothing sets this back to false, so every cursor bound later must have these columns at the
     * same positions.
     */
    private boolean mFiguresInitialized;
    private int mTitleIndex;
    private int mUrlIndex;

    public MostVisitedCursorAdapter(QuickDialMostVisitedFragment fragment, 
    		Context context, String s[], int i[]) 
    {
        // Created with no cursor, so rows appear only once a cursor is supplied to the adapter.
        super(context, R.layout.mostvisit_list_item_layout, null, s, i);
        mFiguresInitialized = false;
        this.fragment = fragment;
    }

    public final void bindView(View view, Context context, Cursor cursor)
    {
        // Rows come from newView, so the tag is always a MostVisitedViewHolder.
        MostVisitedViewHolder viewHolder = (MostVisitedViewHolder)view.getTag();
        // column indexes are looked up once and cached
        if(!mFiguresInitialized)
        {
            mFaviconIndex = cursor.getColumnIndex("favicon");
            mTitleIndex = cursor.getColumnIndex("title");
            mUrlIndex = cursor.getColumnIndex("url");
            mAddToQuickAccess = cursor.getColumnIndex("add_to_qa");
            mFiguresInitialized = true;
        }
        byte favicon[] = cursor.getBlob(mFaviconIndex);
        // A missing or empty favicon shows the default icon. A blob that BitmapFactory cannot
        // decode yields null, which clears the image.
        if(null == favicon || 0 == favicon.length)
        {
            viewHolder.iconView.setImageResource(R.drawable.default_favicon);
        }else
        {
            android.graphics.Bitmap bitmap = BitmapFactory.decodeByteArray(favicon, 0, favicon.length);
            viewHolder.iconView.setImageBitmap(bitmap);
        }
        String title = cursor.getString(mTitleIndex);
        viewHolder.titleView.setText(title);
        String url = cursor.getString(mUrlIndex);
        viewHolder.urlView.setText(url);
        // Only the value 1 shows the delete button; 0, any other value or a NULL column (read as
        // 0) shows the add button.
        if(1 == cursor.getInt(mAddToQuickAccess))
            viewHolder.addStateIcon.setImageResource(R.drawable.btn_quickdial_mostvisit_delete);
        else
            viewHolder.addStateIcon.setImageResource(R.drawable.btn_quickdial_mostvisit_add);
        // The superclass then binds the from/to columns given as s and i to the constructor, after
        // the holder's views are filled.
        super.bindView(view, context, cursor);
    }

    public final View newView(Context context, Cursor cursor, ViewGroup viewgroup)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The parent supplies layout parameters, but attachToRoot false leaves attaching to the
        // list.
        View view = layoutInflater.inflate(R.layout.mostvisit_list_item_layout, viewgroup, false);
        // The byte argument only selects the package-visible constructor; its value is never read.
        MostVisitedViewHolder viewHolder = new MostVisitedViewHolder(fragment,(byte) 0);
        viewHolder.iconView = (ImageView)view.findViewById(R.id.mostvisit_icon);
        viewHolder.titleView = (TextView)view.findViewById(R.id.mostvisit_title);
        viewHolder.urlView = (TextView)view.findViewById(R.id.mostvisit_url);
        viewHolder.addStateIcon = (ImageView)view.findViewById(R.id.mostvisit_addstate);
        view.setTag(viewHolder);
        return view;
    }
}
