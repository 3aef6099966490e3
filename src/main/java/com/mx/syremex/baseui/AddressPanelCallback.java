/*
 * Declares the callbacks an address panel reports to, such as stop, reload, search, back, edit and
 * focus changes, on top of PathFlagListener.
 */
package com.mx.syremex.baseui;

import com.mx.syremex.PathFlagListener;

public abstract interface AddressPanelCallback extends PathFlagListener
{
  public abstract void onStop();

  public abstract void setAddressText(CharSequence text);

  public abstract void setFocusState(boolean hasFocus);

  public abstract void onSearch();

  public abstract void onBack();

  public abstract void onEdit();

  public abstract void onReload();
}
