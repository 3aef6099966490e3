/*
 * Posted by DeckCallbacks 400 ms after a dismissal, to mark the active window again.
 */
package com.mx.syremex.multiwindow;

final class RelayoutRunnable implements Runnable {

    final DeckCallbacks owner;


    @Override
    public final void run() {

        owner.manager.markActiveWindow();
    }


    RelayoutRunnable(DeckCallbacks deckcallbacks) {

        owner = deckcallbacks;
    }
}
