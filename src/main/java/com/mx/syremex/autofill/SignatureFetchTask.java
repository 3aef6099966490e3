/*
 * Reads the signature file off the UI thread and, when it has content, hands the text to
 * SignatureParseTask through BackgroundExecutor.postTask; an empty result leaves the signature
 * keys untouched.
 */
package com.mx.syremex.autofill;

import android.text.TextUtils;

import com.mx.braretro.BackgroundExecutor;
import com.mx.common.FileUtil;

final class SignatureFetchTask implements Runnable {
    final AutoFill owner;

    SignatureFetchTask(AutoFill owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        String json = FileUtil.readFile(AutoFill.autoFillFile);
        if (!TextUtils.isEmpty(json)) {
            SignatureParseTask parseTask = new SignatureParseTask(this, json);
            BackgroundExecutor.getInstance();
            BackgroundExecutor.postTask(parseTask);
        }

    }
}
