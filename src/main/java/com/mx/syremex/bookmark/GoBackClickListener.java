/*
 * Click listener that forwards every click to the edit view's goBack, ignoring which view was
 * clicked.
 */
package com.mx.syremex.bookmark;

import android.view.View;

final class GoBackClickListener
        implements android.view.View.OnClickListener
{
    final BookmarkEditView editView;

    GoBackClickListener(BookmarkEditView bookmarkeditview)
    {
        editView = bookmarkeditview;
    }

    @Override
    public final void onClick(View view)
    {
        editView.goBack();
    }
}
