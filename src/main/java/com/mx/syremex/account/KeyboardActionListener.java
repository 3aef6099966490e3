/*
 * Callback for integer keyboard events; ScrollOnKeyboardListener acts only on code 3.
 */
package com.mx.syremex.account;

public abstract interface KeyboardActionListener
{
  public abstract void onKeyboardAction(int code);
}
