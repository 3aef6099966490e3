package com.mx.syremex.navigation;

import com.mx.syremex.history.HistoryDatabase;
import com.mx.syremex.statistics.StatisticsLogger;

/**
 * Adds or removes one most-visited entry on the quick dial, then records the new state and tells
 * the fragment to reload.
 */
final class MostVisitedAddDeleteTask implements Runnable {

	final QuickDialMostVisitedFragment fragment;
	final int addToQuickAdd;
	final String url;
	final String title;
	
	MostVisitedAddDeleteTask(QuickDialMostVisitedFragment fragment, int addToQuickAdd,
			String url, String title) {
		super();
		this.fragment = fragment;
		this.addToQuickAdd = addToQuickAdd;
		this.url = url;
		this.title = title;
	}

	@Override
	public final void run() {
		long result = 0L;
		int addState = 0;

        // 1 means the url is already on the quick dial, so it is removed
        if(1 == addToQuickAdd)
        {
            addState = 0;
            QuickDialDb.deleteByUrl(url);
            fragment.handler.sendEmptyMessage(124);
            StatisticsLogger.getInstance();
            String logAction = "QuickDialMostVisitedFragment_delete_"+ title;
            StatisticsLogger.logEvent();
        }else
        {
            addState = 1;
            result = QuickDialDb.addQuickDial(title, url);
            // the insert result is passed on as the message code
            fragment.handler.sendEmptyMessage((int) result);
            StatisticsLogger.getInstance();
            String logAction = "QuickDialMostVisitedFragment_add_"+ title;
            StatisticsLogger.logEvent();
        }

        // addState follows the branch taken: 0 after a delete, 1 after an add. HistoryDatabase
        // gets it before the fragment reloads.
        HistoryDatabase.setAddToQuickAdd(url, addState);
        fragment.onMostVisitedChanged();
	}

}
