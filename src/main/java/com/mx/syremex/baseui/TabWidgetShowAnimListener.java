/*
 * Keeps the multi-line tab title layout from taking clicks while an animation runs, turning
 * clickability off at its start and back on at its end. A cancelled animator still reports its
 * end, so clicks come back then too.
 */
package com.mx.syremex.baseui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.mx.syremex.R;

final class TabWidgetShowAnimListener extends AnimatorListenerAdapter
{
  final TabPanel.TabWidget tabWidget;

  TabWidgetShowAnimListener(TabPanel.TabWidget widget)
  {
    this.tabWidget = widget;
  }

  @Override
  public final void onAnimationEnd(Animator animator)
  {
    this.tabWidget.panel.rootView.findViewById(R.id.tab_title_multi_line_layout).setClickable(true);
  }

  @Override
  public final void onAnimationStart(Animator animator)
  {
    this.tabWidget.panel.rootView.findViewById(R.id.tab_title_multi_line_layout).setClickable(false);
  }
}
