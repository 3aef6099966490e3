package com.mx.syremex.baseui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

/**
 * Find-in-page bar for systems without the WebView's own: an input laid over the activity whose
 * text is searched in the attached WebView as it changes.
 */
public class MxSearchBox implements TextWatcher {
    private final EditText input;
    private WebView webView;

    public MxSearchBox(Activity activity) {
        input = new EditText(activity);
        input.setSingleLine();
        input.addTextChangedListener(this);
        activity.addContentView(input, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void attachWebView(WebView view) {
        webView = view;
    }

    public void setSearchText(String text) {
        input.setText(text);
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (webView != null) {
            webView.findAllAsync(text.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
