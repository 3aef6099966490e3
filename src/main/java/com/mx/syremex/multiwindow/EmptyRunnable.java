/*
 * Runnable that does nothing when run; it only keeps a reference to the manager.
 */
package com.mx.syremex.multiwindow;

final class EmptyRunnable implements Runnable {

    final MultiWindowManager manager;


    @Override
    public final void run() {

    }


    EmptyRunnable(MultiWindowManager mw) {

        manager = mw;
    }
}
