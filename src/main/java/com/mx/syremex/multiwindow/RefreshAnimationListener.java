package com.mx.syremex.multiwindow;

final class RefreshAnimationListener extends com.b.a.c {

    final MultiWindowManager manager;


    @Override
    public final void a(com.b.a.a_2 animator) {

        // Hands over to onRefreshEnd. This listener never clears captureDisabled itself.
        MultiWindowManager.onRefreshEnd(manager);
    }


    @Override
    public final void b(com.b.a.a_2 animator) {

        super.b(animator);
        manager.captureDisabled = true;
    }


	RefreshAnimationListener(MultiWindowManager mw) {

        super();
        manager = mw;
    }
}
