/*
 * Callbacks for the toolbar's two buttons, primary and secondary.
 */
package com.mx.syremex.multiwindow;

public interface ToolBarActionListener {

    public abstract void onPrimary();


    public abstract void onSecondary();
}
