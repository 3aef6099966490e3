/*
 * Checks the mail registration screen's local checks and one server status message, with no server
 * running. The agreement check comes before the password length check, and status 42 is reported
 * as an existing account.
 */
package com.mx.syremex.account;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.EditText;

import com.mx.syremex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MailRegisterActivityTest {

    @Test
    public void registrationIsCheckedBeforeSendingAndServerStatusesAreTold() {
        MailRegisterActivity activity = Robolectric.setupActivity(MailRegisterActivity.class);
        ((EditText) activity.findViewById(R.id.register_account)).setText("bob@example.com");
        ((EditText) activity.findViewById(R.id.register_password)).setText("12345");
        activity.findViewById(R.id.register_submit).performClick();
        // The password is also short here, so this message shows that the agreement is checked
        // first.
        assertEquals(activity.getString(R.string.account_tips_agree_eula_first), ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.mail_agree_checkbox)).setChecked(true);
        activity.findViewById(R.id.register_submit).performClick();
        assertEquals(activity.getString(R.string.pwd_len_more_than_6), ShadowToast.getTextOfLatestToast());

        // onStatus is called directly, with no request sent.
        activity.onStatus(42);
        assertEquals(activity.getString(R.string.account_register_failed_account_exist),
                ShadowToast.getTextOfLatestToast());
    }
}
