package com.mx.syremex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mx.belsanex.GameCenterLauncher;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.ActivityHolder;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.ClientView;
import com.mx.braretro.GestureHelper;
import com.mx.braretro.HistoryGroup;
import com.mx.braretro.MenuView;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxToolBar;
import com.mx.braretro.TaskExecutor;
import com.mx.braretro.ViewManager;
import com.mx.oblevia.AccountListener;
import com.mx.syremex.account.AccountActivity;
import com.mx.syremex.baseui.AddressPanel;
import com.mx.syremex.autofill.AutoFill;
import com.mx.syremex.baseui.BottomSlidePanel;
import com.mx.syremex.baseui.MxBrowserMenu;
import com.mx.syremex.baseui.PanelSlideListener;
import com.mx.syremex.baseui.TabPanel;
import com.mx.syremex.baseui.TabPanelCallback;
import com.mx.syremex.baseui.TopMenuPanel;
import com.mx.syremex.bookmark.BookmarkActivity;
import com.mx.syremex.bookmark.BookmarkDatabase;
import com.mx.syremex.cloud.MxCloudSendActivity;
import com.mx.syremex.cloud.tabsync.TabSyncer;
import com.mx.syremex.display.ImmersiveModeManager;
import com.mx.syremex.download.DownloadActivity;
import com.mx.syremex.favicon.FaviconStore;
import com.mx.syremex.download.DownloadStarter;
import com.mx.syremex.history.HistoryActivity;
import com.mx.syremex.history.HistoryDatabase;
import com.mx.syremex.inputkit.MxInputKit;
import com.mx.syremex.messagebox.MessageBoxHelper;
import com.mx.syremex.multiplesdk.MxWebClientView;
import com.mx.syremex.multiwindow.MultiWindowManager;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.preferences.BrowserPreferencesPage;
import com.mx.syremex.statistics.SessionTracker;
import com.mx.syremex.tasks.CheckFeedBackTask;
import com.mx.syremex.update.UpdateManager;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.widget.AdManager;
import com.mx.syremex.widget.FloatButton;
import com.mx.syremex.widget.MxAdBanner;
import com.mx.syremex.widget.MxAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * The browser window: address panel on top, tabs (client views) in the middle, tool bar below.
 * The heavy set-up waits for the first idle moment (ActivityInitIdleHandler); intents that come
 * before it are queued and replayed.
 */
