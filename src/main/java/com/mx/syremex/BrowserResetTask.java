/*
 * Runnable that, when run, toggles the gesture tip through the shared tip manager.
 */
package com.mx.syremex;

final class BrowserResetTask implements Runnable {
    final WindowCallbackAdapter outer;
    
    BrowserResetTask(WindowCallbackAdapter outer) {
        this.outer = outer;
    }
    
    @Override
    public void run() {
        GuideTipManager.getInstance().toggleGestureTip();
    }    
}
