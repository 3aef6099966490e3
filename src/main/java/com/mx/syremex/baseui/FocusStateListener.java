/*
 * Wraps an optional focus listener for a ProgressTextView: each change is forwarded first, an
 * autocomplete editor's dropdown is refreshed on focus loss, and the background drawable's state
 * is updated.
 */
package com.mx.syremex.baseui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.mx.syremex.AutoCompleteTextEditor;

final class FocusStateListener
  implements View.OnFocusChangeListener
{
  final View.OnFocusChangeListener listener;
  final ProgressTextView view;

  FocusStateListener(ProgressTextView textView, View.OnFocusChangeListener focusListener)
  {
    this.view = textView;
    this.listener = focusListener;
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus)
  {
    if (this.listener != null)
      this.listener.onFocusChange(v, hasFocus);
    if ((!hasFocus) && ((this.view.editor instanceof AutoCompleteTextEditor)))
      ((AutoCompleteTextEditor)this.view.editor).refreshDropDown();
    Drawable background = this.view.getBackground();
    if (background != null)
    {
      // Focus applies a fixed focused state set; losing focus restores the view's current drawable
      // state.
      if (hasFocus)
        background.setState(ProgressTextView.FOCUSED_STATE_SET);
      else
        background.setState(this.view.getDrawableState());
    }
  }
}
