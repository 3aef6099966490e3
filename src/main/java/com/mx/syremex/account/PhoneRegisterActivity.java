/*
 * Phone sign-up screen: it fills a country spinner from a "code,name" string array, sends a
 * verification code to the phone with a countdown on the send button, and registers with phone,
 * password, country code and received code. ProfileApi callbacks drive the progress dialog, status
 * handling and the result returned to the caller. Commands 1 to 4 come from the toolbar and the
 * bound views.
 */
package com.mx.syremex.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.oblevia.Callback;
import com.mx.oblevia.ProfileApi;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.BrowserClientViewControl;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.widget.MxProgressDialog;
import com.mx.common.CredentialValidator;
import com.mx.braretro.MenuView;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxToolBar;

public class PhoneRegisterActivity extends MxActivity implements
		DialogInterface.OnCancelListener, Callback {

	private Button submitButton;
	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText passwordEdit;
	private SmsCountdownTimer smsCountdown;
	private CheckBox agreeCheckBox;
	private Spinner countrySpinner;
	/**
	 * Country code sent with the verification-code request and with the mobile registration.
	 */
	String countryCode;

	// Country entries are "code,name"; returns the code part of the given entry.
	static String getCountryCode(PhoneRegisterActivity activity, int index)
	{
		// Splits on the first comma and trims, so an entry "7 ,Land" gives "7"; an index outside
		// the array throws.
		return activity.getResources().getStringArray(2131689508)[index].split(",")[0].trim();
	}

	@Override
	protected void initMainMenu(MenuView menu)
	{
	}

	@Override
	protected void onCreateMxActivity(Bundle savedInstanceState)
	{
		// Registers this activity for ProfileApi callbacks before any request is made.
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
			this.progressDialog = new MxProgressDialog(this);
			this.progressDialog.setMessage(getResources().getString(2131559070));
			this.progressDialog.makeIndeterminate();
			this.progressDialog.setCancelable(true);
			// onCancel is empty, so cancelling only closes the dialog.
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
	public final void onMessage(String countryName)
	{
		String[] countries = getResources().getStringArray(2131689508);
		int i = 0;
		while (i < countries.length)
		{
			// Matches by substring on the whole "code,name" entry and selects the first hit; when
			// nothing matches in a non-empty array, the selection ends at index 0.
			if (countries[i].contains(countryName))
			{
				this.countrySpinner.setSelection(i);
				return;
			}
			this.countrySpinner.setSelection(0);
			i++;
		}
	}

	@Override
	public final void onPair(String account, String password)
	{
		// The caller receives the new credentials under "account" and "pwd", with RESULT_OK.
		Intent result = new Intent();
		result.putExtra("account", account);
		result.putExtra("pwd", password);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public final void onProgress(int progress)
	{
		switch (progress)
		{
		case 43:
			showDialog(0);
			return;
		case 44:
			// dismissDialog throws for a dialog that was never shown, so both the field and its
			// state are checked first.
			if ((this.progressDialog == null) || (!this.progressDialog.isShowing()))
				break;
			dismissDialog(0);
			return;
		}
	}

	@Override
	public final void onStatus(int status)
	{
		// Every status other than 57 stops a running countdown, which frees the send button again.
		if ((status != 57) && 
				(this.smsCountdown != null)) {
			this.smsCountdown.stop();
		}
		RegisterValidator.handleErrorCode(status, this);
	}

	@Override
	public boolean handleCommand(int code, View view) {
		Intent intent;
		switch (code) {
		case 2:
			int errorCode;
			boolean needSendMSG;
			String phone = phoneEdit.getText().toString().replace(" ", "");
			// Spaces are stripped first; only result 47 lets the code be requested, and any other
			// result goes through onStatus, which also stops the countdown.
			if ((errorCode = CredentialValidator.checkPhoneNumber(phone, "123")) == 47) {
				needSendMSG = true;
			} else {
				needSendMSG = false;
				onStatus(errorCode);
			}
			if (needSendMSG) {
				phone = phoneEdit.getText().toString().replace(" ", "");
				// Each request makes a new countdown bound to the send button and starts it before
				// the request goes out.
				this.smsCountdown = new SmsCountdownTimer(this, this.submitButton);
				this.smsCountdown.start();
				ProfileApi.getInstance().queryVerifyCode(phone, this.countryCode);
			}
			break;
		case 3:
			// Needs the agreement box; then phone, password and code, all with spaces removed,
			// must be non-empty, and the password must pass RegisterValidator before registration
			// starts.
			if (this.agreeCheckBox.isChecked()) {
				String account = phoneEdit.getText().toString().replace(" ",
						"");
				String password = passwordEdit.getText().toString()
						.replace(" ", "");
				String passwordVaild = codeEdit.getText().toString()
						.replace(" ", "");
				if ((TextUtils.isEmpty(account))
						|| (TextUtils.isEmpty(password))
						|| (TextUtils.isEmpty(passwordVaild))) {
					Toast.makeText(getApplicationContext(),
							2131559119,
							Toast.LENGTH_LONG).show();
					break;
				}
				if (!RegisterValidator.isValidPassword(password)) {
					Toast.makeText(getApplicationContext(),
							2131559068, Toast.LENGTH_LONG)
							.show();
					break;
				}
				((InputMethodManager) getSystemService("input_method"))
						.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);

				// Registers as "mobile" with the selected country code and the received
				// verification code.
				ProfileApi.getInstance().register(account, password, "mobile",
						this.countryCode, passwordVaild);
			} else {
				Toast.makeText(getApplicationContext(),
						2131559090, Toast.LENGTH_LONG)
						.show();
			}
			break;
		case 4:
			intent = new Intent("android.intent.action.VIEW");
			intent.setClass(this, MxBrowserActivity.class);
			// The country string decides which terms page opens in the in-app browser.
			if (BrowserConfig.getInstance().getCountry().contains("CN")) {
				intent.setData(Uri.parse(BrowserClientViewControl.HOME_URL));
			} else {
				intent.setData(Uri.parse("http://my.account.example/convention.html"));
			}
			intent.putExtra("appid", "com.mx.syremex.local");
			startActivity(intent);
			break;
		case 1:
			// Back goes back inside the current view while it has history, and closes the screen
			// otherwise.
			if (getViewManager().getCurrentView().canGoBack()) {
				getViewManager().getCurrentView().goBack();
			} else {
				finish();
			}
			break;
		}
		// Every command returns false.
		return false;
	}

	@Override
	protected void setupUI() {
		PhoneRegisterView regView = new PhoneRegisterView(this, this);
		// The view must be added before the findViewById calls below, which look up views from its
		// layout.
		getViewManager().addView(regView);
		this.submitButton = (Button) findViewById(2131493018);
		this.phoneEdit = (EditText) findViewById(2131493013);
		this.codeEdit = (EditText) findViewById(2131493019);
		this.passwordEdit = (EditText) findViewById(2131493014);
		this.agreeCheckBox = ((CheckBox) findViewById(2131493020));

		// The send button sends 2 (request a code), the submit view 3 (register) and the terms
		// link 4.
		bindClickEvent(2131493018, this.submitButton, 2, this);
		bindClickEvent(2131493022, findViewById(2131493022), 3, this);
		bindClickEvent(2131493021, findViewById(2131493021), 4, this);
		
		((TextView) findViewById(2131493021)).getPaint().setFlags(8);
		MxToolBar bar = (MxToolBar) View.inflate(this, 2130968731, null);
		// Toolbar button that sends 1, the back command.
		bar.addButton(1, 2130838232, this, getResources().getString(2131559414), 0.0F, getResources().getDimensionPixelSize(2131361956));
		if (BrowserConfig.deviceType.equals("tablet10")) {
			bar.setPadding(0, 0, getResources().getDimensionPixelSize(2131362164), getResources().getDimensionPixelSize(2131362165));
			bar.setBackgroundResource(2130838420);
		}
		setBottomContentView(bar);
		ProfileApi.getInstance().getCountryName();
		this.countrySpinner = ((Spinner) findViewById(2131493017));
		String[] countries = getResources().getStringArray(2131689508);
		String[] country = new String[countries.length];
		int i = 0;
		while (i < country.length) {
			// The spinner shows the name part of each entry; an entry with no comma throws here.
			country[i] = countries[i].split(",")[1];
			i++;
		}
		ArrayAdapter spinnerAdapter = new ArrayAdapter(this, 2130968605, country);
		spinnerAdapter.setDropDownViewResource(2130968662);
		this.countrySpinner.setAdapter(spinnerAdapter);

		// The country code used by requests is expected to follow this spinner's selection through
		// CountrySelectListener.
		this.countrySpinner.setOnItemSelectedListener(new CountrySelectListener(this));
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
