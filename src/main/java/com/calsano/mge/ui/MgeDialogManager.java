/*
 * Builds and wires the account dialogs: login, registration, registration success, phone binding
 * with an SMS verify code, bind success and password change. Each dialog is a fresh AlertDialog
 * with a custom layout. Input is checked locally when a button is tapped; the values are then
 * written onto an MgeAccount, and a numbered MgeAccountTask with a listener goes to
 * MgeAccountManager over the shared RequestQueue. The listener either moves on to the next dialog
 * or notifies the caller, or it maps the reply's "info" string to a warning line in the same
 * dialog. Login and register link to each other, registration leads on to phone binding, and most
 * steps read and write the manager's one current account.
 */
package com.calsano.mge.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.calsano.mge.GameSettingsManager;
import com.calsano.mge.R;
import com.calsano.mge.account.MgeAccount;
import com.calsano.mge.account.MgeAccountListener;
import com.calsano.mge.account.MgeAccountManager;
import com.calsano.mge.account.MgeAccountTask;
import com.calsano.mge.utils.MDUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps no dialog state in fields: every show call builds a new dialog whose state lives in locals
 * captured by its click handlers, so repeated calls give independent dialogs.
 */
public class MgeDialogManager {
    /**
     * Every show method returns without doing anything when this is null; the constructor stores
     * whatever it is given without a check.
     */
    Context mContext;

    /**
     * Passed to every MgeAccountManager.runTask call, so all account requests from these dialogs
     * share one Volley queue.
     */
    RequestQueue mRequestQueue;

    /**
     * Minimum password length in characters, checked at registration and for the new password on
     * change; login only checks that the password is non-empty.
     */
    private static final int PASSWORD_MIN_LEN = 6;
    /**
     * Minimum account length in characters, checked only at registration; a seven-character name
     * such as "abc1234" is refused.
     */
    private static final int ACCOUNT_MIN_LEN = 8;

    public MgeDialogManager(Context context, RequestQueue requestQueue) {
        mContext = context;
        mRequestQueue = requestQueue;
    }

