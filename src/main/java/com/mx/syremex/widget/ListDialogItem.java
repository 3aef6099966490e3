package com.mx.syremex.widget;

import android.content.DialogInterface;
import android.widget.ListAdapter;

/**
 * 列表对话框项
 */
public final class ListDialogItem {

	/**
	 * 异接适配器
	 */
	private ListAdapter adapter;
	
	/**
	 * 对话框项序号
	 */
	private int which;
	
	/**
	 * 事件参听器
	 */
	private DialogInterface.OnClickListener listener;
	
	/**
	 * 构造
	 * @param adapter 异接适配器
	 * @param which 对话框项序号
	 * @param listener 事件参听器
	 */
	public ListDialogItem(ListAdapter adapter, int which,
			DialogInterface.OnClickListener listener) {

		// Nothing in this class changes these fields after construction. Null adapter or listener
		// values are kept as given.
		this.adapter = adapter;
		this.which = which;
		this.listener = listener;
	}

	/**
	 * 获得异接适配器
	 * @return 异接适配器
	 */
	public final ListAdapter getAdapter() {
		
		return adapter;
	}

	/**
	 * 获得对话框项序号
	 * @return 对话框项序号
	 */
	public final int getWhich() {
		
		return which;
	}

	/**
	 * 获得事件参听器
	 * @return 事件参听器
	 */
	public final DialogInterface.OnClickListener getListener() {
		
		return listener;
	}
}
