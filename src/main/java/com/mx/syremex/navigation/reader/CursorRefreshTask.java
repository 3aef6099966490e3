/*
 * A Runnable that hands its cursor to the holder's news adapter and then hides the load-more
 * indicator, in that order.
 */
package com.mx.syremex.navigation.reader;

import android.database.Cursor;

final class CursorRefreshTask
  implements Runnable
{
  final CursorLoadRunnable holder;
  final Cursor cursor;
  
  CursorRefreshTask(CursorLoadRunnable holder, Cursor cursor)
  {
    this.holder = holder;
    this.cursor = cursor;
  }
  
  public final void run()
  {
    this.holder.view.newsView.getNewsAdapter().changeCursor(this.cursor);
    this.holder.view.newsView.hideLoadMore();
  }
}
