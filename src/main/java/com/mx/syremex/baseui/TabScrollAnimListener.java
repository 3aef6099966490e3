package com.mx.syremex.baseui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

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
    // 66 is FOCUS_RIGHT, so the strip scrolls to its right end once the animation finishes.
    this.tabWidget.panel.scrollView.fullScroll(66);
  }
}
