/*
 * Supplies BookmarkItem rows to a list, showing each title with a dot marker for its nesting depth
 * and reporting the bookmark's database id as the item id.
 */
package com.mx.syremex.bookmark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mx.syremex.R;

final class BookmarkItemAdapter extends ArrayAdapter<BookmarkItem>
{
    final BookmarkEditView editView;

    public BookmarkItemAdapter(BookmarkEditView bookmarkeditview, Context context)
    {
        // Resource 0 is passed because getView inflates its own row layout.
        super(context, 0);
        editView = bookmarkeditview;
    }

    @Override
    public final long getItemId(int i)
    {
        // Row ids are bookmark database ids, so list selection callbacks receive the bookmark id
        // directly.
        return getItem(i).id;
    }

    @Override
    public final View getView(int index, View recycleView, ViewGroup viewGroup)
    {
        if (null == recycleView)
        {
            recycleView = View.inflate(getContext(), R.layout.single_select_item, null);
        }

        BookmarkItem item = getItem(index);
        ((TextView) recycleView.findViewById(2131493073)).setText(item.title);

        TextView level = (TextView) recycleView.findViewById(2131493071);
        switch (item.level)
        {
            default:
            {
                StringBuilder spaces = new StringBuilder();
                // Level n yields n copies of " .", so level 2 shows " . ."; a negative level also
                // lands here and shows nothing.
                for (int k = 0; k < item.level; ++k)
                {
                    spaces.append(" .");
                }

                level.setText(spaces.toString());
                break;
            }

            case 0:
                level.setText("");
                break;
        }

        return recycleView;
    }
}
