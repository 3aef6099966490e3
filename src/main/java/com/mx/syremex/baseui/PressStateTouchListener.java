/*
 * Wraps an optional touch listener for a ProgressTextView, forwarding each event and returning its
 * result, while setting the background drawable to a pressed state on touch down and a focused
 * state on touch up.
 */
package com.mx.syremex.baseui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

final class PressStateTouchListener
  implements View.OnTouchListener
{
  final View.OnTouchListener listener;
  final ProgressTextView view;

  PressStateTouchListener(ProgressTextView textView, View.OnTouchListener touchListener)
  {
    this.view = textView;
    this.listener = touchListener;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event)
  {
    // With no wrapped listener every event reports unhandled, so the view's own touch handling
    // still runs.
    boolean handled = false;
    if (this.listener != null)
      handled = this.listener.onTouch(v, event);
    Drawable background = this.view.getBackground();
    if (background != null)
    {
      // Other actions, such as cancel, leave the pressed state in place.
      if (event.getAction() == MotionEvent.ACTION_DOWN)
        background.setState(ProgressTextView.PRESSED_FOCUSED_SELECTED_STATE_SET);
      if (event.getAction() == MotionEvent.ACTION_UP)
        background.setState(ProgressTextView.FOCUSED_STATE_SET);
    }
    return handled;
  }
}
