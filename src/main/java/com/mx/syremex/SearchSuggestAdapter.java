/*
 * Backs the dropdown of an AutoCompleteTextView with search suggestions. Typing runs
 * SuggestFilter, which calls queryResults on the filter's worker thread to collect local history
 * matches. When showHistory is on, it also adds a placeholder row 0 that getView renders as a
 * strip of clickable hotword tags. publishResults then swaps the new list in. queryResults also
 * schedules a delayed message to SuggestHandler, which starts a SuggestTask whose non-empty
 * results are appended later. Clicks on tags go through SuggestClickListener to the registered
 * SuggestionSelectListener.
 */
package com.mx.syremex;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.common.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索建议框显示的Adapter.
 */
public class SearchSuggestAdapter extends ArrayAdapter<Suggestion> implements Filterable {

    /**
     * Single SuggestFilter instance, handed to the AutoCompleteTextView through getFilter.
     */
    private Filter filter;
    private AutoCompleteTextView inputView;
    /**
     * Handles message 1, which carries the query and starts a SuggestTask one second after the
     * last keystroke.
     */
    private Handler handler;

    /*
    获取建议数据的task，由handler创建，同一时间只存在一个。
    点击建议项时的listener
     */
    SuggestTask suggestTask;
    SuggestionSelectListener listener;

    /**
     * 是否显示热词
     */
    private boolean showHistory = false;
    /**
     * 存放热词
     */
    private volatile ArrayList<HotwordItem> historyItems;


    /**
     * The handler is built here, so it binds to the looper of the constructing thread. inputView
     * is kept so the dropdown can be re-shown after data changes.
     */
    public SearchSuggestAdapter(Context context, AutoCompleteTextView inputView) {
        super(context, 0);
        this.filter = new SuggestFilter(this);
        this.handler = new SuggestHandler(this);
        this.historyItems = new ArrayList<HotwordItem>();
        if (showHistory) {
            // 加载热词
            historyItems = HotwordManager.getInstance(getContext()).getHotwords();
        }
        this.inputView = inputView;
    }

    /**
     * Takes effect on the next filtering pass and getView call; the current list is not rebuilt.
     */
    public final void setShowHistory(boolean isShow) {
        showHistory = isShow;
    }

    public final void setListener(SuggestionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(getContext(), R.layout.suggest_item, null);

        // first, show the hot keywords
        if (position == 0 && showHistory) {
            // Row 0 is the placeholder added by queryResults; it is replaced by a wrapping layout
            // holding one tag per hotword.
            ViewGroup layout = new AutoLayoutLinearLayout(getContext());
            int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.video_explore_keyword_padding);
            layout.setPadding(10, 10, 10, 10);

            List<HotwordItem> items = historyItems;
            // A null list falls through, and the placeholder is rendered like an ordinary
            // suggestion with empty fields.
            if (items != null) {
                for (int j = 0; j < items.size(); j++) {
                    HotwordItem item = items.get(j);
                    // Untitled entries are skipped, but j still counts them, so the position given
                    // to the listener is the index in the full list.
                    if (item == null || item.title == null || item.title.equals("")) {
                        continue;
                    }
                    String query = item.query;
                    String name = item.title;
                    String url = item.link;

                    TextView textView = new TextView(getContext());
                    textView.setBackgroundResource(R.drawable.tag_bg_selector);
                    textView.setTextSize(15.0f);
                    textView.setText(name);
                    textView.setTextColor(Color.parseColor("#ff0058b2"));
                    // The arguments map to the listener's word, position, secondary and
                    // fallbackUrl: the title is the word, the link is the secondary and the query
                    // is the fallback address.
                    textView.setOnClickListener(new SuggestClickListener(this, name, j, url, query));

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = dimensionPixelSize;
                    layoutParams.topMargin = dimensionPixelSize;
                    layout.addView(textView, layoutParams);
                }

                // Clicks go to the individual tags, not to the row.
                layout.setOnClickListener(null);
                return layout;
            }
        }

        // then follow up the suggestion of history and recommendation

        Suggestion suggestion = getItem(position);

        TextView subtitleView = (TextView) view.findViewById(R.id.suggest_subtitle);
        TextView extraView = (TextView) view.findViewById(R.id.suggest_extra);
        ImageView iconView = (ImageView) view.findViewById(R.id.suggest_icon);

        // An empty subtitle or extra hides its view. Otherwise UrlUtils.highlight receives the
        // text together with the row title.
        if (TextUtils.isEmpty(suggestion.subtitle)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            Context context = getContext();
            String text = suggestion.subtitle;
            String title = suggestion.title;
            subtitleView.setText(UrlUtils.highlight(context, text, title, R.color.url_completion_bg_color));
            subtitleView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(suggestion.extra)) {
            extraView.setVisibility(View.GONE);
        } else {
            Context context = getContext();
            String text = suggestion.extra;
            String title = suggestion.title;
            extraView.setVisibility(View.VISIBLE);
            extraView.setText(UrlUtils.highlight(context, text, title, R.color.url_completion_bg_color));
        }

