/*
 * Turns registration and login results into toasts and checks password length. A fixed table maps
 * server status codes to message strings. handleErrorCode looks a status up in it,
 * handleLoginResult picks between two fixed messages, and isValidPassword stands alone.
 */
package com.mx.syremex.account;

import android.app.Activity;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.mx.syremex.R;

/**
 * Password rule and the messages for the registration and login status codes.
 */
final class RegisterValidator {
    /**
     * Keyed by status code; the value is the string resource shown for it.
     */
    private static final SparseIntArray MESSAGES = new SparseIntArray();

    static {
        MESSAGES.put(15, R.string.network_unavailable);
        MESSAGES.put(40, R.string.account_register_welcome);
        MESSAGES.put(41, R.string.account_register_failed);
        MESSAGES.put(42, R.string.account_register_failed_account_exist);
        MESSAGES.put(48, R.string.account_login_failed_params);
        MESSAGES.put(49, R.string.account_login_failed_phone_number);
        MESSAGES.put(50, R.string.account_login_failed_code_phone_exist);
        MESSAGES.put(51, R.string.account_login_failed_limit_times);
        MESSAGES.put(52, R.string.account_login_failed_system);
        MESSAGES.put(53, R.string.account_register_failed_verifycode);
        MESSAGES.put(54, R.string.pwd_len_more_than_6);
        MESSAGES.put(55, R.string.account_no_email_username);
        MESSAGES.put(56, R.string.account_login_failed_send);
        MESSAGES.put(57, R.string.account_login_verify_code_send);
        MESSAGES.put(58, R.string.account_register_verifycode_not_support_country);
        // Codes 58 and 59 share one message.
        MESSAGES.put(59, R.string.account_register_verifycode_not_support_country);
        MESSAGES.put(60, R.string.account_register_verifycode_expired);
    }

    static void handleErrorCode(int status, Activity activity) {
        // SparseIntArray.get returns 0 for a code with no entry, for example 43, so unknown codes
        // show nothing.
        int message = MESSAGES.get(status);
        if (message != 0) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    static boolean isValidPassword(String password) {
        // The bounds are inclusive, so 6 and 20 characters pass while 5 or 21 fail; a null
        // password throws.
        return password.length() >= 6 && password.length() <= 20;
    }

    /**
     * Login statuses: 1 signed in, 0 refused, anything else no reply.
     */
    static void handleLoginResult(int status, AccountActivity activity) {
        // A successful login shows no toast.
        if (status != 1) {
            Toast.makeText(activity, status == 0 ? R.string.account_login_refused : R.string.settings_network_error,
                    Toast.LENGTH_LONG).show();
        }
    }
}