    /**
     * Accepts exactly eleven digits: a three-digit prefix of 13x, 15x with x any digit but 4, or
     * 18x, followed by eight more digits. For example "15012345678" matches, "15412345678" fails
     * on the prefix, and the ten-digit "1381234567" fails on length. The anchors rule out spaces,
     * a leading plus or a country code. The pattern is compiled again on every call.
     */
    public static boolean isPhoneNumber(String mobiles) {
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Compares the server's info string to a resource string ignoring case, shows the mapped
     * warning only on a match, and returns whether it did. Failure handlers call it once per info
     * value they know, so an info that matches none of them leaves the warning hidden, as the
     * click that sent the request left it.
     */
    public boolean showWarningIfNeeded(TextView textView, String info,
            int infoIdRes, int actualWarningRes) {
        boolean handled = false;
        if (mContext.getString(infoIdRes).equalsIgnoreCase(info)) {
            showWaring(textView, actualWarningRes);
            handled = true;
        }
        return handled;
    }

    /**
     * INVISIBLE rather than GONE keeps the warning's space in the layout, so the dialog does not
     * resize as warnings come and go.
     */
    final void hideWarning(TextView textView) {
        if (textView.isShown()) {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes the view visible if needed and always replaces its text, so a later warning overwrites
     * an earlier one in the same view.
     */
    final void
            showWaring(TextView textView, int warningRes) {
        if (!textView.isShown()) {
            textView.setVisibility(View.VISIBLE);
        }

        textView.setText(mContext.getString(warningRes));
    }

    /**
     * Opens the register dialog and at once asks the server for a temporary account id to pre-fill
     * the account field, which the user may still edit. The callback is handed on to the login
     * dialog when the user goes back, and it is notified here only after a successful
     * registration.
     */
    public void showRegisterDialog(final OnAccountChangeListener accountChangeListener) {
        if (mContext == null) {
            return;
        }

        // show is called before setContentView so the custom layout replaces the alert's own
        // content once its window exists. Clearing the two window flags lets the soft keyboard
        // appear for the edit texts. Every dialog in this class opens with the same sequence.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();

        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(R.layout.dialog_mge_register);

        final TextView back = (TextView) dialog.findViewById(R.id.back_to_login);
        final EditText accountText = (EditText) dialog.findViewById(R.id.mge_edit_text_account);
        final EditText passwordText = (EditText) dialog.findViewById(R.id.mge_edit_text_password);

        final TextView warning = (TextView) dialog.findViewById(R.id.mge_dialog_warning);

        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first so the two do not stack; the listener travels
                // along so that a login from there still reaches the caller.
                showLoginDialog(accountChangeListener);
            }
        });

        MgeAccountListener accountIdListener = new MgeAccountListener() {

            @Override
            public void onSuccess(JSONObject response) {
                // A reply without temp_id only logs the exception and leaves the field as it was.
                try {
                    accountText.setText(response.getString("temp_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject errorResponse) {
                // No warning on failure
            }

            @Override
            public void onError(Exception jsonException) {
                jsonException.printStackTrace();
            }
        };

        MgeAccountManager accManager = MgeAccountManager.getInstance(mContext);
        // 2: fetch a temporary account id
        MgeAccountTask accTask = new MgeAccountTask(2);
        // The request runs while the dialog is already open, so the field fills in when the reply
        // arrives, and on success it overwrites anything typed before then.
        accManager.runTask(accTask, accountIdListener, mRequestQueue);

        final Button register = (Button) dialog.findViewById(R.id.register);
        register.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears any earlier warning so only the result of this attempt is shown.
                hideWarning(warning);

                // Length checks run before anything is sent. The account check comes first, so
                // with both fields too short only the account warning appears.
                if (accountText.length() < ACCOUNT_MIN_LEN) {
                    showWaring(warning, R.string.mge_dialog_waring_account_too_short);
                    return;
                }

                if (passwordText.length() < PASSWORD_MIN_LEN) {
                    showWaring(warning, R.string.mge_dialog_waring_password_too_short);
                    return;
                }

                MgeAccountListener registerListener = new MgeAccountListener() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        // The caller is told first, then this dialog closes and the success dialog
                        // opens; that dialog reads the account name from the current account set
                        // below.
                        if (accountChangeListener != null) {
                            accountChangeListener.onAccountChanged();
                        }

                        dialog.dismiss();

                        showRegisterSuccessDialog();
                    }

                    @Override
                    public void onFailure(JSONObject errorResponse) {
                        // Only the account-exists reply gets a warning; other info values, or a
                        // reply with no info key, show nothing.
                        try {
                            String info = errorResponse.getString("info");
                            showWarningIfNeeded(warning, info, R.string.mge_dialog_info_account_exist,
                                    R.string.mge_dialog_waring_account_exist);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception jsonException) {
                        jsonException.printStackTrace();
                    }
                };

                // Registration writes into the manager's current account rather than a new one;
                // with no current account the tap does nothing and shows no warning.
                MgeAccount account = MgeAccountManager.getCurrentAccount();
                if (account == null) {
                    return;
                }
                account.setAccount(accountText.getText().toString());
                // Only the MDUtils.shaString result of the typed password is stored on the
                // account.
                account.setPassword(MDUtils.shaString(passwordText.getText()
                        .toString()));

                MgeAccountManager accManager = MgeAccountManager.getInstance(mContext);
                // 3: register the account
                MgeAccountTask accTask = new MgeAccountTask(3);
                accManager.runTask(accTask, registerListener, mRequestQueue);
            }
        });
    }

    /**
     * Shows the current account's name in the mge_dialog_account_id format and offers to go on to
     * phone binding. With no current account no dialog appears.
     */
    final void showRegisterSuccessDialog() {
        if (mContext == null) {
            return;
        }

        MgeAccount account = MgeAccountManager.getCurrentAccount();
        if (account == null) {
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();

        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(R.layout.dialog_mge_register_success);

        TextView accountIdView = (TextView) dialog.findViewById(R.id.account_id);
        accountIdView.setText(String.format(
                mContext.getString(R.string.mge_dialog_account_id),
                account.getAccount()));

        final Button bind = (Button) dialog.findViewById(R.id.bind);
        bind.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // showBindPhoneDialog checks the account again and goes straight to the bind
                // success dialog when a mobile is already set.
                showBindPhoneDialog();
            }
        });
    }

    /**
     * With no current account this shows a toast, and with a mobile already on the account it goes
     * straight to the success dialog. Otherwise the user first asks for a verify code for a
     * number, then submits the number and the code together to bind.
     */
    public void showBindPhoneDialog() {
        if (mContext == null) {
            return;
        }

        MgeAccount account = MgeAccountManager.getCurrentAccount();
        if (account == null) {
            Toast.makeText(mContext, R.string.mge_error_no_account, Toast.LENGTH_LONG).show();
            return;
        }

        if (!TextUtils.isEmpty(account.getMobile())) {
            showBindPhoneSuccessDialog();
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();

        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(R.layout.dialog_mge_bind_phone);

        final EditText phoneText = (EditText) dialog.findViewById(R.id.mge_edit_text_phone_number);
        final EditText verifyCodeText = (EditText) dialog.findViewById(R.id.mge_edit_text_verify_code);
        final TextView warning = (TextView) dialog.findViewById(R.id.mge_dialog_warning);

        final Button getVerifyCodeButton = (Button) dialog.findViewById(R.id.get_verify_code);
        // One timer per dialog, shared by the verify-code button and its failure callback: 60000
        // ms in 1000 ms steps counts about sixty seconds down on the button label.
        final OneMinCountDownTimer timer = new OneMinCountDownTimer(60000, 1000, getVerifyCodeButton);

        getVerifyCodeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideWarning(warning);

                String mobile = phoneText.getText().toString();
                // The number is checked locally first. An invalid one only shows a warning and
                // sends nothing, so the button stays clickable.
                if (isPhoneNumber(mobile)) {
                    final MgeAccount account = MgeAccountManager.getCurrentAccount();
                    // The mobile goes onto the shared current account before the request runs and
                    // is cleared again in each callback, so a number used only to ask for a code
                    // does not stay on the account.
                    account.setMobile(mobile);

                    MgeAccountListener registerListener = new MgeAccountListener() {

                        @Override
                        public void onSuccess(JSONObject response) {
                            // If the mobile stayed set, the next showBindPhoneDialog call would
                            // treat the account as already bound. The timer keeps running, so the
                            // button stays locked.
                            account.setMobile("");
                            showWaring(warning, R.string.mge_dialog_waring_sms_sent);
                        }

                        @Override
                        public void onFailure(JSONObject errorResponse) {
                            account.setMobile("");
                            // cancel stops further ticks, and calling onFinish directly re-enables
                            // the button and restores its label at once, so the user can retry
                            // without waiting out the minute.
                            timer.cancel();
                            timer.onFinish();

                            try {
                                String info = errorResponse.getString("info");
                                // Only a mobile-exists reply shows a warning here; the label is
                                // set once more when it matched.
                                if (showWarningIfNeeded(warning, info, R.string.mge_dialog_info_mobile_exist,
                                        R.string.mge_dialog_waring_mobile_exist)) {
                                    getVerifyCodeButton.setText(R.string.mge_dialog_button_get_verify_code);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Exception jsonException) {
                            account.setMobile("");
                            jsonException.printStackTrace();
                        }
                    };

                    MgeAccountManager accManager = MgeAccountManager.getInstance(mContext);
                    // 4: request an SMS verify code
                    MgeAccountTask accTask = new MgeAccountTask(4);
                    accManager.runTask(accTask, registerListener, mRequestQueue);

                    // The button is locked as soon as the request is queued, not when it succeeds,
                    // so repeated taps cannot send several requests. Only onFinish unlocks it,
                    // either at the end of the minute or after a failure.
                    getVerifyCodeButton.setClickable(false);
                    timer.start();
                } else {
                    showWaring(warning, R.string.mge_dialog_waring_wrong_phone_number);
                }
            }
        });

        final Button bind = (Button) dialog.findViewById(R.id.bind);
        bind.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideWarning(warning);

                String mobile = phoneText.getText().toString();
                // Binding needs a valid number and a non-empty code. The number is checked first,
                // so a bad number gets the phone warning even when the code is also empty.
                if (isPhoneNumber(mobile)) {
                    String verifyCode = verifyCodeText.getText().toString();
                    if (TextUtils.isEmpty(verifyCode)) {
                        showWaring(warning, R.string.mge_dialog_waring_empty_verify_code);
                        return;
                    }

                    final MgeAccount account = MgeAccountManager.getCurrentAccount();

                    // Both values go onto the current account before task 5 runs. On success the
                    // mobile is left set, and that is what the success dialog shows and what makes
                    // later showBindPhoneDialog calls skip straight to it.
                    account.setVerify_code(verifyCode);
                    account.setMobile(mobile);

                    MgeAccountListener registerListener = new MgeAccountListener() {

                        @Override
                        public void onSuccess(JSONObject response) {
                            dialog.dismiss();

                            showBindPhoneSuccessDialog();
                        }

                        @Override
                        public void onFailure(JSONObject errorResponse) {
                            // On failure the mobile is cleared so the account is not seen as
                            // bound; the verify code stays set. Two info values are checked:
                            // number already taken and wrong verify code.
                            account.setMobile("");
                            try {
                                String info = errorResponse.getString("info");
                                showWarningIfNeeded(warning, info, R.string.mge_dialog_info_mobile_exist,
                                        R.string.mge_dialog_waring_mobile_exist);
                                showWarningIfNeeded(warning, info, R.string.mge_dialog_info_verify_code_error,
                                        R.string.mge_dialog_waring_wrong_verify_number);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Exception jsonException) {
                            account.setMobile("");
                            jsonException.printStackTrace();
                        }
                    };

                    MgeAccountManager accManager = MgeAccountManager.getInstance(mContext);
                    // 5: bind the phone number
                    MgeAccountTask accTask = new MgeAccountTask(5);
                    accManager.runTask(accTask, registerListener, mRequestQueue);
                } else {
                    showWaring(warning, R.string.mge_dialog_waring_wrong_phone_number);
                }
            }
        });
    }

    /**
     * Shows the account name, the mobile and a fixed status line from the current account. Each is
     * a black label followed by a green value, rendered by Html.fromHtml.
     */
    public void showBindPhoneSuccessDialog() {
        if (mContext == null) {
            return;
        }

        MgeAccount account = MgeAccountManager.getCurrentAccount();

        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();

        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(R.layout.dialog_mge_bind_phone_success);

        TextView accountIdView = (TextView) dialog.findViewById(R.id.account_id);
        TextView phoneNumberView = (TextView) dialog.findViewById(R.id.phone_number);
        TextView accountStatusView = (TextView) dialog.findViewById(R.id.account_status);

        // Label and value sit in separate font tags so only the value takes the green colour.
        String accountId = "<font color='black'>您的帐号：</font>"
                + "<font color='#0db143'>" + account.getAccount() + "</font>";

        String phoneNumber = "<font color='black'>手机号码：</font>"
                + "<font color='#0db143'>" + account.getMobile() + "</font>";

        String accountStatus = "<font color='black'>使用状态：</font>"
                + "<font color='#0db143'>已绑定成功</font>";

        accountIdView.setText(Html.fromHtml(accountId));
        phoneNumberView.setText(Html.fromHtml(phoneNumber));
        accountStatusView.setText(Html.fromHtml(accountStatus));
    }

    /**
     * Lets the user type or pick a remembered account and log in. A successful login notifies the
     * caller and closes the dialog, and the auto-register link switches to the register dialog
     * with the same callback.
     */
    public void showLoginDialog(final OnAccountChangeListener accountChangeListener) {
        if (mContext == null) {
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();

        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(R.layout.dialog_mge_login);

        GameSettingsManager settingsManager = GameSettingsManager.getInstance();
        List<String> accountList = new ArrayList<String>(settingsManager.getAccountList());
        // A copy keeps the "guest" entry out of the suggestions only. List.remove(Object) drops only its first
        // occurrence.
        accountList.remove("guest");

        final AutoCompleteTextView accountInput =
                (AutoCompleteTextView) dialog.findViewById(R.id.mge_edit_text_account);
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(
                        mContext,
                        android.R.layout.simple_dropdown_item_1line,
                        accountList);
        ImageButton dropDown = (ImageButton)dialog.findViewById(R.id.drop_down);
        accountInput.setAdapter(adapter);
        // The drop-down button is made visible and wired only when there is something to suggest;
        // with an empty list the layout's own visibility stands.
        if (!accountList.isEmpty()) {
            dropDown.setVisibility(View.VISIBLE);
            dropDown.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    accountInput.showDropDown();
                }
            });
        }

        final EditText passwordText = (EditText) dialog.findViewById(R.id.mge_edit_text_password);

        final TextView warning = (TextView) dialog.findViewById(R.id.mge_dialog_warning);

        final TextView autoRegister = (TextView) dialog.findViewById(R.id.auto_register);
        autoRegister.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showRegisterDialog(accountChangeListener);
            }
        });

        final Button login = (Button) dialog.findViewById(R.id.login);
        login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideWarning(warning);

                // Login builds a new MgeAccount instead of reusing the current one. Empty fields
                // are refused before anything is sent, the account field first.
                MgeAccount account = new MgeAccount(mContext);
                String accountStr = accountInput.getText().toString();
                String passwordStr = passwordText.getText().toString();
                if (TextUtils.isEmpty(accountStr)) {
                    showWaring(warning, R.string.mge_dialog_waring_empty_account);
                    return;
                }

                if (TextUtils.isEmpty(passwordStr)) {
                    showWaring(warning, R.string.mge_dialog_waring_empty_password);
                    return;
                }

                account.setAccount(accountStr);
                account.setPassword(MDUtils.shaString(passwordStr));

                MgeAccountManager accManager = MgeAccountManager.getInstance(mContext);
                // The new account becomes the manager's current account before task 1 runs, that
                // is, before the server has accepted it.
                accManager.setAccount(account);
                MgeAccountListener loginListener = new MgeAccountListener() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (accountChangeListener != null) {
                            accountChangeListener.onAccountChanged();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(JSONObject errorResponse) {
                        // Only a wrong-account reply produces a warning; any other failure leaves
                        // the dialog silent.
                        try {
                            String info = errorResponse.getString("info");
                            showWarningIfNeeded(warning, info, R.string.mge_dialog_info_wrong_account,
                                    R.string.mge_dialog_waring_wrong_account);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception jsonException) {
                        jsonException.printStackTrace();
                    }
                };

                // 1: log in
                accManager.runTask(new MgeAccountTask(1),
                        loginListener, mRequestQueue);
            }
        });
    }

    /**
     * Changes the current account's password. The dialog stays open afterwards and reports success
     * or failure in its warning line.
     */
    public void showChangePasswordDialog() {
        if (mContext == null) {
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();

        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(R.layout.dialog_mge_change_password);

        final EditText oldPasswordText = (EditText) dialog.findViewById(R.id.mge_edit_text_old_password);
        final EditText newPasswordText = (EditText) dialog.findViewById(R.id.mge_edit_text_new_password);
        final EditText confirmText = (EditText) dialog.findViewById(R.id.mge_edit_text_new_password_comfirm);
        final TextView warning = (TextView) dialog.findViewById(R.id.mge_dialog_warning);

        final Button change = (Button) dialog.findViewById(R.id.change_password);
        change.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideWarning(warning);

                // Without a current account the tap does nothing at all.
                MgeAccount account = MgeAccountManager.getCurrentAccount();
                if (account == null) {
                    return;
                }

                String oldPassword = oldPasswordText.getText().toString();
                String newPassword = newPasswordText.getText().toString();
                String confirmPassword = confirmText.getText().toString();

                // Checks run in this order and the first failure wins: any empty field, new equal
                // to old, new not matching confirm, then new too short. With old "xyz789" and new
                // and confirm both "abc", the first checks pass and the length check reports too
                // short. When new equals old, the equal warning shows even if the new password is
                // also too short.
                if (TextUtils.isEmpty(oldPassword)) {
                    showWaring(warning, R.string.mge_dialog_waring_empty_password);
                    return;
                }

                if (TextUtils.isEmpty(newPassword)) {
                    showWaring(warning, R.string.mge_dialog_waring_empty_password);
                    return;
                }

                if (TextUtils.isEmpty(confirmPassword)) {
                    showWaring(warning, R.string.mge_dialog_waring_empty_password);
                    return;
                }

                if (newPassword.equals(oldPassword)) {
                    showWaring(warning, R.string.mge_dialog_waring_new_password_eqauls_old);
                    return;
                }

                if (!newPassword.equals(confirmPassword)) {
                    showWaring(warning, R.string.mge_dialog_waring_new_password_not_match);
                    return;
                }

                // newPasswordText.length() counts the characters of the same text as newPassword,
                // so six characters pass and five fail.
                if (newPasswordText.length() < PASSWORD_MIN_LEN) {
                    showWaring(warning, R.string.mge_dialog_waring_password_too_short);
                    return;
                }

                // The current account's password field now holds the MDUtils.shaString result of
                // the old password and new_password holds that of the new one, the same function
                // used at login and registration.
                account.setPassword(MDUtils.shaString(oldPassword));
                account.setNew_password(MDUtils.shaString(newPassword));

                MgeAccountListener registerListener = new MgeAccountListener() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        // Success reuses the warning view as the message line, and the dialog is
                        // left open.
                        showWaring(warning, R.string.mge_dialog_waring_change_password_succeed);
                    }

                    @Override
                    public void onFailure(JSONObject errorResponse) {
                        try {
                            // Two info values map to warnings: a wrong-account reply shows as a
                            // failed change, and an update error shows as a wrong old password.
                            String info = errorResponse.getString("info");
                            showWarningIfNeeded(warning, info, R.string.mge_dialog_info_wrong_account,
                                    R.string.mge_dialog_waring_change_password_failed);
                            showWarningIfNeeded(warning, info, R.string.mge_dialog_info_update_error,
                                    R.string.mge_dialog_waring_wrong_old_password);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception jsonException) {
                        jsonException.printStackTrace();
                    }
                };

                MgeAccountManager accManager = MgeAccountManager.getInstance(mContext);
                // 6: update the password
                MgeAccountTask accTask = new MgeAccountTask(6);
                accManager.runTask(accTask, registerListener, mRequestQueue);
            }
        });
    }

    // Counts down on the verify code button and makes it clickable again when done.
    class OneMinCountDownTimer extends CountDownTimer {
        /**
         * The button whose label shows the seconds left and whose clickable state the timer
         * restores.
         */
        private final Button mButton;

        OneMinCountDownTimer(long millisInFuture, long countDownInterval, Button button) {
            super(millisInFuture, countDownInterval);
            mButton = button;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: 45300 ms shows "45".
            mButton.setText(String.valueOf(millisUntilFinished / 1000));
        }

        /**
         * Called by CountDownTimer when time runs out, and also directly by the verify-code
         * failure callback after cancel. Either way it only restores clickability and the label.
         */
        @Override
        public void onFinish() {
            mButton.setClickable(true);
            mButton.setText(R.string.mge_dialog_button_get_verify_code);
        }
    }
}
