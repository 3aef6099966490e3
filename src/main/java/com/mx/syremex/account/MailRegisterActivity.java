/*
 * Email sign-up screen: it checks the agreement box, the account and the password, then calls
 * ProfileApi.register. As the ProfileApi listener it shows or hides a progress dialog on progress
 * codes, forwards status codes to RegisterValidator and returns the new account and password to
 * its caller when a pair arrives.
 */
package com.mx.syremex.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.oblevia.Callback;
import com.mx.oblevia.ProfileApi;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.BrowserClientViewControl;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.widget.MxProgressDialog;
import com.mx.common.UrlUtils;
import com.mx.braretro.MenuView;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxToolBar;

public class MailRegisterActivity extends MxActivity implements
		DialogInterface.OnCancelListener, Callback {

	private CheckBox agreeCheckBox;

	@Override
	protected void initMainMenu(MenuView menu)
	{
	}

	@Override
	protected void onCreateMxActivity(Bundle savedInstanceState)
	{
		// Registers this activity for ProfileApi callbacks before any command can start a
		// registration.
		ProfileApi.getInstance().setListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Only id 0 builds a dialog; any other id returns null.
		Dialog dialog = null;
		switch (id)
		{
		case 0:
			// Kept in a field so onProgress can check whether it is showing.
			this.progressDialog = new MxProgressDialog(this);
			this.progressDialog.setMessage(getResources().getString(2131559070));
			this.progressDialog.makeIndeterminate();
			this.progressDialog.setCancelable(true);
			// onCancel is empty, so cancelling only closes the dialog and leaves the request
			// running.
			this.progressDialog.setOnCancelListener(this);
			dialog = this.progressDialog;
		}
		return dialog;
	}

	MxProgressDialog progressDialog;

	@Override
	public void onCancel(DialogInterface dialog)
	{
	}

	@Override
	public final void onMessage(String text)
	{
	}

	@Override
	public final void onPair(String account, String password)
	{
		// The caller receives the new credentials under the extras "account" and "pwd", with
		// RESULT_OK.
		Intent result = new Intent();
		result.putExtra("account", account);
		result.putExtra("pwd", password);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public final void onProgress(int progress)
	{
		// Code 43 shows the progress dialog and 44 hides it; other codes are ignored.
		switch (progress)
		{
		case 43:
			showDialog(0);
			return;
		case 44:
			// dismissDialog throws for a dialog that was never shown, so the field is checked
			// first.
			if ((this.progressDialog == null) || (!this.progressDialog.isShowing()))
				break;
			dismissDialog(0);
			return;
		}
	}

	@Override
	public final void onStatus(int status)
	{
		RegisterValidator.handleErrorCode(status, this);
	}

	@Override
	public boolean handleCommand(int code, View view) {
		Intent intent;
		// Every branch returns false.
		switch (code) {
		case 32770:
			// Checks run in order: agreement box, then account format, then password; the first
			// that fails shows its toast and stops.
			if (this.agreeCheckBox.isChecked()) {
				EditText accountEdit = (EditText) findViewById(2131493013);
				EditText passwordEdit = (EditText) findViewById(2131493014);
				String account = accountEdit.getText().toString().trim();
				String password = null;
				if (UrlUtils.isValidAccount(account)) {
					password = passwordEdit.getText().toString().trim();
					if (RegisterValidator.isValidPassword(password)) {
						((InputMethodManager) getSystemService("input_method"))
								.hideSoftInputFromWindow(
										accountEdit.getWindowToken(), 0);
						// Hides the soft keyboard, then starts the email registration; the outcome
						// arrives through onProgress, onStatus and onPair.
						ProfileApi.getInstance().register(account, password, "email");
					} else {
						Toast.makeText(getApplicationContext(),
								getString(2131559068),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							getString(2131559118),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						2131559090, Toast.LENGTH_LONG)
						.show();
			}
			return false;
		case 32769:
			finish();
			return false;
		case 32771:
			intent = new Intent("android.intent.action.VIEW");
			intent.setClass(this, MxBrowserActivity.class);
			// The country string decides which terms page opens; it opens in the in-app browser,
			// not an outside app.
			if (BrowserConfig.getInstance().getCountry().contains("CN")) {
				intent
						.setData(Uri
								.parse(BrowserClientViewControl.HOME_URL));
			} else {
				intent
						.setData(Uri
								.parse("http://my.account.example/convention.html"));
			}
			intent.putExtra("appid", "com.mx.syremex.local");
			startActivity(intent);
			return false;
		default:
			return false;
		}
	}

	@Override
	protected void setupUI() {
		// The view must be added before the findViewById calls below, which look up views from its
		// layout.
		getViewManager().addView(new MailRegisterView(
				this, this));

		this.agreeCheckBox = ((CheckBox) findViewById(2131493015));

		// Binds the submit view to command 32770 and the terms link to 32771, both handled by
		// handleCommand.
		bindClickEvent(2131493006, findViewById(2131493006), 32770, this);
		bindClickEvent(2131493016, findViewById(2131493016), 32771, this);
		
		((TextView) findViewById(2131493016)).getPaint()
				.setFlags(8);
		MxToolBar bar = (MxToolBar) View.inflate(this, 2130968731, null);
		// Adds a toolbar button that sends 32769, which closes the screen.
		bar.addButton(32769, 2130838232, this, getResources().getString(2131559414), 0.0F, getResources().getDimensionPixelSize(2131361956));
		if (BrowserConfig.deviceType.equals("tablet10")) {
			bar.setPadding(0, 0, getResources().getDimensionPixelSize(2131362164), getResources().getDimensionPixelSize(2131362165));
			bar.setBackgroundResource(2130838420);
		}
		setBottomContentView(bar);

	}

	@Override
	protected void setupWindowSize() {
		// Only the tablet10 device type gets a fixed window width and height.
		if (BrowserConfig.deviceType.equals("tablet10")) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.width = ((int) getResources().getDimension(2131362499));
			params.height = ((int) getResources().getDimension(2131362500));
		}
	}
}
