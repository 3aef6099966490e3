package com.mx.syremex.multiwindow;

final class PanelAnimationListener extends com.b.a.c {

    final MultiWindowManager manager;


    @Override
    public final void a(com.b.a.a_2 animator) {
        // Message 3 makes the handler call hide(). After that, captures may run again.
        manager.handler.sendEmptyMessage(3);
        manager.captureDisabled = false;
    }


    @Override
    public final void b(com.b.a.a_2 animator) {
        super.b(animator);
        // Blocks captures until a() clears the flag.
        manager.captureDisabled = true;
    }


    PanelAnimationListener(MultiWindowManager mw) {
        super();
        manager = mw;
    }
}