        // Icons are chosen in this order: the bitmap from the weak reference, then a resource id,
        // then the default result icon. A cleared reference yields a null bitmap.
        if (suggestion.iconRef != null) {
            iconView.setImageBitmap(suggestion.iconRef.get());
        } else if (suggestion.iconResId != 0) {
            iconView.setImageResource(suggestion.iconResId);
        } else {
            iconView.setImageResource(R.drawable.suggest_icon_result);
        }

        view.setBackgroundDrawable(null);

        return view;
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }


    /**
     * With useService false nothing is queried and an empty list is returned. With true, the
     * method cancels any running SuggestTask, rebuilds the hotword state, schedules the delayed
     * task message and adds local history matches, with the placeholder first.
     */
    protected final List<Suggestion> queryResults(CharSequence query, boolean useService) {

        List<Suggestion> results = new ArrayList<Suggestion>();
        if (useService) {
            cancelSuggestTask();

            if (showHistory) {
                if (this.historyItems != null && this.historyItems.size() > 0) {
                    // Clearing first means hotwords from an earlier query are never reused; a null
                    // list stays null.
                    this.historyItems = new ArrayList<HotwordItem>();
                }
                if (query != null && query.length() > 0) {
                    List<Suggestion> asHotwordItems = (List<Suggestion>) SearchProviderRegistry.getInstance().search("content://suggestion.searchengine", query.toString());
                    saveHistoryItems(asHotwordItems);
                }
                // With no input the provider is skipped, so the cleared list is refilled from
                // HotwordManager.
                if ((this.historyItems == null || this.historyItems.size() == 0) && (query == null || query.length() == 0)) {
                    // 没有输入时加载热词
                    this.historyItems = HotwordManager.getInstance(getContext()).getHotwords();
                }
                // placeholder item for the hot keyword row
                if (this.historyItems != null && this.historyItems.size() > 0) {
                    // The empty Suggestion only reserves position 0 for getView's tag row, and is
                    // added only when there are hotwords to show.
                    results.add(new Suggestion());
                }
            }

            // Removing message 1 first keeps only the newest query pending, so a burst of
            // keystrokes yields at most one SuggestTask after 1000 ms of quiet.
            this.handler.removeMessages(1);
            if (!TextUtils.isEmpty(query)) {
                Message message = this.handler.obtainMessage(1, query);
                this.handler.sendMessageDelayed(message, 1000L);
            }

            if (query != null) {
                // 本地浏览记录
                List<Suggestion> asSuggestions = (List<Suggestion>) SearchProviderRegistry.getInstance().search("content://mx.history", query.toString());
                if (asSuggestions != null) {
                    results.addAll(asSuggestions);
                }
            }
        }
        return results;
    }

    /**
     * 将热词存入list
     */
    private void saveHistoryItems(List<Suggestion> hotwordItems) {
        // Provider suggestions map text to query and subtitle to title, and link stays unset. A
        // null list keeps the current hotwords.
        if (hotwordItems != null) {
            ArrayList<HotwordItem> items = new ArrayList<HotwordItem>();

            for (Suggestion item : hotwordItems) {
                HotwordItem hotword = new HotwordItem();
                hotword.query = item.text;
                hotword.title = item.subtitle;
                items.add(hotword);
            }
            this.historyItems = items;
        }
    }

    /**
     * Null entries are dropped. Notifications are off during clear and add, so the caller's single
     * notifyDataSetChanged refreshes once. ArrayAdapter turns notifying back on inside that call,
     * which is why it is switched off again each time.
     */
    public final void replaceSuggestions(List<Suggestion> results) {
        setNotifyOnChange(false);
        clear();
        if (results != null) {
            for (Suggestion result : results) {
                if (result != null) {
                    add(result);
                }
            }
        }
    }

    /**
     * 设置热词列表，空列表不生效
     */
    public final void setHistoryItems(ArrayList<HotwordItem> list) {
        // A null list is ignored as well.
        if (list != null && list.size() > 0) {
            this.historyItems = list;
        }
    }

    /**
     * Unlike replaceSuggestions, a null list throws, and null entries are added as they are.
     */
    final public void appendSuggestions(List<Suggestion> results) {
        if (results == null) {
            throw new IllegalArgumentException();
        }
        setNotifyOnChange(false);
        for (Suggestion result : results) {
            add(result);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // While the popup is open, showDropDown is called again so the popup reflects the changed
        // item count.
        if (this.inputView != null && this.inputView.isPopupShowing()) {
            inputView.showDropDown();
        }
    }

    /**
     * 取消等待中的查询和任务
     */
    public final void cancelPendingQuery() {
        // Drops the delayed query that has not fired yet and cancels a running task, so no late
        // results are appended.
        handler.removeMessages(1);
        cancelSuggestTask();
    }

    private void cancelSuggestTask() {
        // cancel(true) may interrupt the background query. Clearing the field lets the next query
        // start a fresh task.
        if (suggestTask != null) {
            suggestTask.cancel(true);
            suggestTask = null;
        }
    }
}
