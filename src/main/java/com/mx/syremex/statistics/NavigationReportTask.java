/*
 * Records the current quick dial count as the content of a type 9 web count event, so each
 * distinct count value gets its own counter row.
 */
package com.mx.syremex.statistics;

import com.mx.syremex.navigation.QuickDialDb;

final class NavigationReportTask implements Runnable {
  final StatisticsManager manager;

  NavigationReportTask(StatisticsManager statisticsManager) {
    this.manager = statisticsManager;
  }

  @Override
  public final void run() {
    StatisticsManager.getInstance().collectWebCount(9
            , "" + QuickDialDb.getQuickDialCount());
  }
}
