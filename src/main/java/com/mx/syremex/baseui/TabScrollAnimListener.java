package com.mx.syremex.baseui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class TabScrollAnimListener extends AnimatorListenerAdapter
{
  final TabPanel.TabWidget tabWidget;

  TabScrollAnimListener(TabPanel.TabWidget widget)
  {
    this.tabWidget = widget;
  }

  @Override
  public final void onAnimationEnd(Animator animator)
  {
    // The strip scrolls to its right end once the animation finishes.
    this.tabWidget.panel.scrollView.fullScroll(View.FOCUS_RIGHT);
  }
}
