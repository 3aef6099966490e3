/*
 * Runnable that calls notifyDataSetChanged on the reader view's adapter; ReaderDragListener posts
 * it 100 ms after an item moves.
 */
package com.mx.syremex.navigation.reader;

/**
 * 异步通知adpater数据变更
 * 
 */
final class ReaderAdapterNotifier implements Runnable {

	ReaderAdapterNotifier(ReaderDragListener dragListener) {
		this.listener = dragListener;
	}

	@Override
	public void run() {
		listener.view.adapter.notifyDataSetChanged();
	}

    final ReaderDragListener	listener;

}
