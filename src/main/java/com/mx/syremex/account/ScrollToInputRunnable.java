/*
 * Scrolls the listener's ScrollView so that one input field sits near the top of the visible area.
 */
package com.mx.syremex.account;

import android.widget.AutoCompleteTextView;

final class ScrollToInputRunnable
  implements Runnable
{
  final ScrollOnKeyboardListener listener;

  ScrollToInputRunnable(ScrollOnKeyboardListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void run()
  {
    // Uses the field's top inside the layout minus 5 pixels; a top of 120 scrolls to 115, which
    // leaves a 5-pixel gap above the field.
    int y = ((AutoCompleteTextView)listener.layout.findViewById(2131493004)).getTop() - 5;
    String msg = "startY =" + y;
    listener.scrollView.scrollTo(0, y);
  }
}
