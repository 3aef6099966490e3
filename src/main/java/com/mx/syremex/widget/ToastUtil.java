package com.mx.syremex.widget;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

	/** 复用的Toast */
	private static Toast toast;

	/**
	 * 获取复用的提示条
	 * 
	 * @param context
	 *            跨视图基类
	 * @param text
	 *            要显示的文本
	 * @param duration
	 *            时长:Toast.LENGTH_SHORT or Toast.LENGTH_LONG
	 */
	public static Toast showToast(final Context context, final CharSequence text, final int duration) {

		// One shared toast is created from the application context, and later calls only replace
		// its text and duration. The toast is returned without being shown, so the caller must
		// call show().
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), text,
					duration);
		} else {
			toast.setText(text);
			toast.setDuration(duration);
		}

		return toast;
	}

	/**
	 * 获取复用的提示条
	 * 
	 * @param context
	 *            跨视图基类
	 * @param stringId
	 *            要显示的字符串资源ID
	 */
	public static Toast showToast(final Context context, final int stringId) {
		// Resolves the resource text and uses the short duration.
		return showToast(context, context.getResources().getText(stringId),
				Toast.LENGTH_SHORT);
	}

}
