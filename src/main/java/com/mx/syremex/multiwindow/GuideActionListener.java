/*
 * Callbacks for the guide: one when it is dismissed and one when it is finished.
 */
package com.mx.syremex.multiwindow;

public interface GuideActionListener {

    public abstract void onDismiss();


    public abstract void onFinish();
}
