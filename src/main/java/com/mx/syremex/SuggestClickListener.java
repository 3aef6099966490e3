/*
 * Click handler for one hotword tag; it picks an address and passes it to the adapter's
 * SuggestionSelectListener, if one is set.
 */
package com.mx.syremex;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.mx.syremex.statistics.AnalyticsTracker;

final class SuggestClickListener implements View.OnClickListener {
    final SearchSuggestAdapter adapter;
    final String word;
    final int position;
    final String secondary;
    final String fallbackUrl;

    SuggestClickListener(SearchSuggestAdapter adapter, String word, int position, String secondary, String fallbackUrl) {
        this.adapter = adapter;
        this.word = word;
        this.position = position;
        this.secondary = secondary;
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public final void onClick(View view) {
        AnalyticsTracker.getInstance();
        AnalyticsTracker.reservedC();
        String analyticsStr = "onClick word=" + this.word;
        String url = null;
        // The first choice is the word itself when it is a web URL. Next is secondary, for
        // position 2 when it starts with http and the language is zh. Otherwise fallbackUrl is
        // used.
        if (this.word != null && Patterns.WEB_URL.matcher(this.word).matches()) {
            url = this.word;
        } else if (this.position == 2 && this.secondary != null && this.secondary.startsWith("http") && BrowserConfig.language.equals("zh")) {
            url = this.secondary;
        } else {
            url = this.fallbackUrl;
        }

        // 非url的词转为搜索地址
        if (!TextUtils.isEmpty(this.word) && !Patterns.WEB_URL.matcher(this.word).matches()) {
            HotwordManager.getInstance(view.getContext());
            url = HotwordManager.buildSearchUrl(this.word);
        }
        if (this.adapter.listener != null) {
            this.adapter.listener.onSuggestionSelected(url);
        }
    }
}
