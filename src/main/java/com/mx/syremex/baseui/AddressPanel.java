/*
 * Builds the address bar from its layout and wires a listener to the editor and to each button.
 * setAddress fills the editor with a search-result query when searchRules has an entry for the
 * URL's host, else the title or the URL. setProgress draws the bar through the ProgressTextView
 * holder and swaps the stop and reload buttons. updateSearchMode turns the editor's focus and text
 * into searchMode and the action button's image level. The constructor ends by starting a
 * background task that is built with a SearchRuleParser for this panel.
 */
package com.mx.syremex.baseui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.CommandHandler;
import com.mx.braretro.MenuPopup;
import com.mx.braretro.MxMenuItem;
import com.mx.braretro.xml.ResourceStreamReader;
import com.mx.syremex.AutoCompleteTextEditor;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.R;
import com.mx.syremex.SearchEngineManager;
import com.mx.syremex.SearchSuggestAdapter;

import java.util.HashMap;
import java.util.Locale;

/**
 * The address bar: engine or site icon, the editor over the load progress, and the page buttons.
 * Menu commands go to the CommandHandler, page actions to the AddressPanelCallback.
 */
public class AddressPanel extends LinearLayout {
    /** Search-result hosts and the query parameter names to show instead of the URL. */
    static HashMap<String, SearchRule> searchRules = new HashMap<>();

    Context context;
    CommandHandler commandHandler;
    private AddressPanelCallback callback;
    ProgressTextView editorHolder;
    MenuPopup urlPopup;
    MenuPopup menuPopup;
    View hintView;
    View clearButton;
    /** 0 submits the text, 1 goes back, 2 searches. */
    int searchMode;
    /**
     * Starts true; onInputChanged sets it false the first time text appears, so the hint is hidden
     * only once.
     */
    boolean emptyInput = true;
    /**
     * Pixel sizes read from dimension resources in the constructor.
     */
    public int thumbnailWidth;
    public int thumbnailHeight;
    private ImageView iconView;
    private ImageView actionButton;
    private ImageView thumbnailView;
    private View stopButton;
    private View reloadButton;

    public AddressPanel(Context context, CommandHandler commandHandler, AddressPanelCallback callback) {
        super(context);
        this.context = context;
        this.commandHandler = commandHandler;
        this.callback = callback;
        // Initialised before the icon, engine menu and selection calls below rely on the manager.
        SearchEngineManager.getInstance().init(context);
        View.inflate(context, R.layout.address_panel, this);
        editorHolder = (ProgressTextView) findViewById(R.id.address_editor_holder);
        hintView = findViewById(R.id.address_hint);
        clearButton = findViewById(R.id.address_clear);
        iconView = (ImageView) findViewById(R.id.address_icon);
        actionButton = (ImageView) findViewById(R.id.address_action);
        thumbnailView = (ImageView) findViewById(R.id.address_thumbnail);
        stopButton = findViewById(R.id.address_stop);
        reloadButton = findViewById(R.id.address_reload);
        thumbnailWidth = getResources().getDimensionPixelSize(R.dimen.address_thumbnail_width);
        thumbnailHeight = getResources().getDimensionPixelSize(R.dimen.address_thumbnail_height);
        int popupWidth = getResources().getDimensionPixelSize(R.dimen.address_popup_width);
        urlPopup = new AddressPanelLoadListener(this, this, popupWidth);
        // 7-inch tablets get a different command popup than other devices, with the same width.
        menuPopup = BrowserConfig.isTablet7() ? new AddressNavCommandListener(this, this, popupWidth)
                : new AddressCommandBarListener(this, this, popupWidth);

        // The editor must be an AutoCompleteTextEditor; dismissSuggestions relies on the same
        // cast.
        AutoCompleteTextEditor editor = (AutoCompleteTextEditor) editorHolder.getEditor();
        SearchSuggestAdapter adapter = new SearchSuggestAdapter(context, editor);
        adapter.setShowHistory(true);
        adapter.setListener(new AddressSuggestListener(this));
        editor.setAdapter(adapter);
        editor.addTextChangedListener(new AddressTextWatcher(this, editor));
        editor.setOnKeyListener(new EnterKeyListener(this));
        editor.setOnItemClickListener(new SuggestItemClickListener(this, editor));
        editor.setOnClickListener(new AddressPanelClickListener(this));
        // ProgressTextView passes this listener on to its editor, wrapped in a FocusStateListener,
        // rather than keeping it on the holder.
        editorHolder.setOnFocusChangeListener(new AddressFocusListener(this));
        iconView.setOnClickListener(new AddressButtonClickListener(this));
        actionButton.setOnClickListener(new AddressDropdownClickListener(this));
        clearButton.setOnClickListener(new ClearButtonListener(this));
        stopButton.setOnClickListener(new AddressActionClickListener(this));
        reloadButton.setOnClickListener(new AddressSearchClickListener(this));
        findViewById(R.id.address_voice).setOnClickListener(new AddressVoiceClickListener(this));
        findViewById(R.id.address_menu).setOnClickListener(new AddressMenuClickListener(this));
        // With null the mode starts at 2, so the action button begins at image level 2.
        updateSearchMode(null);
        BackgroundExecutor.getInstance().execute(
                new SearchEngineLoader(this, new ResourceStreamReader(new SearchRuleParser(this))));
    }

