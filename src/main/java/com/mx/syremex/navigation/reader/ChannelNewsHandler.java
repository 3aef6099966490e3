/*
 * Routes each message to the news view by its what code. Code 7 carries a cursor in obj, codes 4
 * and 1 carry an integer in arg1, and codes 2, 3, 5 and 6 call status methods on newsView. Any
 * other code is ignored.
 */
package com.mx.syremex.navigation.reader;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

final class ChannelNewsHandler
  extends Handler
{
  final MxReaderChannelNewsClientView view;
  
  ChannelNewsHandler(MxReaderChannelNewsClientView view)
  {
    this.view = view;
  }
  
  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
    default: 
      return;
    case 7: 
      MxReaderChannelNewsClientView.initCursor(this.view, (Cursor)msg.obj);
      return;
    case 4: 
      MxReaderChannelNewsClientView.postNewsCount(this.view, msg.arg1);
      return;
    case 1: 
      MxReaderChannelNewsClientView.updateCursor(this.view, msg.arg1);
      return;
    case 2: 
      this.view.newsView.onLoadEmpty();
      return;
    case 3: 
      this.view.newsView.onLoadError();
      return;
    case 5: 
      this.view.newsView.showNoMore();
      return;
    case 6: 
      this.view.newsView.showNetworkError();
      return;
    }
  }
}
