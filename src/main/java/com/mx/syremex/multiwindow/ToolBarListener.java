/*
 * Handles the toolbar buttons. Primary notifies any listener of a new window, closes with code 6
 * and registers the skin callback; secondary acts only when a listener is set, telling it to close
 * all windows and then closing with code 5.
 */
package com.mx.syremex.multiwindow;

final class ToolBarListener implements ToolBarActionListener {

    final MultiWindowManager manager;


    @Override
    public final void onPrimary() {
        if (manager.listener != null) {
            manager.listener.onNewWindow();
        }
        manager.closeWindow(6, null);
        manager.registerSkinCallback();

    }


    @Override
    public final void onSecondary() {
        if (manager.listener != null) {
            manager.listener.onCloseAllWindows();
            manager.closeWindow(5, null);
        }

    }


    ToolBarListener(MultiWindowManager mw) {
        super();
        manager = mw;
    }
}
