/*
 * Dismisses the soft keyboard tied to the fragment's input view whenever the attached view is
 * touched. It returns false, so the touch still goes on to the view's normal handling.
 */
package com.mx.syremex.navigation;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardOnTouchListener implements View.OnTouchListener {
    final QuickDialAddManuallyFragment fragment;

    HideKeyboardOnTouchListener(QuickDialAddManuallyFragment frag) {
        this.fragment = frag;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        ((InputMethodManager) this.fragment.getActivity().getSystemService("input_method"))
                .hideSoftInputFromWindow(this.fragment.inputView.getWindowToken(),
                        0);
        return false;
    }
}
