/*
 * Lets an object report whether it may be dismissed right now.
 */
package com.mx.syremex.baseui;

public abstract interface Dismissable
{
  public abstract boolean canDismiss();
}
