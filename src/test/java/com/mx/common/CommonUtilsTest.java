/*
 * Exercises small helpers: preference writes that land in the default shared preferences, file
 * writes with numbered free names, URL extension parsing, credential status codes, and reflection
 * that reaches fields declared in a superclass.
 */
package com.mx.common;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void contextFormsWriteTheDefaultPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils.putLong(context, "pref_timestamp_of_reader_last_use", 42L);
        PreferenceUtils.putString(context, "cldd", "token");
        assertEquals(42L, PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("pref_timestamp_of_reader_last_use", 0));
        assertEquals("token", PreferenceManager.getDefaultSharedPreferences(context).getString("cldd", null));
    }

    @Test
    public void availablePathNumbersTakenNamesBeforeTheExtension() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File taken = new File(dir, "page.html");
        FileUtil.write("a", taken);
        FileUtil.write("b", new File(dir, "page(1).html"));
        assertEquals("a", FileUtil.read(taken));
        // page.html and page(1).html both exist, so the first free name is page(2).html, with the
        // number placed before the extension.
        assertEquals(new File(dir, "page(2).html").getPath(), FileUtil.getAvailablePath(taken.getPath()));
        assertEquals(".xml", UrlUtils.getFileExtension("http://h.example/a.b/quickdial.xml"));
        // A dot in a directory segment does not count, so a last segment without a dot yields an
        // empty extension.
        assertEquals("", UrlUtils.getFileExtension("http://h.example/a.b/list"));
    }

    @Test
    public void credentialChecksGiveTheStatusCodes() {
        // Each case fixes the status code the validator returns for that kind of input: a mail
        // address, an unrecognised account, a phone number with a short password, an empty number
        // and a number containing letters.
        assertEquals(47, CredentialValidator.checkCredentials("me@mail.example", "secret1"));
        assertEquals(55, CredentialValidator.checkCredentials("not an account", "secret1"));
        assertEquals(54, CredentialValidator.checkCredentials("86-13800000000", "123"));
        assertEquals(48, CredentialValidator.checkPhoneNumber("", "123"));
        assertEquals(49, CredentialValidator.checkPhoneNumber("12ab", "123"));
        // 0x80000100 has bits 8 and 31 set; the expected 8 is the lower of the two.
        assertEquals(8, CredentialValidator.bitIndex(0x80000100));
    }

    @Test
    public void fieldsAreFoundInSuperclasses() throws Exception {
        AlertDialog dialog = new AlertDialog.Builder(RuntimeEnvironment.getApplication()).create();
        // mShowing is declared on Dialog rather than AlertDialog, so the lookup has to climb into
        // superclasses.
        ReflectionUtil.setFieldValue(AlertDialog.class, dialog, "mShowing", true);
        assertEquals(Boolean.TRUE, ReflectionUtil.getField(AlertDialog.class, dialog, "mShowing"));
    }
}
