package com.mx.syremex.multiwindow;

/**
 * Used by the deck entrance animation in DeckCallbacks.onDeckLayout.
 */
final class ResetAnimationListener extends com.b.a.c {

    final MultiWindowManager manager;


    @Override
    public final void b(com.b.a.a_2 animator) {

        super.b(animator);
        // Blocks captures from b() until a() allows them again.
        manager.captureDisabled = true;
    }


    @Override
    public final void a(com.b.a.a_2 animator) {

        super.a(animator);
        manager.captureDisabled = false;
    }


    ResetAnimationListener(MultiWindowManager mw) {

        super();
        manager = mw;
    }
}
