/*
 * Callback that receives the index of a newly selected tab.
 */
package com.mx.syremex.baseui;

interface TabSelectionListener
{
  public abstract void onTabSelected(int index);
}