    public AddressPanelCallback getCallback() {
        return callback;
    }

    /** Shows the query of a search-result page, else the title, else the URL. */
    public void setAddress(String url, String title) {
        // Example: if searchRules maps the host to the keyword "q", then for a URL ending
        // "?q=cats" the editor shows "cats". With no rule it shows the title, and it shows the URL
        // when the title is empty.
        String query = searchQuery(url);
        editorHolder.getEditor().setText(query != null ? query : TextUtils.isEmpty(title) ? url : title);
    }

    private static String searchQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        // The host is lowercased with a fixed locale, so the lookup ignores case and gives the
        // same result under any device language.
        SearchRule rule = uri.getHost() == null ? null : searchRules.get(uri.getHost().toLowerCase(Locale.ENGLISH));
        // Opaque URIs such as "mailto:x" are skipped, because getQueryParameter throws on them.
        if (rule != null && uri.isHierarchical()) {
            // Keywords are tried in order and the first non-empty value wins.
            for (String key : rule.getKeywords()) {
                String query = uri.getQueryParameter(key);
                if (!TextUtils.isEmpty(query)) {
                    return query;
                }
            }
        }
        return null;
    }

    /** The stop button shows while the page loads (below 100), the reload button after. */
    public void setProgress(int progress) {
        editorHolder.setProgress(progress);
        // Example: at 0 or 50 the stop button shows, at 100 the reload button does. At 0 no bar is
        // drawn, though the stop button still shows.
        stopButton.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
        reloadButton.setVisibility(progress < 100 ? View.GONE : View.VISIBLE);
    }

    public void setIcon(Bitmap icon) {
        iconView.setImageBitmap(icon);
    }

    public void setThumbnail(Bitmap bitmap) {
        thumbnailView.setImageBitmap(bitmap);
    }

    void submitSearch() {
        // The text is trimmed, so input made only of spaces dismisses the suggestions but submits
        // nothing.
        String text = editorHolder.getEditor().getText().toString().trim();
        dismissSuggestions();
        if (callback != null && text.length() > 0) {
            // Focus is dropped first, which hides the keyboard before the callback acts on the
            // text.
            setSearchFocus(false);
            callback.onStatusChanged(text, false);
        }
    }

    void setSearchFocus(boolean focus) {
        EditText editor = editorHolder.getEditor();
        if (focus) {
            editor.requestFocus();
            // Puts the caret after the last character.
            editor.setSelection(editor.length());
        } else {
            editor.clearFocus();
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(editor.getWindowToken(), 0);
        }
    }

    void dismissSuggestions() {
        ((AutoCompleteTextEditor) editorHolder.getEditor()).dismissDropDown();
    }

    void dismissMenu() {
        urlPopup.hide();
        menuPopup.hide();
    }

    void loadEngineMenu() {
        // The popup is cleared first so that reloading does not duplicate the engine entries.
        urlPopup.clearItems();
        SearchEngineManager.getInstance().loadMenu(urlPopup);
    }

    void selectEngine(MxMenuItem item) {
        iconView.setImageDrawable(SearchEngineManager.getInstance().selectItem(item.getId()));
        SearchEngineManager.setSearchEngineChanged();
    }

    void loadCommandMenu() {
        // The lookup by id makes repeated calls add the voice item only once.
        if (menuPopup.findItemById(32925) == null) {
            menuPopup.addItem(context.getString(R.string.address_voice_search), 32925);
        }
    }

    /** Null means the editor is not being edited. */
    void updateSearchMode(CharSequence text) {
        // Example: null text or an unfocused editor gives 2; focused and empty gives 1; focused
        // with text gives 0.
        searchMode = text == null || !editorHolder.getEditor().isFocused() ? 2 : text.length() == 0 ? 1 : 0;
        actionButton.setImageLevel(searchMode);
    }

    void clearText() {
        editorHolder.getEditor().setText("");
    }

    void onInputChanged(Editable text) {
        if (emptyInput && text.length() > 0) {
            hintView.setVisibility(View.GONE);
            emptyInput = false;
        }
    }

    void updateClearButton() {
        EditText editor = editorHolder.getEditor();
        // Shown only while the editor is focused and holds text.
        clearButton.setVisibility(editor.isFocused() && editor.length() > 0 ? View.VISIBLE : View.GONE);
    }

    void resetIcon() {
        iconView.setImageDrawable(SearchEngineManager.getInstance().getCurrentIcon());
    }

    static void showInput(View view) {
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }
}
