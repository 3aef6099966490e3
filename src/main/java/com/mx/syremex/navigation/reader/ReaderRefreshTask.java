/*
 * Runnable that calls refreshView on the reader view; ReaderDeleteClickListener posts it 350 ms
 * after a delete.
 */
package com.mx.syremex.navigation.reader;

/**
 * 刷新整个Reader View
 * 
 */
final class ReaderRefreshTask implements Runnable {
	ReaderRefreshTask(ReaderDeleteClickListener _this) {
		this.listener = _this;
	}

	@Override
	public void run() {
		listener.adapter.view.refreshView();
	}

    final ReaderDeleteClickListener	listener;
}
