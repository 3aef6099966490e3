/*
 * Runnable wrapper around the edit view's goBack, usable anywhere a Runnable is accepted.
 */
package com.mx.syremex.bookmark;

final class GoBackRunnable implements Runnable
{
    final BookmarkEditView editView;

    GoBackRunnable(BookmarkEditView bookmarkeditview)
    {
        editView = bookmarkeditview;
    }

    @Override
    public final void run()
    {
        editView.goBack();
    }
}
