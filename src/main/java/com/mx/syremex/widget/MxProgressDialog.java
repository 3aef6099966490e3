/*
 * Progress dialog built from a custom style and layout. The constructor looks up the progress bar
 * and the message view once, and the other methods work on those references. show2 is the one-call
 * path: it builds the dialog, sets the title, message, indeterminate mode and cancelability, then
 * shows the dialog and returns it.
 */
package com.mx.syremex.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.mx.syremex.R;

/**
 * 提示进度对话框
 */
public class MxProgressDialog extends Dialog{

	private android.widget.ProgressBar progressBar;
	private TextView messageView;
	private Context context;
	private CharSequence message;
	
	/**
	 * 构造
	 * @param context
	 */
	public MxProgressDialog(Context context){
		// The public constructor delegates to the private one, which does all the setup.
		this(context, (byte) 0);
	}
	
	private MxProgressDialog(Context context, byte unused){
		
		super(context,R.style.MxProgressDialog);
		this.context = context;
		
		setContentView(R.layout.mx_progress_dialog);
		progressBar = ((android.widget.ProgressBar) findViewById(R.id.progress));
		messageView = ((TextView) findViewById(R.id.message));
	}
	
	/**
	 * 显示提示信息
	 * @param message
	 */
	public final void setMessage(CharSequence message){
		this.message = message;
		// Requires the layout to contain the message id; otherwise messageView is null here.
		messageView.setText(this.message);
	}
	
	public final void makeIndeterminate(){
		
		// Guarded so that a layout without the progress id does not fail.
		if(progressBar != null){
			progressBar.setIndeterminate(true);
		}
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	public static MxProgressDialog show2(Context context,CharSequence title, 
			CharSequence message, boolean cancelable) {
		
		MxProgressDialog dialog = new MxProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.makeIndeterminate();
		dialog.setCancelable(cancelable);
		// Clears any cancel listener, so cancelling only dismisses the dialog.
		dialog.setOnCancelListener(null);
		
		dialog.show();
		return dialog;
	}
	
}