public class MxBrowserActivity extends MxActivity<ClientView> implements TabEventListener, ActionReceiver,
        TabPanelCallback, AccountListener, PanelSlideListener {
    static final String HOME_URL = BrowserClientViewControl.HOME_URL;
    static final int CMD_BACK = 32784;
    static final int CMD_FORWARD = 32785;
    static final int CMD_REFRESH = 32788;
    static final int CMD_CLOSE_TAB = 32797;
    static final int CMD_NEW_TAB = 32927;
    static final int CMD_CLOSE_ALL = 32928;
    static final int CMD_BOOKMARKS = 32968;
    static final int CMD_HISTORY = 32969;

    static int maxTabCount = 8;

    AddressPanel addressPanel;
    TabPanel tabPanel;
    boolean restoring;
    List<Intent> pendingIntents = new ArrayList<Intent>();
    /** The page a home-screen shortcut is made from, kept while it loads. */
    WebView shortcutPage;
    /** The "appid" extra of the intent being opened, handed to the tab that shows it. */
    private String intentAppId;
    boolean initialFlag;
    OverlayLayer overlayLayer;
    final BoundedStringStack closedUrls = new BoundedStringStack(this);
    private Observer settingsObserver;
    GestureHelper gestureHelper;
    private MxBrowserMenu menuPanel;
    private ServerConfigListener serverConfigListener;
    private boolean created;
    private boolean uiReady;
    MultiWindowManager multiWindowManager;
    MxInputKit inputKit;

    /**
     * Devices with more memory may keep more tabs open; raised once.
     */
    static void tryIncreaseMaxTabCount() {
        if (maxTabCount < 16) {
            maxTabCount = 16;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    protected void onCreateMxActivity(Bundle savedInstanceState) {
        // A restored window comes back without the splash; the idle handler removes it otherwise.
        restoring = savedInstanceState != null;
        if (!restoring) {
            View.inflate(this, R.layout.browser_splash, getMainFrame());
        }

        LinearLayout top = new LinearLayout(this);
        top.setOrientation(LinearLayout.VERTICAL);
        top.setId(R.id.tab_panel_root_weight);
        if (BrowserConfig.isTablet10()) {
            tabPanel = new TabPanel(this, this);
            top.addView(tabPanel.rootView);
        }
        addressPanel = new AddressPanel(this, this, new AddressPanelListener(this));
        top.addView(addressPanel);
        bindClickEvent(R.id.address_readmode, addressPanel.findViewById(R.id.address_readmode), 32844, this);
        inputKit = new MxInputKit(this);
        inputKit.setBrowserActivity(this);
        inputKit.setVisibility(View.GONE);
        top.addView(inputKit);
        setTopContentView(top);

        MxToolBar toolBar = new MxToolBar(this);
        toolBar.setId(R.id.mx_tool_bar);
        toolBar.addButton(CMD_BACK, R.drawable.toolbar_back, this, getString(R.string.toolbar_back));
        toolBar.addButton(CMD_FORWARD, R.drawable.toolbar_forward, this, getString(R.string.toolbar_forward));
        toolBar.addWindowButton(R.drawable.toolbar_multiwindow, this, getString(R.string.talk_back_toolbar_multiwindow));
        setBottomContentView(toolBar);

        if (overlayLayer == null) {
            overlayLayer = new OverlayLayer(this);
        }
        ((ViewGroup) getMainFrame().findViewById(R.id.body)).addView(overlayLayer.getView());
        gestureHelper = new GestureHelper(this, new GestureHandler(this));
        getMainFrame().setTouchInterceptor(new ContentTouchInterceptor(this));
        View.inflate(this, R.layout.browser_float_button, (ViewGroup) getMainFrame().findViewById(R.id.body));
        ((FloatButton) getMainFrame().findViewById(R.id.float_button)).setCallback(new ViewControlListener(this));
        // Registered before the idle set-up starts the server config's load.
        serverConfigListener = new ServerConfigListener(this);
        getMxSharedPreferences().registerOnSharedPreferenceChangeListener(serverConfigListener);
        Looper.myQueue().addIdleHandler(new ActivityInitIdleHandler(this, savedInstanceState));
    }

    /**
     * The tabs live in the overlay layer's container inside the client area.
     */
    @Override
    public ViewManager<ClientView> createViewManager() {
        if (overlayLayer == null) {
            overlayLayer = new OverlayLayer(this);
        }
        return new TabFactory(this, this, overlayLayer, this);
    }

    /**
     * A call from MxActivity.onCreate comes before the browser is initialised and is skipped; the
     * idle handler's call shows the tabs: the restored ones, else the launch intent's page, else
     * the start page.
     */
    @Override
    protected void setupUI() {
        if (!created) {
            return;
        }
        uiReady = true;
        if (getViewManager().getGroupCount() == 0 && getIntent().getData() != null) {
            onNewIntent(getIntent());
        }
        if (getViewManager().getGroupCount() == 0) {
            openHome(HOME_URL, true);
        }
        onTabsChanged();
        menuPanel = BrowserConfig.isTablet10() ? new TopMenuPanel(getMainFrame(), this, -1)
                : new BottomSlidePanel(getMainFrame(), this);
    }

    @Override
    protected void initMainMenu(MenuView menu) {
        menu.addItem(getString(R.string.menu_qr_scan), null, R.id.menu_qr_scan);
    }

    /**
     * The observer's first update applies the settings as they are now and lets touches through.
     */
    void startManagingBrowserSettingsObserver(Observer observer) {
        settingsObserver = observer;
        observer.update(BrowserPreferences.getInstance(), null);
    }

    @Override
    protected void onMxDestroy() {
        if (settingsObserver != null) {
            BrowserPreferences.getInstance().deleteObserver(settingsObserver);
        }
        if (serverConfigListener != null) {
            getMxSharedPreferences().unregisterOnSharedPreferenceChangeListener(serverConfigListener);
        }
        SessionTracker.getInstance().stopSession(this, "exit");
        if (multiWindowManager != null) {
            multiWindowManager.release();
        }
        super.onMxDestroy();
    }

    @Override
    protected void onMxPause() {
        super.onMxPause();
        if (getViewManager().getActiveView() instanceof BrowserPage) {
            ((BrowserPage) getViewManager().getActiveView()).onPause();
        }
        if (multiWindowManager != null) {
            multiWindowManager.saveSelectedIndex();
            multiWindowManager.markLayoutPending();
        }
    }

    @Override
    protected void onMxResume() {
        super.onMxResume();
        if (getViewManager().getActiveView() instanceof BrowserPage) {
            ((BrowserPage) getViewManager().getActiveView()).onResume();
        }
        if (multiWindowManager != null) {
            multiWindowManager.resume();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (multiWindowManager != null) {
            multiWindowManager.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (uiReady) {
            getViewManager().saveState(outState);
        }
    }

    /**
     * VIEW and the OPEN_* actions carry the URL as data (cloud transfers as extra "url");
     * OPEN_CURRENT loads it in the current tab, OPEN_BG_IN_NEW in a tab behind it, the others in
     * a new tab. Promotion notifications are tracked, then opened.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!uiReady) {
            pendingIntents.add(intent);
            return;
        }
        String action = intent.getAction();
        if ("com.mx.syremex.action.promotions.notify".equals(action)) {
            TaskExecutor.getInstance().execute(new NotifyIntentTask(this, intent));
        } else if ("com.mx.syremex.cloud.usnd".equals(action) || "com.mx.syremex.cloud.dsnd".equals(action)) {
            CloudIntentHandler.handle(this, intent);
            return;
        }
        String url = intent.getDataString();
        if (url == null) {
            url = intent.getStringExtra("url");
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        intentAppId = intent.getStringExtra("appid");
        if ("com.mx.syremex.OPEN_BG_IN_NEW".equals(action)) {
            MxBrowserClientView view = BrowserClientViewControl.getInstance().createClientView(url);
            if (view != null) {
                view.setAppId(intentAppId);
                getViewManager().addGroupAt(view, false, getViewManager().getGroupCount());
                SessionTracker.getInstance().countTab();
                view.loadUrl(url);
            }
        } else {
            openUrl(url, !"com.mx.syremex.OPEN_CURRENT".equals(action));
        }
        intentAppId = null;
    }

    @Override
    public void onReceiveAction(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.startsWith("com.mx.syremex.OPEN_")) {
            onNewIntent(intent);
        } else if (action.equals("com.mx.action.network.disabled")) {
            onNetworkChanged(false);
        } else if (action.endsWith(".enabled") && action.startsWith("com.mx.action.")) {
            onNetworkChanged(true);
        } else if (action.equals("com.mx.action.VERSION_UPDATE")) {
            UpdateManager.getInstance().handleVersionCheckIntent(this, intent);
        } else if (action.equals("com.mx.syremex.SHOW_NOTIFYCATION")) {
            BrowserDialogs.getInstance().showTextDialog(this, intent.getStringExtra("notification"));
        } else if (action.equals("com.mx.syremex.MX_MESSAGE_BAR") || action.equals("com.mx.syremex.FEEDBACK_NEW_REPLY")) {
            // The bar's button sends pending_action with the same extras; with no "type" it
            // starts this activity.
            Intent pending = new Intent(intent.getStringExtra("pending_action")).putExtras(intent);
            if (intent.getStringExtra("type") == null) {
                pending.setClass(this, MxBrowserActivity.class);
            }
            MessageBoxHelper.getInstance().show((FrameLayout) getMainFrame().findViewById(R.id.body),
                    intent.getStringExtra("message"), intent.getStringExtra("cmdtext"), pending);
        } else if (action.equals("com.mx.syremex.cloud.usnd")) {
            // The dialog's "sync" comes back with the key of this sender (the first argument).
            BrowserDialogs.getInstance().createUsndDialog(this, intent.getStringExtra("senderUserId"),
                    intent.getStringExtra("content"), intent.getStringExtra("postscript")).show();
        } else if (action.equals("com.mx.syremex.cloud.dsnd")) {
            CloudIntentHandler.handle(this, intent);
        } else if (action.equals("com.mx.syremex.tabsync.ready")) {
            TabSyncer.syncAll((ViewManager) getViewManager());
        } else if (action.equals("com.mx.syremex.immersive_change")) {
            // Turned on, the window hides the system bars; turned off, it shows them again.
            ImmersiveModeManager.getInstance().enterImmersiveMode(getWindow());
            ImmersiveModeManager.getInstance().tryShowSystemUi(getWindow());
            updateFullscreenLayout();
        } else if (action.equals("com.mx.syremex.DOWNLOAD")) {
            DownloadStarter.start(this, intent.getStringExtra("url"), intent.getStringExtra("filename"));
        } else if (action.equals("com.mx.action.skin.changed")) {
            changeSkin();
        } else if (action.equals("com.mx.syremex.action.proxy_server_started")) {
            org.galvovo.android.BrowserAdBlocker.getInstance().startEngine();
        }
    }

    /**
     * Loads url in the current page when that page can show it, else in a new view: a new tab
     * when asked for or when there is none, else the next view of the current tab.
     */
    public void openUrl(String url, boolean newTab) {
        if ("mx://game_center".equals(url)) {
            GameCenterLauncher.openGameCenter(this);
            return;
        }
        ClientView active = getViewManager().getActiveView();
        if (!newTab && active instanceof MxBrowserClientView && ((MxBrowserClientView) active).shouldHandleUrl(url)) {
            if (intentAppId != null) {
                ((MxBrowserClientView) active).setAppId(intentAppId);
            }
            ((MxBrowserClientView) active).loadUrl(url);
            return;
        }
        openHome(url, newTab);
    }

    /**
     * Always builds a fresh view for url.
     */
    public void openHome(String url, boolean newTab) {
        MxBrowserClientView view = BrowserClientViewControl.getInstance().createClientView(url);
        if (view == null) {
            return;
        }
        if (newTab || getViewManager().getGroupCount() == 0) {
            // a session's count starts at 1, the tab it opens on
            if (getViewManager().getGroupCount() > 0) {
                SessionTracker.getInstance().countTab();
            }
            getViewManager().addGroup(view);
        } else {
            getViewManager().activateView(view);
        }
        if (intentAppId != null) {
            view.setAppId(intentAppId);
        }
        view.loadUrl(url);
    }

    public void switchToTab(int index, boolean animate) {
        if (index >= 0 && index < getViewManager().getGroupCount()) {
            getViewManager().setActiveGroup(index);
            if (tabPanel != null) {
                tabPanel.showTab(index, animate);
            }
        }
    }

    /**
     * Closes the tab (its URL goes on the closed-tab stack) and returns the index of the tab now
     * active; closing the last one opens the start page.
     */
    public int closeWindow(HistoryGroup group) {
        int index = getViewManager().indexOfGroup(group);
        if (index < 0) {
            return getViewManager().getActiveIndex();
        }
        ClientView view = group.getCurrentView();
        if (view instanceof BrowserPage) {
            closedUrls.push(((BrowserPage) view).getUrl());
        }
        TabSyncer.deleteGroup(group);
        getViewManager().removeGroup(index, true);
        if (getViewManager().getGroupCount() == 0) {
            openHome(HOME_URL, true);
        }
        return getViewManager().getActiveIndex();
    }

    public void closeAllTabs() {
        for (int i = 0; i < getViewManager().getGroupCount(); i++) {
            TabSyncer.deleteGroup(getViewManager().getGroup(i));
        }
        getViewManager().clearGroups();
        openHome(HOME_URL, true);
    }

    /**
     * Rebuilds the tab strip (tablets) from the tab set; the manager reports each change of the
     * set through onClientViewGroupChange.
     */
    public void onTabsChanged() {
        SessionTracker.getInstance().updateMaxTabs(getViewManager().getGroupCount());
        if (tabPanel == null) {
            return;
        }
        tabPanel.reset();
        for (int i = 0; i < getViewManager().getGroupCount(); i++) {
            ClientView view = getViewManager().getViewAt(i);
            tabPanel.addTab(view instanceof BrowserPage ? ((BrowserPage) view).getTitle() : "");
        }
        tabPanel.selectTab(getViewManager().getActiveIndex());
    }

    /**
     * The tab deck closes (mode 3 or 5: back to a tab, 6: after closing all, else one tab closed)
     * over delay ms; then the active tab is activated again.
     */
    void openItem(int mode, long delay) {
        getNotifyHandler().sendEmptyMessageDelayed(1002, delay);
    }

    void openFolderItem(long delay) {
        getNotifyHandler().sendEmptyMessageDelayed(1002, delay);
    }

    void openLinkItem(long delay) {
        getNotifyHandler().sendEmptyMessageDelayed(1002, delay);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 1) {
            return new MxAlertDialog.Builder(this).setMessage(R.string.dialog_too_many_tabs)
                    .setPositiveButton(R.string.m_browser_dlg_btn_ok, new DismissDialogListener(this)).create();
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean handleDefaultCommand(int commandId, View view) {
        ClientView active = getViewManager().getActiveView();
        if (commandId == CMD_BACK && active != null && active.canGoBack()) {
            active.goBack();
            return true;
        }
        if (commandId == CMD_FORWARD && active != null && active.canForward()) {
            active.goForward();
            return true;
        }
        switch (commandId) {
        case CMD_REFRESH:
            onReload();
            return true;
        case CMD_NEW_TAB:
            if (getViewManager().getGroupCount() >= maxTabCount) {
                showDialog(1);
            } else {
                openHome(HOME_URL, true);
            }
            return true;
        case CMD_CLOSE_TAB:
            closeWindow(getViewManager().getActiveGroup());
            return true;
        case CMD_CLOSE_ALL:
            closeAllTabs();
            return true;
        case CMD_BOOKMARKS:
            startActivity(new Intent(this, BookmarkActivity.class));
            return true;
        case CMD_HISTORY:
            startActivity(new Intent(this, HistoryActivity.class));
            return true;
        case 32970:
            openUrl("mx://tab", true);
            return true;
        case 32971:
            // Sends the current page's link to the user's other devices.
            if (active instanceof BrowserPage) {
                startActivity(new Intent(this, MxCloudSendActivity.class).putExtra("cloud.data_type", "link")
                        .putExtra("cloud.data_content", ((BrowserPage) active).getUrl())
                        .putExtra("current_url", ((BrowserPage) active).getUrl()));
            }
            return true;
        case 32844:
            if (active instanceof MxWebClientView) {
                ((MxWebClientView) active).goToReadMode();
            }
            return true;
        case 32926:
            // The window deck: one card per tab, built on first use.
            if (multiWindowManager == null) {
                multiWindowManager = new MultiWindowManager(this, getViewManager());
                multiWindowManager.setListener(new WindowCallbackAdapter(this));
            }
            multiWindowManager.setActiveId(getViewManager().getActiveGroup().hashCode());
            multiWindowManager.show();
            return true;
        case 32925:
            try {
                startActivityForResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 32925);
            } catch (android.content.ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        case 33029:
            menuPanel.show();
            return true;
        case R.id.menu_qr_scan:
            startActivity(new Intent(this, MxQRcodeCaptureActivity.class));
            return true;
        default:
            return super.handleDefaultCommand(commandId, view);
        }
    }

    /**
     * Rows of the main menu send their view ids, the favorites panel command ids.
     */
    @Override
    public void onPanelChanged(int id) {
        if (id == R.id.menu_bookmark || id == R.id.favorites_to_collections || id == R.id.favorites_edit) {
            handleCommand(CMD_BOOKMARKS, null);
        } else if (id == R.id.menu_history) {
            handleCommand(CMD_HISTORY, null);
        } else if (id == R.id.menu_download) {
            startActivity(new Intent(this, DownloadActivity.class));
        } else if (id == R.id.menu_settings) {
            startActivity(new Intent(this, BrowserPreferencesPage.class));
        } else {
            handleCommand(id, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 32925 && resultCode == RESULT_OK) {
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && !results.isEmpty()) {
                onStatusChanged(results.get(0), false);
            }
        }
    }

    @Override
    public void onClientViewChange(ClientView view) {
        super.onClientViewChange(view);
        if (view instanceof BrowserPage) {
            BrowserPage page = (BrowserPage) view;
            addressPanel.setAddress(page.getUrl(), page.getTitle());
            addressPanel.setProgress(page.getLoadingProgress());
            addressPanel.setIcon(page.getFavicon());
            updateTextAutosizing(page.isInReadMode());
        }
    }

    @Override
    public void onClientViewGroupChange() {
        onTabsChanged();
    }

    SharedPreferences getMxSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public boolean isAdContentVisible() {
        return getMainFrame().findViewById(R.id.ad_content).getVisibility() == View.VISIBLE;
    }

    public int getAdContentHeight() {
        return getMainFrame().findViewById(R.id.ad_content).getHeight();
    }

    public boolean isBottomContentVisible() {
        return getBottomContentView().isShown();
    }

    public int getBottomContentHeight() {
        return getBottomContentView().getHeight();
    }

    /**
     * Opens typed, picked or copied text: a URL (the app's URL pattern, or a scheme) as it is,
     * other text as a search.
     */
    public void onStatusChanged(String text, boolean newTab) {
        String url = text.trim();
        if (!url.contains("://") && !com.mx.common.UrlUtils.URL_PATTERN.matcher(url).matches()) {
            url = HotwordManager.buildSearchUrl(url);
        }
        openUrl(BrowserConfig.normalizeUrl(url), newTab);
    }

    public void onReload() {
        ClientView active = getViewManager().getActiveView();
        if (active instanceof BrowserPage) {
            ((BrowserPage) active).reload();
        }
    }

    @Override
    public boolean isTabClosable(int index) {
        return getViewManager().getGroupCount() > 1;
    }

    @Override
    public void selectTab(int index) {
        switchToTab(index, false);
    }

    @Override
    public void hide() {
    }

    @Override
    public void reset() {
        onTabsChanged();
    }

    @Override
    public void showTab(int index, boolean animate) {
        switchToTab(index, animate);
    }

    private boolean isActivePage(BrowserPage tab) {
        return tab == getViewManager().getActiveView();
    }

    /**
     * A page's visited-history update: the visit is recorded.
     */
    @Override
    public void onVisitedHistoryUpdated(BrowserPage tab) {
        BackgroundExecutor.getInstance().execute(new HistoryAddTask(this, tab.getUrl(), tab.getTitle()));
    }

    @Override
    public void onTitleChanged(BrowserPage tab, String title, boolean isLoading) {
        onUrlLoaded(tab, title);
    }

    @Override
    public void onFaviconReceived(BrowserPage tab, Bitmap favicon, boolean isBackground) {
        FaviconStore.saveFavicon(tab.getUrl(), favicon);
        if (!isBackground) {
            addressPanel.setIcon(favicon);
        }
        BookmarkDatabase.updateFavicon(tab.getUrl(), favicon);
    }

    @Override
    public void onProgressChanged(BrowserPage tab, int progress, boolean isBackground) {
        if (!isBackground) {
            addressPanel.setProgress(progress);
        }
    }

    /**
     * The page's title arrived.
     */
    @Override
    public void onUrlLoaded(BrowserPage tab, String title) {
        if (isActivePage(tab)) {
            addressPanel.setAddress(tab.getUrl(), title);
            TabSyncer.syncGroupIfEnabled(getViewManager().getActiveGroup());
        }
        onTabsChanged();
    }

    /**
     * The page's touch icon URL arrived: it becomes the quick-dial icon of that page.
     */
    @Override
    public void onPageLoadStateChanged(BrowserPage tab, String iconUrl, boolean precomposed) {
        BackgroundExecutor.getInstance().execute(new UrlCommandTask(this, tab, iconUrl));
    }

    /**
     * The page finished loading: its snapshot becomes the address panel's thumbnail.
     */
    @Override
    public void onTabActivated(BrowserPage tab) {
        if (multiWindowManager != null) {
            multiWindowManager.captureThumbnail(tab);
        }
        if (isActivePage(tab)) {
            Object snapshot = tab.clientSnapshot(false);
            if (snapshot instanceof Bitmap) {
                BackgroundExecutor.getInstance().execute(new ThumbnailScaler(this, (Bitmap) snapshot));
            }
        }
    }

    /**
     * A page opens a window; the new tab is counted when the manager reports the group change.
     */
    @Override
    public void onNewTab(BrowserPage newTab) {
    }

    @Override
    public void onPageStarted(BrowserPage tab, String url, boolean isBackground) {
        if (!isBackground) {
            addressPanel.setAddress(url, null);
            addressPanel.setProgress(0);
            addressPanel.setIcon(tab.getFavicon());
            updateTextAutosizing(false);
        }
    }

    @Override
    public void onPageFinished(String url, boolean isBackground) {
        if (!isBackground) {
            addressPanel.setProgress(100);
        }
    }

    @Override
    public void onStatusChanged(String item, int status) {
    }

    /**
     * A next-page link was found on a page.
     */
    @Override
    public void onFlagChanged(String nextPageUrl, boolean isCurrent) {
    }

    @Override
    public void onNetworkChanged(boolean available) {
        for (int i = 0; i < getViewManager().getGroupCount(); i++) {
            for (Object view : getViewManager().getGroup(i).getViews()) {
                if (view instanceof BrowserPage) {
                    ((BrowserPage) view).setoffline(!available);
                }
            }
        }
    }

    @Override
    public boolean shouldOverrideUrl(BrowserPage tab, String url) {
        return shouldBlockUrl(url);
    }

    /**
     * sms:, tel:, mailto: and market: links go to the apps that handle them; the social sign-in
     * page's mx://account redirect goes to the account screen, which signs in with it.
     */
    @Override
    public boolean shouldBlockUrl(String url) {
        Intent intent;
        if (url.startsWith("sms:")) {
            intent = SmsIntentHelper.buildSmsIntent(url);
        } else if (url.startsWith("tel:")) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        } else if (url.startsWith("mailto:") || url.startsWith("market:")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (url.startsWith("mx://account")) {
            intent = new Intent(this, AccountActivity.class).putExtra("sns_callback", url);
        } else {
            return false;
        }
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Background start-up work and the later hooks below are filled in with the menus, dialogs and
     * services; each is called from ActivityInitIdleHandler or the helpers named in it.
     */
    void reportAfterCreate() {
        // CacheCleanupTask builds a WebView, so it runs on the UI thread.
        getNotifyHandler().post(new CacheCleanupTask(this));
        BackgroundExecutor.getInstance().execute(new OpenOnlineTask(this));
    }

    void initDeferredServices() {
        ActivityHolder.getInstance().setActivity(this);
        SessionTracker.getInstance().startSession(this);
        GestureRegistry.loadGestures(this);
        AutoFill.getInstance().init(this);
        BookmarkDatabase.retainIcons();
        HistoryDatabase.scheduleTasks();
        BackgroundExecutor.getInstance().execute(new LoginDateChecker(this));
        BackgroundExecutor.getInstance().execute(new NotifyTask(this));
        TaskExecutor.getInstance().execute(new CheckFeedBackTask(this));
        AdManager.getInstance().init(this);
        // Queued behind the ad list's load on the same thread.
        BackgroundExecutor.getInstance().execute(new AdShowTask(this));
    }

    /**
     * Puts the ad bar (banner and close button) in the main frame when there are ads to show.
     */
    void showAdBar() {
        ViewGroup adContent = (ViewGroup) getMainFrame().findViewById(R.id.ad_content);
        adContent.removeAllViews();
        View.inflate(this, R.layout.ad_toolbar, adContent);
        if (((MxAdBanner) adContent.findViewById(R.id.ad_banner)).getAdCount() > 0) {
            adContent.findViewById(R.id.ad_close).setOnClickListener(new CloseButtonListener(this));
            AdManager.showAd(this);
        } else {
            adContent.removeAllViews();
        }
    }

    void downloadVisualPack() {
    }

    void startBackgroundServices() {
        VoteDialogActivity.showVoteDialog(this);
    }

    /**
     * Applies the fullscreen preferences; the float button restores the bars in either mode.
     */
    void updateFullscreenLayout() {
        BrowserPreferences prefs = BrowserPreferences.getInstance();
        if (prefs.completeMode) {
            getMainFrame().enterCompleteFullscreen();
        } else if (prefs.autoMode) {
            getMainFrame().enterAutoFullscreen();
        } else {
            getMainFrame().toolbarMode = 0;
            getMainFrame().setFullScreen(false);
        }
        getMainFrame().findViewById(R.id.float_button).setVisibility(
                prefs.completeMode || prefs.autoMode ? View.VISIBLE : View.GONE);
    }

    /**
     * A start with action com.mx.syremex.CREATE_SHORTCUT (extras "url" and "title") puts a shortcut
     * to that page on the home screen, with the page's touch icon and title.
     */
    void createShortCut(Intent intent) {
        if ("com.mx.syremex.CREATE_SHORTCUT".equals(intent.getAction()) && !TextUtils.isEmpty(intent.getStringExtra("url"))) {
            shortcutPage = AppUtils.createShortcut(this, intent.getStringExtra("url"), intent.getStringExtra("title"));
        }
    }

    void deleteAndBackupBookmark() {
    }

    void showHotItem(String title, int priority) {
    }

    /**
     * The settings that the server's configuration wrote take effect once it has loaded.
     */
    void onServerConfigLoaded() {
        BrowserPreferences.getInstance().syncFromPreferences(getMxSharedPreferences());
    }

    /**
     * A page found an article: the address bar offers read mode while that page is shown.
     */
    public void updateTextAutosizing(boolean active) {
        addressPanel.findViewById(R.id.address_readmode).setVisibility(active ? View.VISIBLE : View.GONE);
    }

    /**
     * The input kit's keys edit the address: 0 and 1 move the cursor back and forward, 2 selects
     * all and shows the clipboard keys, 3 copies, 4 cuts, 5 pastes, 8 goes back to the cursor keys.
     */
    public void updateAddressButtonsState(int button) {
        EditText editor = ((com.mx.syremex.baseui.ProgressTextView) addressPanel.findViewById(R.id.address_editor_holder)).getEditor();
        int start = Math.min(editor.getSelectionStart(), editor.getSelectionEnd());
        int end = Math.max(editor.getSelectionStart(), editor.getSelectionEnd());
        switch (button) {
        case 0:
            editor.setSelection(Math.max(start - 1, 0));
            break;
        case 1:
            editor.setSelection(Math.min(end + 1, editor.length()));
            break;
        case 2:
            editor.selectAll();
            inputKit.setMode(1);
            break;
        case 3:
        case 4:
            com.mx.syremex.util.AppUtils.copyToClipboard(this, editor.getText().subSequence(start, end));
            if (button == 4) {
                editor.getText().delete(start, end);
            }
            break;
        case 5:
            android.content.ClipData clip = ((android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                editor.getText().replace(start, end, clip.getItemAt(0).coerceToText(this));
            }
            break;
        case 8:
            editor.setSelection(editor.length());
            inputKit.setMode(0);
            break;
        default:
            break;
        }
    }

    @Override
    public void onLoginStatus(int status) {
    }

    /**
     * The browser window shows no log-in dialog or avatar; the account screens do.
     */
    @Override
    public void handleDialogEvent(int eventId) {
    }

    @Override
    public void handleAvatarEvent(int eventId) {
    }
}
