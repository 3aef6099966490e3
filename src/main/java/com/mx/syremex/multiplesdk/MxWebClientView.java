/*
 * Hosts one browser tab's web page inside a frame view. The view borrows a web view lazily from a
 * pool that every instance shares, keyed by the tab's group id. It attaches its page and chrome
 * clients, focus, long-click and download listeners to that web view, and returns it to the pool
 * on destory. A URL load runs through cloud-tab mapping, two safety gates that can divert to a
 * warning page, user-agent choice, prefix fixing and gateway rewriting. The class also handles
 * context menus, HTTP auth and certificate dialogs (rebuilt on configuration change), download
 * routing, snapshots, and a draggable side toolbar whose position lives in preferences.
 */
package com.mx.syremex.multiplesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.DirtyUrlManager;
import com.mx.syremex.GateUrlRewriter;
import com.mx.syremex.GuideTipManager;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.MxBrowserClientView;
import com.mx.syremex.MxWebView;
import com.mx.syremex.R;
import com.mx.syremex.SearchEngineManager;
import com.mx.syremex.TabEventListener;
import com.mx.syremex.UserAgentManager;
import com.mx.syremex.WebViewPool;
import com.mx.syremex.addons.AddonExPoint;
import com.mx.syremex.addons.AddonLookup;
import com.mx.syremex.addons.AddonRegistry;
import com.mx.syremex.addons.SafeUrlExPoint;
import com.mx.syremex.baseui.MxSearchBox;
import com.mx.syremex.bookmark.BookmarkActivity;
import com.mx.syremex.cloud.CloudTransferHelper;
import com.mx.syremex.cloud.MxCloudSendActivity;
import com.mx.syremex.cloud.tabsync.TabSyncer;
import com.mx.syremex.display.RedirectClientRegistry;
import com.mx.syremex.download.DownloadNameGuesser;
import com.mx.syremex.download.DownloadStarter;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.readmode.JsObjReadDetect;
import com.mx.syremex.readmode.ReadModeActivity;
import com.mx.syremex.readmode.ReadingModeListener;
import com.mx.syremex.statistics.StatisticsManager;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.util.CacheFileUtil;
import com.mx.syremex.util.WeChatShare;
import com.mx.syremex.widget.MxAlertDialog;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.ClientView;
import com.mx.braretro.HistoryGroup;
import com.mx.braretro.MenuPopup;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxContextMenuListener;
import com.mx.braretro.MxMenuInflater;
import com.mx.braretro.MxMenuItem;
import com.mx.braretro.MxToolBar;
import com.mx.braretro.SkinResources;
import com.mx.braretro.TaskExecutor;
import com.mx.jsobject.JsInterface;
import com.mx.common.FileUtil;
import com.mx.common.ReflectionException;
import com.mx.common.ReflectionUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The class calls deprecated platform APIs throughout, such as the text ClipboardManager,
 * setBackgroundDrawable and the single-argument getDrawable, so deprecation warnings are
 * suppressed for the whole class.
 */
@SuppressWarnings("deprecation")
public class MxWebClientView extends MxBrowserClientView implements View.OnLongClickListener, DownloadListener, ReadingModeListener,
        MxContextMenuListener, ActionReceiver {
    public static final String LOGTAG = "MxWebClientView";
    /**
     * This is one fixed file that exprotImageElement overwrites on every export. shareImage,
     * viewImage, the share-to-app case and the add-on data map each read it straight after
     * exporting, so only the most recent image is ever kept there.
     */
    private static final String WEBVIEW_CACHE_PIC = "/sdcard/MxBrowser/Temp/cachepic.jpg";
    /**
     * Stays null until checkWebView obtains one from the pool, and becomes null again after
     * destory. Several methods dereference it without checking, including zoomIn, zoomOut,
     * stopLoading, getMxScrollX/Y, onReceiveAction and the menu handlers. They therefore need a
     * prior onActive, restore, getWebView or doLoadUrl.
     */
    protected MxWebView mWv = null;
    protected String nextPageUrl = null;
    WebViewClient mWebViewClient = null;
    WebChromeClient mChromeClient = null;
    boolean mHashLoad = false; //标记该webview 是否重载过，当前url对应的网页是否已被加载进来
    View mSideToolbar = null;
    /**
     * Side-toolbar drag state. moveMode turns on when the move button is seen pressed during touch
     * dispatch and turns off on ACTION_UP. saveX and saveY hold the last clamped top-left margin,
     * and ACTION_UP writes that value to preferences.
     */
    private boolean moveMode = false;
    private int saveX;
    int saveY;
    private ImageButton pageMove;
    /**
     * Receives FOCUS_NODE_HREF, CHANGE_TOOLBAR_READ_MODE and RESET_WEBVIEW_CLIENT messages that
     * this class posts. The handling of each message belongs to MxWebClientHandler.
     */
    Handler mHandler = new MxWebClientHandler(this);

    /**
     * 菜单按钮事件
     */
    private static final int FOCUS_NODE_HREF = 102;

    private static final int CHANGE_SIDETOOLBAR = 103;

    private static final int CHANGE_TOOLBAR_READ_MODE = 104;

    /**
     * Posted three seconds after openCurrentFocusImageLink replaces the page client with a
     * PopupUrlWebViewClient and replays a tap.
     */
    private static final int RESET_WEBVIEW_CLIENT = 105;

    /** 上下文菜单控件 **/
    private MenuPopup mContextMenu;

    /**
     * Records which caller opened the page-info dialog. onConfigurationChanged can then reopen the
     * dialog with the same rule for showing the certificate button.
     */
    private boolean mPageInfoFromShowSSLCertificateOnError;
    /**
     * Each dialog field is assigned when its dialog is shown. In onConfigurationChanged, any field
     * that is non-null is dismissed and then shown again.
     */
    MxAlertDialog mPageInfoDialog;
    MxAlertDialog mSSLCertificateOnErrorDialog;
    MxAlertDialog mSSLCertificateDialog;

    /**
     * Static and created by the first constructor call, so every instance shares it. Web views are
     * obtained and released by the tab's group id.
     */
    private static WebViewPool mWebViewManager = null;
    private static final String HTTP_PREFIX = "http://";

    /**
     * These hold the inputs of the most recent auth dialog and certificate-error dialog.
     * onConfigurationChanged passes them back into showHttpAuthentication and
     * showSSLCertificateOnError with the same handler, view and error.
     */
    MxAlertDialog mHttpAuthDialog;
    HttpAuthHandler mHttpAuthHandler;
    SslErrorHandler mSSLCertificateOnErrorHandler;
    WebView mSSLCertificateOnErrorView;
    SslError mSSLCertificateOnErrorError;
    CharSequence mHttpAuthDialogTitle;

    /**
     * Holds the first add-on registered for safe_url_check, or null. doLoadUrl consults it only
     * while that add-on reports itself enabled.
     */
    private SafeUrlExPoint mSafeUrlApp;
    /**
     * Fetched again from JsInterface each time setupWebViewListener wires up a web view.
     */
    JsObjReadDetect mReadModeDetectObj;

    /**
     * Holds the page body and next-page link from the last onReadingMode call. goToReadMode
     * forwards both to ReadModeActivity.
     */
    private String mReadModeHtmlBody;
    private String mReadModeNextPageUrl;

    /**
     * The base class receives the literal 26. No web view is obtained here; that waits until
     * checkWebView first runs.
     */
    public MxWebClientView(MxActivity activity, TabEventListener tabDispatcher) {
        super(activity, tabDispatcher, 26);
        if (mWebViewManager == null) {
            mWebViewManager = new WebViewPool();
        }
        mHashLoad = false;
        // Registers broadcasts and builds both client objects before any web view exists. As a
        // result, setupWebViewListener always has non-null clients to attach.
        initClientViewListener();
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    /**
     * Keeps the web view's network-available flag, as seen by page scripts, in step with the tab.
     * If no web view exists yet, nothing is forwarded, and a web view created later does not get
     * this flag from here.
     */
    @Override
    public void setoffline(boolean offline) {
    	super.setoffline(offline);
    	if (mWv != null)	
    		mWv.setNetworkAvailable(!offline);
    }

    /**
     * Subscribes to skin changes, the four side-toolbar page-position broadcasts and add-on
     * installs; onReceiveAction handles all of them and destory unregisters. It then builds the
     * clients through the overridable factories and looks up the safe-URL add-on.
     */
    private void initClientViewListener() {
        BroadcastRegistry.getInstance().registerListener("com.mx.action.skin.changed", this);
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.PAGE_UPDOWN_GOTOP", this);
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.PAGE_UPDOWN_NOTBOTTON", this);
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.PAGE_UPDOWN_GOBOTTON", this);
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.PAGE_UPDOWN_NOTTOP", this);
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.addon.PACKAGE_ADDED", this);
        createWebViewClientIml();
        createWebChromeClientIml();
        checkSafeUrlExtension();
    }

    /**
     * Overridable factory so a subclass can supply its own page client. In this class it is called
     * only from the constructor path, before any web view receives the client.
     */
    protected void createWebViewClientIml() {
        mWebViewClient = new MxWebViewClient(this);
    }

    protected void createWebChromeClientIml() {
        mChromeClient = new ViewChromeClient(this);
    }

    /**
     * Runs checkWebView first, so this never returns null while the pool can supply a web view.
     */
    public WebView getWebView() {
        checkWebView();
        return mWv;
    }

    /**
     * Wires a freshly obtained web view to the shared clients and this view's listeners. Night
     * mode paints both the web view and this frame with the night colour here. Day mode sets no
     * colour here; later switches come through the skin-change broadcast in onReceiveAction.
     */
    private void setupWebViewListener(WebView v){
        String logTag = "clientview:"+this.toString() + "webview:" + v.toString();

        v.setWebViewClient(mWebViewClient);
        v.setWebChromeClient(mChromeClient);
        v.setOnFocusChangeListener(new WebViewFocusListener(this));
        if (BrowserPreferences.getInstance().nightMode){
            v.setBackgroundColor(getResources().getColor(R.color.color_night));
            setBackgroundColor(getResources().getColor(R.color.color_night));
        }
        v.setOnLongClickListener(this);
        v.setDownloadListener(this);
        //jsobje for readmode
        mReadModeDetectObj = (JsObjReadDetect)JsInterface.getInstance().getJsObject("readdetect");
    }


    /**
     * The order matters. Broadcasts are unregistered first, so onReceiveAction stops touching mWv.
     * Children are detached, the web view is paused by reflection and returned to the pool under
     * this group id. The reference is then cleared, so any later checkWebView obtains a fresh web
     * view.
     */
    @Override
    public void destory() {
        super.destory();
        BroadcastRegistry.getInstance().unregisterListener(this);
        removeAllViews();
        ReflectionUtil.invokeQuietly(WebView.class, mWv, "onPause");
        mWebViewManager.release(getGroupId(), mWv);
        mWv = null;
    }

    /**
     * Falls back to the bundled default tab icon when there is no web view or the page has not
     * delivered a favicon yet.
     */
    @Override
    public Bitmap getFavicon() {
        if (null != mWv) {
            Bitmap icon = mWv.getFavicon();
            if (null != icon) {
                return icon;
            }
        }
        return ((BitmapDrawable) getResources().getDrawable(R.drawable.default_tab_fav)).getBitmap();
    }

    /**
     * A null title and an empty title both resolve to the default page-title string, so callers
     * always get displayable text.
     */
    @Override
    public String getTitle() {
        String title = null;
        if (null != mWv) {
            title = mWv.getTitle();
        }
        return TextUtils.isEmpty(title) ? getContext().getResources().getString(R.string.txt_default_page_title) : title;
    }

    /**
     * Returns the base class's value and does not ask the web view for its current URL.
     */
    @Override
    public String getUrl() {
        String url = null;
        url = super.getUrl();
        return url;
    }

    /**
     * Lazily obtains a web view for this group from the pool. It restarts the JavaScript timers,
     * which are process-wide and may have been stopped by onPause, and then attaches listeners.
     * Every path that uses mWv after construction or destory should pass through here first.
     */
    private void checkWebView() {
        if (null == mWv) {
            String log = "============== create new webview in group"+ getGroupId() + "==========";
            mWv = (MxWebView) mWebViewManager.obtain(getGroupId(), getActivity());
            mWv.resumeTimers();
            setupWebViewListener(mWv);
        }
    }
    
    /**
     * Defaults to true. updateBottomToolbarStatus reads it from the next tab in history to choose
     * the forward icon.
     */
    private boolean mHasViewed = true; 
    public boolean hasViewed() { return mHasViewed; }
    public void setHasViewed(boolean viewed) { mHasViewed = viewed; }

    /**
     * Reattaches the web view to this frame. A pooled web view may still sit in another parent; it
     * is removed from there and that parent is emptied, because a view with a parent cannot be
     * added again. The side toolbar is then rebuilt and, if the preference asks for it, the main
     * frame is refreshed before the base class runs.
     */
    @Override
    public void onActive() {
        checkWebView();
        removeAllViews();
        ViewParent vp = mWv.getParent();
        if (vp != this) {
            if (vp != null) {
                ViewGroup g = (ViewGroup) vp;
                g.removeView(mWv);
                g.removeAllViews();
            }
            addView(mWv);
        }

        checkSideToolbar();
        MxBrowserActivity owner = (MxBrowserActivity) getActivity();
        if (BrowserPreferences.getInstance().refreshMainFrameOnActive) {
            owner.getMainFrame().refreshLayout();
        }
        super.onActive();
    }

    /**
     * Always drops the current toolbar first. Enabling then rebuilds it from the stored position
     * and disabling only removes it, so repeated calls from onActive and onResume never stack two
     * toolbars.
     */
    private void checkSideToolbar() {
        if (BrowserPreferences.getInstance().sideToolbarEnabled) {
            if (mSideToolbar != null) {
                removeView(mSideToolbar);
                mSideToolbar = null;
            }
            setupSideToolbar();
        } else {
            if (mSideToolbar != null) {
                removeView(mSideToolbar);
                mSideToolbar = null;
            }
        }
    }

    /**
     * Hands mWv to the redirect registry before detaching it. Exceptions from removeAllViews are
     * printed and swallowed, and the explicit removeView of the web view runs afterwards either
     * way.
     */
    @Override
    public void onDeActive() {
        RedirectClientRegistry.getInstance().prepareView(mWv);
        try {
            removeAllViews();
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        if(mWv != null)
            removeView(mWv);
    }

    /**
     * Pauses the web view by reflection and then stops its timers. pauseTimers is process-wide, so
     * timers in every tab's web view stay halted until a resumeTimers call.
     */
    @Override
    public void onPause() {
        super.onPause();
        ReflectionUtil.invokeQuietly(WebView.class, mWv, "onPause");
        
        if (null != mWv) {
            mWv.pauseTimers();
        }
    }

    /**
     * Mirrors onPause: resumes the web view and its process-wide timers, then re-checks the side
     * toolbar so a preference changed while paused takes effect.
     */
    @Override
    public void onResume() {
        super.onResume();
        ReflectionUtil.invokeQuietly(WebView.class, mWv, "onResume");

        if (null != mWv) {
            mWv.resumeTimers();
        }
        checkSideToolbar();
    }

    @Override
    public void afterActive() {
        super.afterActive();
    }

    /**
     * True when either the base class's tab history or the web view's own back list has an entry.
     * goBack then prefers the web view's list.
     */
    @Override
    public boolean canGoBack() {
        return super.canGoBack() || (null != mWv && mWv.canGoBack());
    }

    @Override
    public boolean canForward() {
        return super.canForward() || (null != mWv && mWv.canGoForward());
    }

    /**
     * History inside the page is used first. Only when the web view cannot go back, and only for
     * the active tab, does the base class step back through tab history. The read-mode flag is
     * cleared unless the read-mode preference is enabled.
     */
    @Override
    public void goBack() {
        if (null != mWv && mWv.canGoBack()) {
            String log = "mWv goback() url=" + mWv.getUrl();
            mWv.goBack();
        } else if (isActive()) {
            super.goBack();
        }
        invalidate();
        if (!BrowserPreferences.getInstance().isReadModeEnabled()) {//warrning 取反——是否为阅读模式
        	mInReadMode = false;
        }
    }

    /**
     * Follows the same order as goBack: the web view's forward list first, then the base class for
     * the active tab, then the same read-mode flag rule.
     */
    @Override
    public void goForward() {
        if (null != mWv && mWv.canGoForward()) {
            mWv.goForward();
        } else if (isActive()) {
            super.goForward();
        }
        invalidate();
        if (!BrowserPreferences.getInstance().isReadModeEnabled()) {//warrning 取反——是否为阅读模式
        	mInReadMode = false;
        }
    }

    /**
     * Needs an existing web view. Unlike supportZoom, it does not check mWv for null.
     */
    @Override
    public void zoomIn() {
        mWv.zoomIn();
        invalidate();
    }

    @Override
    public void zoomOut() {
        mWv.zoomOut();
        invalidate();
    }

    /**
     * Reports false when no web view exists yet, instead of creating one.
     */
    @Override
    public boolean supportZoom() {
        return (null != mWv) ? mWv.getSettings().supportZoom() : false;
    }

    /**
     * Inspects the client view one step ahead in the current history group. For example, at index
     * 2 it looks at the view at index 3. A web tab that has not been viewed gets the
     * not-yet-explored forward icon, and a viewed one gets the plain forward icon. Any other view
     * type, or an empty next slot, leaves the icon as the base class set it.
     */
    @Override
    protected void updateBottomToolbarStatus() {
        super.updateBottomToolbarStatus();
        MxToolBar toolBar = (MxToolBar) getActivity().findViewById(R.id.mx_tool_bar);
        if (null != toolBar) {
            HistoryGroup group = getActivity().getViewManager().getCurrentGroup();
            if(null != group){
	            ClientView v = group.getViewAt(group.getIndex() + 1);
	            if(v instanceof MxWebClientView){
	            	MxWebClientView clientView = (MxWebClientView) v;
	            	if(null != clientView){
		            	if(!clientView.hasViewed()){
		            		toolBar.updateItemIcon(1, 32785, R.drawable.toolbar_forward_is_notexpore, getActivity());
		            	} else {
		            		toolBar.updateItemIcon(1, 32785, R.drawable.toolbar_forward, getActivity());
		            	}
	            	}
	            }
            }
        }
    }

    /**
     * Only desktop-shortcut launches get headers, and the only header is a Referer equal to the
     * target URL itself. Any other app id yields null, which doLoadUrl reads as a signal to call
     * the plain loadUrl.
     */
    private Map<String, String> tryBuildHttpHeaders(String url, String appId) {
        boolean bHostTabLink = "com.mx.syremex.desktop_shortcut".equals(appId);
        String log = "tryBuildHttpHeaders url=" + url + ";appId=" + appId;
        Map<String, String> extraHeaders = null;
        if (bHostTabLink) {
            extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", url);
        }
        return extraHeaders;
    }

    @Override
    protected void doLoadUrl(String url) {
        GuideTipManager.getInstance().showTip(131072);

        checkWebView();

        //云同步的tab的时候需要去除UA
        if (url.startsWith("https://mytabs.example/"))
        {
            // A null user-agent string makes the web view fall back to its default agent.
            mWv.getSettings().setUserAgentString(null);
        }

        String targetUrl = url;
        if (url.equalsIgnoreCase("mx://cloudtab")) {
            targetUrl = TabSyncer.getInstance().getSyncUrl();
        }

        Map<String, String> extraHeaders = tryBuildHttpHeaders(targetUrl, getAppId());
        boolean bReferHeader = (null != extraHeaders) ? true : false;
        // mUrl keeps the requested target before any safety redirect or prefixing. reload's
        // fallback therefore retries the page that was asked for, not the warning page.
        mUrl = targetUrl;
        // First gate. The dirty-URL list blocks only while it reports that an update is needed.
        // Without a warning-page URL, the tab shows about:blank instead.
        if (DirtyUrlManager.getInstance().isUpdateNeeded() && !DirtyUrlManager.getInstance().isSafeUrl(targetUrl)) {
            String redirectUrl = DirtyUrlManager.getInstance().getWarningPageUrl();
            if (null != redirectUrl) {
                if (bReferHeader)
                    mWv.loadUrl(redirectUrl, extraHeaders);
                else
                    mWv.loadUrl(redirectUrl);
            }else{
                mWv.loadUrl("about:blank");
            }
            return;
        }
        // Second gate. It applies only when a safe-URL add-on is installed and enabled, and it
        // uses the same fallback to about:blank.
        if ((null != mSafeUrlApp && mSafeUrlApp.getAddon().isEnabled() && !mSafeUrlApp.isUrlSafe(targetUrl))) {
            String redirectUrl = mSafeUrlApp.getSafeFailUrl();
            if (null != redirectUrl) {
                if (bReferHeader)
                    mWv.loadUrl(redirectUrl, extraHeaders);
                else
                    mWv.loadUrl(redirectUrl);
            }
            else{
                mWv.loadUrl("about:blank");
            }
            return;
        }

        // The user agent is chosen from the target URL before prefixing and gateway rewriting.
        UserAgentManager.getInstance().applyUaForUrl(mWv, targetUrl);
        String loadUrl = targetUrl;
        //同步功能页面，是直接内部跳转的，没有真实url
        if (!targetUrl.startsWith(TabSyncer.getInstance().getSyncUrl())) {
	        loadUrl = getLoadUrl(targetUrl);
	        loadUrl = GateUrlRewriter.getInstance().rewrite(loadUrl);
	        String log = "doLoadUrl---------loadUrl: " + loadUrl + " /n url: " + targetUrl;
        }

        if (bReferHeader) {
            mWv.loadUrl(loadUrl, extraHeaders);
        } else {
            mWv.loadUrl(loadUrl);
        }
    }

    /**
     * Shows the load tip for as long as the preference says it has not been shown, then delegates
     * prefix fixing to checkUrlPrefix.
     */
    private String getLoadUrl(String url) {
        String log = "load url: " + url;
        if (!BrowserPreferences.getInstance().loadTipShown) {
            GuideTipManager.getInstance().showTip(-2147483136);
        }
        String loadUrl = url;
        loadUrl = checkUrlPrefix(url);

        return loadUrl;
    }

    private String checkUrlPrefix(String url) {
        if (!(url.startsWith("mx://")
        		|| url.startsWith("https://")
        		|| url.startsWith("javascript:")
                || url.startsWith("file://")
                || url.startsWith("content://"))) {
            if (url.indexOf(HTTP_PREFIX) < 0) {
                url = HTTP_PREFIX + url;
            }
        }
        return url;
    }

    final String revertSourceUrl(final String originUrl) {
        String retUrl = originUrl;
        if (originUrl.startsWith("https://mytabs.example/")) {
            retUrl = "mx://cloudtab";
        }
        return retUrl;
    }

    /**
     * Takes the current URL, or failing that the original URL. If both are empty, nothing has
     * committed yet, so it loads mUrl rather than reloading an empty page. Without a web view it
     * does nothing.
     */
    @Override
    public void reload() {
        if (null != mWv) {
            String url = mWv.getUrl();
            if (TextUtils.isEmpty(url)) {
                url = mWv.getOriginalUrl();
            }
            String log = "reload url =" + url;
            if (TextUtils.isEmpty(url)) {
                mWv.loadUrl(mUrl);
            } else {
                mWv.reload();
            }
        }
    }

    @Override
    public void stopLoading() {
        mWv.stopLoading();
    }

    /**
     * Captures the hit-test result when the menu is requested. The item chosen later then acts on
     * what was under the finger at that moment. Returns null when no web view exists.
     */
    @Override
    protected ContextMenuInfo getContextMenuInfo() {
        WebViewContextMenuInfo info = null;
        if (null != mWv) {
            info = new WebViewContextMenuInfo();
            info.hitTestResult = mWv.getHitTestResult();
            if (null != info.hitTestResult) {
                String log = "HitTestResult.Type=" + info.hitTestResult.getType() + "\n"
                        + "HitTestResult.Extra=" + info.hitTestResult.getExtra();
            }
        }
        return info;
    }

    /**
     * Picks menu resources from a fresh hit test; the captured result only decides whether any
     * menu is built. Phone, email and links share the link menu. Images get the image menu, plus a
     * debug menu in debug builds of the main package. Image links combine both without
     * send-to-phone. A fixed numeric item id is removed from every menu. The method returns false
     * only for edit fields on API 16 or later.
     */
    @Override
    public boolean onCreateMxContextMenu(MenuPopup mMenu, View v, ContextMenuInfo menuInfo) {
        mContextMenu = mMenu;
        boolean bSysMenuNeeded = true;
        MxMenuInflater mxMi = new MxMenuInflater(getActivity());
        String info = v.toString();
        WebViewContextMenuInfo mxInfo = (WebViewContextMenuInfo) menuInfo;
        HitTestResult mInfo = mxInfo.hitTestResult;
        HitTestResult currentResult = mWv.getHitTestResult();
        if (null != mInfo) {
            int resId = 0;
            int type = mInfo.getType();
            switch (currentResult.getType()) {
                case HitTestResult.PHONE_TYPE:
                case HitTestResult.EMAIL_TYPE:
                case HitTestResult.SRC_ANCHOR_TYPE:
                    resId = R.menu.webview_nexted_context_menu;
                    mxMi.inflate(resId, mMenu);
                    AddonLookup.appendMenuItems(mMenu, "c_menu_link");
                    break;
                case HitTestResult.IMAGE_TYPE:
                    resId = R.menu.webview_image_context_menu;
                    mxMi.inflate(resId, mMenu);
                    if (BrowserConfig.debugFlag && getActivity().getPackageName().equals("com.mx.syremex")) {
                        resId = R.menu.webview_debug_context_menu;
                        mxMi.inflate(resId, mMenu);
                    }
                    AddonLookup.appendMenuItems(mMenu, "c_menu_image");
                    break;
                case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                    resId = R.menu.webview_nexted_context_menu;
                    mxMi.inflate(resId, mMenu);
                    resId = R.menu.webview_image_context_menu;
                    mxMi.inflate(resId, mMenu);
                    mMenu.removeItem(R.id.id_send_to_phone);
                    AddonLookup.appendMenuItems(mMenu, "c_menu_image");
                    break;
                case HitTestResult.EDIT_TEXT_TYPE:
                    if (BrowserConfig.sdkInt >= 16) {
                        bSysMenuNeeded = false;
                    }
                    break;
                default:
                    resId = R.menu.webview_context_menu;
                    mxMi.inflate(resId, mMenu);
                    break;
            }

        }
        mMenu.removeItem(2131493799);
        return bSysMenuNeeded;
    }

    /**
     * Returns whether the command was handled. Command 32773 opens the bookmark editor prefilled
     * with this page and logs an event. The four side-toolbar ids page the web view: pageUp and
     * pageDown with true jump to the start or end, and with false move one page. Unknown commands
     * return false.
     */
    @Override
    public boolean handleCommand(int command, View sender) {
        boolean bSuccess = true;
        switch (command) {
            case 32773: {
                Intent bmNewIntent = new Intent();
                bmNewIntent.setClass(getActivity(), BookmarkActivity.class);
                bmNewIntent.putExtra("new", true);
                bmNewIntent.putExtra("url", getUrl());
                bmNewIntent.putExtra("title", getTitle());
                getActivity().startActivity(bmNewIntent);
                StatisticsManager.getInstance().collectEvent(1, this.getUrl() + "," + this.getTitle());
            }
            break;
            case 32824:
            // These commands perform no action. They report true only when the page content is
            // wider than the web view, meaning it can scroll horizontally.
            case 32825: {
                bSuccess = false;
                if (null != mWv) {
                    int mxWidth = mWv.getWidth();
                    // -1 stays in place when the reflective call fails, and it never exceeds a
                    // real width, so the result is then false.
                    int webviewWidth = -1;
                    try {
                        webviewWidth = (Integer) ReflectionUtil.invoke(
                                WebView.class, mWv,
                                "computeHorizontalScrollRange",
                                null, null);
                    } catch (ReflectionException e) {
                        e.printStackTrace();
                    }

                    if (webviewWidth > mxWidth) {
                        bSuccess = true;
                    }
                }
            }
            break;
            case R.id.id_page_down_top: {
                mWv.pageDown(true);
                bSuccess = true;
            }
            break;
            case R.id.id_page_up_bottom: {
                mWv.pageUp(false);
                bSuccess = true;
            }
            break;
            case R.id.general_info_btn:
            case R.id.id_page_up_top: {
                mWv.pageUp(true);
                bSuccess = true;
            }
            break;

            case R.id.id_page_down_bottom: {
                mWv.pageDown(false);
                bSuccess = true;
            }
            break;
            default:
                bSuccess = false;
                break;
        }

        return bSuccess;
    }

    /**
     * Starts the reader with the body and next-page URL stored by the last onReadingMode call. If
     * that callback has not run, both extras are null.
     */
    public void goToReadMode(){
        Intent intent = new Intent(getActivity(), ReadModeActivity.class);
        intent.putExtra("body", mReadModeHtmlBody);
        intent.putExtra("nextpage", mReadModeNextPageUrl);
        intent.putExtra("title", mWv.getTitle());
        intent.putExtra("url", mWv.getUrl());
        getActivity().startActivity(intent);
    }

    /**
     * Every action uses the hit-test extra captured at menu creation as its URL, or null when
     * nothing was captured. mContextMenu is cleared first so onConfigurationChanged does not try
     * to hide a menu that has already closed. Each click, including the add-on path, is logged at
     * the end.
     */
    @Override
    public void onMxMenuItemClick(MxMenuItem item,
                                  ContextMenuInfo menuInfo) {
        String url = null;
        String txt = null;
        Map<String, Object> data = new HashMap<String, Object>();
        mContextMenu = null;
        WebViewContextMenuInfo mxInfo = (WebViewContextMenuInfo) menuInfo;
        HitTestResult mInfo = null;
        if (null != mxInfo) {
            mInfo = mxInfo.hitTestResult;
        }
        url = null == mInfo ? null : mInfo.getExtra();

        switch (item.getId()) {
            case R.id.id_share_page:
                AppUtils.shareText(getContext(), this.getTitle(), this.getUrl());
                break;
            case R.id.id_search_page:
                searchInPage(null, true);
                break;
            // The same id is removed from every menu in onCreateMxContextMenu, so this case does
            // nothing.
            case 2131493799:
                break;
            case R.id.id_page_info:
                showPageInfo(false);
                break;
            case R.id.id_save_page:
                savePage();
                break;
            case R.id.id_download_image:
                if (!TextUtils.isEmpty(url)) {
                    downloadImage(url);
                }
                break;
            case R.id.id_open_new_tab:
                // From API 14 the link opens in a new tab directly. On older APIs the cached image
                // is first offered to an external viewer, and only a failed export falls back to a
                // new tab.
                if (!TextUtils.isEmpty(url) && (BrowserConfig.sdkInt >= 14 || !viewImage(url))) {
                    openNewUrl(url, false);
                }
                break;
            case R.id.id_share_image:
                // Same rule as opening: below API 14, sharing the exported image file is tried
                // first, and sharing the URL as text is the fallback.
                if (!TextUtils.isEmpty(url) && (BrowserConfig.sdkInt >= 14 || !shareImage(url))) {
                    AppUtils.shareText(getContext(), this.getTitle(), url);
                }
                break;
            case R.id.id_send_image_to_phone: {
                // Guests get a login prompt and nothing is sent.
                if (AccountManager.getInstance().isGuest()) {
                    showNotLoginDeviceDialog();
                    break;
                }
                boolean exportSucc = false;
                // Below API 14 the cached image is copied first, and the flag tells the send
                // screen whether it may read that copy. On newer APIs the flag stays false.
                if (BrowserConfig.sdkInt < 14) {// for multiple sdk
                    exportSucc = exprotImageElement(url);//remove thread
                }
                Bundle bd = new Bundle();
                bd.putCharSequence("cloud.data_type", "image");
                bd.putCharSequence("cloud.data_content", url);
                bd.putBoolean("cloud.read_from_cache", exportSucc);
                bd.putString("current_url", getUrl());
                Intent intent = new Intent();
                intent.putExtras(bd);
                intent.setClass(getActivity(), MxCloudSendActivity.class);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.id_send_to_phone: {
                if (AccountManager.getInstance().isGuest()) {
                    showNotLoginDeviceDialog();
                    break;
                }
                Bundle bd = new Bundle();
                bd.putCharSequence("cloud.data_type", "link");
                bd.putCharSequence("cloud.data_content", url);
                bd.putString("current_url", getUrl());
                Intent intent = new Intent();
                intent.putExtras(bd);
                intent.setClass(getActivity(), MxCloudSendActivity.class);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.id_copy_text: {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // With an empty clipboard, txt stays null and is passed on as null.
                if(clipboard.hasText()) {
                    String clipboardLog = "Clipboard content:" + clipboard.getText().toString();
                    txt = clipboard.getText().toString();
                }
                SearchEngineManager.getInstance().buildSearchUrl(txt);
                ((MxBrowserActivity) getActivity()).onStatusChanged(txt, true);
            }

            break;
            case R.id.id_wechat_send: {
                WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
                // The cached image is exported to WEBVIEW_CACHE_PIC and shared. Only when the
                // export fails does a DeferredCallRunnable for this url run on TaskExecutor.
                if (exprotImageElement(url)) {
                	WeChatShare wechatShare = WeChatShare.getInstance(getContext());
                    wechatShare.shareImageFile(WEBVIEW_CACHE_PIC);
                } else {
                    DeferredCallRunnable deferredCallRunnable = new DeferredCallRunnable(this, url);
                    TaskExecutor.getInstance().execute(deferredCallRunnable);
                }
            }
            break;
            default: {
                // Unknown ids go to add-ons with a data map that carries the URL and a source
                // label. A hit of unknown type replaces these with the page URL and title. Images
                // add the exported cache path when the export succeeds, and image links also
                // request the focused image link's href. Any other hit requests the focused link's
                // href through mHandler.
                data.put("url", url);
                data.put("from", getContext().getString(R.string.txt_context_menu_from_imagelink));
                if (HitTestResult.UNKNOWN_TYPE == mInfo.getType()) {
                    data.put("url", mWv.getUrl());
                    data.put("title", mWv.getTitle());
                } else if (HitTestResult.IMAGE_TYPE == mInfo.getType()
                		|| HitTestResult.SRC_IMAGE_ANCHOR_TYPE == mInfo.getType()) {
                    boolean exportSucc = exprotImageElement(url);
                    if (exportSucc) {
                        data.put("imagepath", WEBVIEW_CACHE_PIC);
                    }
                    if(HitTestResult.SRC_IMAGE_ANCHOR_TYPE==mInfo.getType()){
                        openCurrentFocusImageLink(item);
                    }
                } else {
					openCurrentFocusLink(item);
                }
                AddonLookup.handleMenuItem(getActivity(), item.getId(), data);
            }

            break;
        }
        StatisticsManager.getInstance().collectUiByCommand(8, item.getId());
    }

    /**
     * Asks the web view for the focused anchor's href. The web view fills the message's data
     * bundle and delivers it to mHandler as FOCUS_NODE_HREF, with arg1 carrying the menu item id
     * and obj holding the web view.
     */
    private void openCurrentFocusLink(MxMenuItem item) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("webview", mWv);

        Message msg = mHandler.obtainMessage(FOCUS_NODE_HREF, item.getId(), 0, data);
        mWv.requestFocusNodeHref(msg);
    }

    /**
     * On API 19 and later, a tap is replayed at lastTouchME's coordinates with a 500 ms press,
     * after a PopupUrlWebViewClient holding the message has been installed. RESET_WEBVIEW_CLIENT
     * follows after three seconds. This relies on lastTouchME, which dispatchTouchEvent records
     * only on those APIs. Older APIs use the plain href request.
     */
    private void openCurrentFocusImageLink(MxMenuItem item){
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("webview", mWv);
        Message msg = mHandler.obtainMessage(FOCUS_NODE_HREF, item.getId(), 0, data);
        if(BrowserConfig.sdkInt>=Build.VERSION_CODES.KITKAT){//在4.4上新模拟一个点击坐标的touch事件,因为requestFocusNodeHref在4.4没有回调onPageStarted和onPageFinished;
            mWv.setWebViewClient(new PopupUrlWebViewClient(this,msg));
            long downTime = System.currentTimeMillis();
            final MotionEvent touchE = lastTouchME;
            MotionEvent dEvent = MotionEvent
                    .obtain(downTime, downTime,
                            MotionEvent.ACTION_DOWN,
                            touchE.getX(), touchE.getY(),
                            touchE.getMetaState());
            mWv.dispatchTouchEvent(dEvent);
            MotionEvent uEvent = MotionEvent
                    .obtain(downTime, downTime + 500,
                            MotionEvent.ACTION_UP,
                            touchE.getX(), touchE.getY(),
                            touchE.getMetaState());
            mWv.dispatchTouchEvent(uEvent);
            mHandler.sendEmptyMessageDelayed(RESET_WEBVIEW_CLIENT,3000);
        }else
            mWv.requestFocusNodeHref(msg);
    }

	/**
	 * Confirmation dialog offering login to guests who try to send something to a device.
	 */
	private void showNotLoginDeviceDialog() {
        CloudTransferHelper.showConfirmDialog(getActivity(), R.string.txt_cloud_send, R.string.txt_cloud_send_login);
    }

    /**
     * Names the file after the page title, or after the current millisecond count when the title
     * is null. Nothing is saved when the web view has no URL. The target folder comes from the
     * download-path preference.
     */
    public void savePage() {
        String title = mWv.getTitle();
        if (title == null) {
            title = String.valueOf(System.currentTimeMillis());
        }
        String filename = title + ".html";
        String url = mWv.getUrl();
        if (url != null) {
            DownloadStarter.downloadPage(getActivity(), mWv.getUrl(), filename, BrowserPreferences.getInstance().downloadPath);
        }
    }

    /**
     * Null search text becomes empty. Below API 11 a custom search box is attached and setFindIsUp
     * is set by reflection; newer APIs invoke showFindDialog by reflection. A reflection failure
     * is only printed, so no search UI appears and the caller is not told.
     */
    private void searchInPage(String txt, boolean up) {
        txt = txt == null ? "" : txt;
        try {
            if (BrowserConfig.sdkInt < 11) {
                //using MxSearchBox
                MxSearchBox mxSearchBox = new MxSearchBox(getActivity());
                mxSearchBox.attachWebView(mWv);
                mxSearchBox.setSearchText(txt);
                ReflectionUtil.invoke(WebView.class, mWv,
                        "setFindIsUp",
                        new Class[]{boolean.class},
                        new Object[]{up});
            } else {
                //using native serachbox
                ReflectionUtil.invoke(WebView.class, mWv,
                        "showFindDialog",
                        new Class[]{String.class, boolean.class},
                        new Object[]{txt, up});
            }
        } catch (ReflectionException e) {
            e.printStackTrace();
        }
    }

    public void searchInPage() {
        searchInPage(null, true);
    }

    /**
     * Copies the web view's cached file for this URL into WEBVIEW_CACHE_PIC in 1 KB chunks.
     * Returns false when the cache has no path, the file is absent, or any read or write throws.
     * Returns true only after both streams closed normally. The finally block closes both again,
     * which covers the failure paths.
     */
    private boolean exprotImageElement(String urlStr) {
        boolean sucessFlag = false;
        String filePath = CacheFileUtil.getCacheFilePath(urlStr);
        File cacheFile = null;
        if (!TextUtils.isEmpty(filePath)) {
            cacheFile = new File(filePath);
            if (cacheFile.exists()) {
                String log = "exprotImageElement path=" + filePath;
                FileInputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = new FileInputStream(cacheFile);
                    fos = new FileOutputStream(new File(WEBVIEW_CACHE_PIC));
                    byte[] buf = new byte[1024];
                    int len = -1;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    is.close();
                    fos.close();
                    sucessFlag = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    FileUtil.close(is);
                    FileUtil.close(fos);
                }
            }
        }
        return sucessFlag;
    }

	/**
	 * Exports the cached image and shares it as image/jpeg through ACTION_SEND. When the export
	 * fails it returns false without starting anything, so the caller falls back to sharing the
	 * URL as text.
	 */
	private boolean shareImage(String urlStr) {
        boolean shareStatus = false;
        boolean sucessFlag = exprotImageElement(urlStr);
        if (sucessFlag) {
            File imageFile = new File(WEBVIEW_CACHE_PIC);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            Bundle bundle = new Bundle();
            bundle.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            intent.putExtras(bundle);
            getContext().startActivity(intent);
            shareStatus = true;
        }
        return shareStatus;
    }
    
    /**
     * Starts from the name guessed from the URL. When there is a page title, it strips the
     * punctuation in the pattern (dots included), keeps at most 10 characters and joins the two
     * with an underscore. FileUtil then picks a free path in the download cache directory, and
     * only its file name is kept. Example: "Daily News: Sports!" with guessed "pic.jpg" gives
     * "Daily News_pic.jpg". With no title, the guessed name is returned unchanged.
     */
    private String getDownloadFileName(final String sourceName,final String url)
    {
		String saveName = DownloadNameGuesser.getInstance().guessFileName(url, null, null);
		if(!TextUtils.isEmpty(sourceName))
		{
			String reg="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";
			String nameTitle = sourceName.replaceAll(reg, "");
			if (nameTitle.length() > 10) {
				nameTitle = nameTitle.substring(0, 10);
			}
			saveName = nameTitle + "_" + saveName;
			saveName = FileUtil.getAvailablePath(BrowserConfig.downloadCacheDir + saveName);
			saveName = new File(saveName).getName();
		}
		
		return saveName;
    }

    /**
     * Shows a save-as dialog prefilled with the derived name and the download cache directory. For
     * guests, the cloud-sync checkbox gets a listener that gates it. OK hands the edited name
     * field, the image URL (passed twice), the page URL and the checkbox to
     * DownloadNameClickListener.
     */
    private void downloadImage(final String url) {
    	final String sourceName = mWv.getTitle();
    	final String fromUrl = mWv.getUrl();
    	
		String saveName = getDownloadFileName(sourceName,url);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View layout = inflater.inflate(R.layout.saveas_dialog, null);
		((TextView) layout.findViewById(R.id.name_label)).setText(R.string.download_saveasname);
		final EditText saveNameEditText = (EditText) layout.findViewById(R.id.name_edittext);
		saveNameEditText.setText(saveName);
		((TextView) layout.findViewById(R.id.name_dest)).setText(BrowserConfig.downloadCacheDir);

		final CheckBox syncToCloudCheckBox = (CheckBox) layout.findViewById(R.id.bt_check_sync_cloud);
		if (AccountManager.getInstance().isGuest()) {
			syncToCloudCheckBox.setOnCheckedChangeListener(new CloudGateCheckListener(this, syncToCloudCheckBox));
		}
		MxAlertDialog.Builder b = new MxAlertDialog.Builder(getContext());
		b.setTitle(getContext().getResources().getString(R.string.download_saveas)).setView(layout)
				.setPositiveButton(getContext().getResources().getString(R.string.txt_ok), new DownloadNameClickListener(this, saveNameEditText, url, url, fromUrl, syncToCloudCheckBox))
				.setNegativeButton(getContext().getResources().getString(R.string.txt_cancel), new DialogDismissListener(this)).create().show();
    }

	private boolean viewImage(String urlStr){
        boolean viewStatus = false;
        boolean sucessFlag = exprotImageElement(urlStr);
        if (sucessFlag){
            File imageFile = new File(WEBVIEW_CACHE_PIC);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(Uri.fromFile(imageFile), "image/*");
            getContext().startActivity(intent);
            viewStatus = true;
        }
        return viewStatus;
    }
    
    /**
     * A history-free copy of the latest touch event, recorded only on API 19 and later.
     * openCurrentFocusImageLink replays its coordinates. It stays null before the first touch and
     * on older APIs.
     */
    private MotionEvent lastTouchME = null;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }
    
    /**
     * While the move button is pressed, touches drag the side toolbar. Gestures are disabled and
     * ACTION_DOWN is consumed here. MOVE and UP still continue to the focus logic and the base
     * class after updating the toolbar.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(BrowserConfig.sdkInt >= 19){//模拟一次对当前点击坐标的点击touch事件,解决在4.4这个版本 拿不到点击处得链接的问题.
            lastTouchME = MotionEvent.obtainNoHistory(ev);
        }
        if (pageMove != null && pageMove.isPressed()) {
            moveMode = true;
        }

        if (mSideToolbar != null && moveMode) {
            setCanPerformGesture(false);
            final int action = ev.getAction();
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    return true;
                case MotionEvent.ACTION_UP:
                    // -1 means no height has been stored yet, so the first drop records the
                    // measured toolbar height once.
                    if (BrowserPreferences.getInstance().sideToolbarHeight == -1) {
                        BrowserPreferences.getInstance().putInt("page_updown_sidetoolbar_height", mSideToolbar.getHeight());
                        BrowserPreferences.getInstance().sideToolbarHeight = mSideToolbar.getHeight();
                    }
                    // Orientation value 0 writes the landscape-named keys and any other value
                    // writes the portrait keys. setupSideToolbar reads the same pair back.
                    if (AppUtils.getOrientation(getActivity()) == 0) {
                        BrowserPreferences.getInstance().landscapeSideToolbarX = saveX;
                        BrowserPreferences.getInstance().landscapeSideToolbarY = saveY;
                        BrowserPreferences.getInstance().putInt("page_landscape_updown_x", saveX);
                        BrowserPreferences.getInstance().putInt("page_landscape_updown_y", saveY);
                    } else {
                        BrowserPreferences.getInstance().sideToolbarX = saveX;
                        BrowserPreferences.getInstance().sideToolbarY = saveY;
                        BrowserPreferences.getInstance().putInt("page_updown_x", saveX);
                        BrowserPreferences.getInstance().putInt("page_updown_y", saveY);
                    }
                    moveMode = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    final int height = mSideToolbar.getHeight();
                    final int width = mSideToolbar.getWidth();
                    // Clamps the finger so the toolbar's centre stays at least half its size from
                    // every edge, then converts that centre into a top-left margin. Example: width
                    // 60 and web view width 480. x=10 clamps to 30, giving saveX 0; x=470 clamps
                    // to 450, giving saveX 420.
                    int left = x <= width / 2 ? width / 2 : x;
                    left = left > mWv.getWidth() - width / 2 ? mWv.getWidth()
                            - width / 2 : left;
                    int top = y < height / 2 ? height / 2 : y;
                    top = top > mWv.getHeight() - height / 2 ? mWv.getHeight()
                            - height / 2 : top;

                    saveX = left - width / 2;
                    saveY = top - height / 2;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    params.leftMargin = saveX;
                    params.topMargin = saveY;
                    updateViewLayout(mSideToolbar, params);
                    break;
                default:
                    break;
            }
        }
        if (MotionEvent.ACTION_DOWN == ev.getAction()) {
            if (null != mWv && !mWv.hasFocus()) {
                mWv.requestFocus();
            }
        }
        // On API 8 only, the activity sees the event before the web view handles it, for the
        // reason given in the block comment.
        if (BrowserConfig.sdkInt == 8) {
            /*
             * due to that there is "mFirstTouchEvent->handleTouch()" in the
             * WebView, this method must be called before
             * super.dispachTouchEvent(ev).
             */
            getActivity().onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * When volume paging is on, volume up and down move one page and consume the key. Menu cancels
     * text selection but still returns false, so the key is not consumed. Every other key goes to
     * the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
        boolean supportVolumePaging = BrowserPreferences.getInstance().volumeKeyPaging;
        if (supportVolumePaging && keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            mWv.pageUp(false);
            bRet = true;
        } else if (supportVolumePaging && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mWv.pageDown(false);
           bRet = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (isSelectTextMode()) {
                cancelSelectTextMode();
            }
        } else {
            bRet = super.onKeyDown(keyCode,event);
        }
        return bRet;
    }
    
    @Override
    public int getMxScrollX() {
        return mWv.getScrollX();
    }

    @Override
    public int getMxScrollY() {
        return mWv.getScrollY();
    }

    /**
     * Links, images, phone numbers, emails and map addresses open the custom context menu and
     * consume the long press. Edit fields return false so the web view handles them itself. Any
     * other hit starts text selection and also returns false.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean longClickHandled = false;
        switch (mWv.getHitTestResult().getType()) {
            case HitTestResult.EMAIL_TYPE:
            case HitTestResult.GEO_TYPE:
            case HitTestResult.IMAGE_TYPE:
            case HitTestResult.PHONE_TYPE:
            case HitTestResult.SRC_ANCHOR_TYPE:
            case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
            case HitTestResult.ANCHOR_TYPE:
            case HitTestResult.IMAGE_ANCHOR_TYPE:
                showContextMenu();
                longClickHandled = true;
                break;
            case HitTestResult.EDIT_TEXT_TYPE:
                break;
            default:
                selectText();
                break;
        }
        return longClickHandled;

    }

    /**
     * Acts only on API 11 and below, where it invokes emulateShiftHeld by reflection. On newer
     * APIs it does nothing.
     */
    @Override
    public void selectText() {
        MxWebView webview = mWv;
        if (null != webview && BrowserConfig.sdkInt <= 11) {
            try {
                ReflectionUtil.invoke(WebView.class, webview,
                        "emulateShiftHeld", null, null);
            } catch (ReflectionException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 返回false 表示不允许主窗口中继续处理
     */
	private boolean checkUrlForOtherActivity(String url, String mimeType) {
		// Only non-media downloads from the app-market host are diverted, and only when they are
		// APKs by the .apk suffix or by "apk" appearing after the first character of the mime
		// type. Their URL parameters are substituted and a download starts at once. Returning
		// false then tells onDownloadStart to do nothing more.
		boolean bRet = true;
		if (!mimeType.startsWith("video") && !mimeType.startsWith("audio")) {
			if (url.startsWith("http://m.apps-market.example")) {
				if (url.endsWith(".apk") || mimeType.indexOf("apk") > 0) {
					url = BrowserConfig.getInstance().replaceUrlParams(url);
					downloadStart(url, null, null, null, 0);
					return false;
				}
			}
		}
		return bRet;
	}
	
    /**
     * Builds the credential dialog. The title defaults to host : "realm", so host h and realm r
     * give h : "r". The handler and title are stored so a rotation can rebuild the dialog with the
     * typed values. focusId 0 means focus the user-name field; any other value is looked up in the
     * shown dialog.
     */
    final void showHttpAuthentication(final HttpAuthHandler handler, final String host, final String realm, final String title,
                                      final String name, final String password, final int focusId) {
        final Context context = getContext();
        final View v = View.inflate(context, R.layout.http_authentication, null);
        EditText nameEdit = (EditText) v.findViewById(R.id.username_edit);
        EditText passwordEdit = (EditText) v.findViewById(R.id.password_edit);

        if (name != null) {
            nameEdit.setText(name);
        }
        if (password != null) {
            passwordEdit.setText(password);
        }
        String dlgTitle = title != null ? title : host + " : \"" + realm + "\"";
        mHttpAuthDialogTitle = dlgTitle;
        mHttpAuthHandler = handler;
        MxAlertDialog.Builder b = new MxAlertDialog.Builder(context);
        b.setTitle(dlgTitle).setView(v)
                .setPositiveButton(R.string.txt_ok, new HttpAuthClickListener(this, nameEdit, passwordEdit, host, realm, handler))
                .setNeutralButton(R.string.txt_cancel, new HttpAuthDismissListener(this, handler))
                .setOnCancelListener(new HttpAuthCancelListener(this, handler));
        MxAlertDialog dlg = b.create();
        // Asks for the soft keyboard to appear with the dialog so credentials can be typed at
        // once.
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dlg.show();
        if (0 != focusId) {
            dlg.findViewById(focusId).requestFocus();
        } else {
            nameEdit.requestFocus();
        }
        mHttpAuthDialog = dlg;
    }

    /**
     * Without a certificate, no dialog appears and the handler is neither stored nor answered
     * here. Each error flag inflates its own warning row into the placeholder, so a certificate
     * that is both expired and mismatched shows two rows. The view, handler and error are stored
     * for rebuilding after a configuration change.
     */
    final void showSSLCertificateOnError(final WebView view, final SslErrorHandler handler, final SslError error) {
        View certificateView = inflateCertificateView(error.getCertificate());
        if (certificateView == null) {
            return;
        }

        LayoutInflater factory = LayoutInflater.from(getContext());
        LinearLayout placeholder = (LinearLayout) certificateView.findViewById(R.id.placeholder);

        if (error.hasError(SslError.SSL_UNTRUSTED)) {
            LinearLayout ll = (LinearLayout) factory.inflate(R.layout.ssl_warning, placeholder);
            TextView warningTextView = (TextView) ll.findViewById(R.id.warning);
            warningTextView.setText(R.string.ssl_untrusted);
        }
        if (error.hasError(SslError.SSL_IDMISMATCH)) {
            LinearLayout ll = (LinearLayout) factory.inflate(R.layout.ssl_warning, placeholder);
            TextView warningTextView = (TextView) ll.findViewById(R.id.warning);
            warningTextView.setText(R.string.ssl_mismatch);
        }
        if (error.hasError(SslError.SSL_EXPIRED)) {
            LinearLayout ll = (LinearLayout) factory.inflate(R.layout.ssl_warning, placeholder);
            TextView warningTextView = (TextView) ll.findViewById(R.id.warning);
            warningTextView.setText(R.string.ssl_expired);
        }
        if (error.hasError(SslError.SSL_NOTYETVALID)) {
            LinearLayout ll = (LinearLayout) factory.inflate(R.layout.ssl_warning, placeholder);
            TextView warningTextView = (TextView) ll.findViewById(R.id.warning);
            warningTextView.setText(R.string.ssl_not_yet_valid);
        }
        mSSLCertificateOnErrorHandler = handler;
        mSSLCertificateOnErrorView = view;
        mSSLCertificateOnErrorError = error;
        MxAlertDialog.Builder b = new MxAlertDialog.Builder(getContext()).setTitle(R.string.security_warning).setView(certificateView)
                .setPositiveButton(R.string.txt_ok, new SslRetryClickListener(this, view, handler, error))
                .setNegativeButton(R.string.details, new SslPageInfoClickListener(this))
                .setOnCancelListener(new SslDialogCancelListener(this));
        mSSLCertificateOnErrorDialog = b.create();
        mSSLCertificateOnErrorDialog.show();
    }

    /**
     * The address row shows the URL and the domain row shows the page title, with null shown as
     * empty text. A certificate button appears when the dialog comes from the SSL-error dialog or
     * when the page has a certificate. A view found by a fixed numeric id gets a click listener
     * that receives the URL and the dialog.
     */
    final void showPageInfo(final boolean fromShowSSLCertificateOnError) {
        LayoutInflater factory = LayoutInflater.from(getContext());
        final View pageInfoView = factory.inflate(R.layout.page_info, null);
        String url = getUrl();
        final String title = getTitle();
        if (url == null) {
            url = "";
        }
        CharSequence titleText = url;
        CharSequence domain = title == null ? "" : title;
        ((TextView) pageInfoView.findViewById(R.id.pageinfo_address)).setText(titleText);
        ((TextView) pageInfoView.findViewById(R.id.pageinfo_domain)).setText(domain);
        mPageInfoFromShowSSLCertificateOnError = fromShowSSLCertificateOnError;
        MxAlertDialog.Builder b = new MxAlertDialog.Builder(getContext()).setTitle(R.string.page_info).setView(pageInfoView)
                .setPositiveButton(R.string.txt_ok, new PageInfoOkListener(this, fromShowSSLCertificateOnError))
                .setOnCancelListener(new PageInfoDismissListener(this, fromShowSSLCertificateOnError));
        if (fromShowSSLCertificateOnError || (null != mWv && null != mWv.getCertificate())) {
            b.setNegativeButton(R.string.certificate, new ViewCertificateListener(this, fromShowSSLCertificateOnError));
        }
        MxAlertDialog dialog = b.create();
        View clickItem = pageInfoView.findViewById(2131493532);
        clickItem.setOnClickListener(new PageInfoUrlClickListener(this, url, dialog));
        dialog.show();
        mPageInfoDialog = dialog;
    }

    /**
     * Shows the current page's certificate with a validity line. No dialog appears when there is
     * no web view or no certificate.
     */
    final void showSSLCertificate() {
        WebView mWebView = mWv;
        if (mWebView != null) {
            View certificateView = inflateCertificateView(mWebView.getCertificate());
            if (certificateView == null) {
                return;
            }
            LayoutInflater factory = LayoutInflater.from(getContext());
            LinearLayout placeholder = (LinearLayout) certificateView.findViewById(R.id.placeholder);
            LinearLayout ll = (LinearLayout) factory.inflate(R.layout.ssl_success, placeholder);
            TextView successTextView = (TextView) ll.findViewById(R.id.success);
            successTextView.setText(R.string.ssl_certificate_is_valid);
            MxAlertDialog.Builder b = new MxAlertDialog.Builder(getContext()).setTitle(R.string.security_warning).setView(certificateView)
                    .setPositiveButton(R.string.txt_ok, new SslCertificateOkListener(this)).setOnCancelListener(new SslCertificateDismissListener(this));
            mSSLCertificateDialog = b.create();
            mSSLCertificateDialog.show();
        }
    }

    /**
     * Returns null for a null certificate, and callers treat that as no dialog. Subject and issuer
     * rows keep their layout defaults when that name is absent.
     */
    private View inflateCertificateView(final SslCertificate certificate) {
        if (certificate == null) {
            return null;
        }
        LayoutInflater factory = LayoutInflater.from(getContext());
        View certificateView = factory.inflate(R.layout.ssl_certificate, null);

        SslCertificate.DName issuedTo = certificate.getIssuedTo();
        if (issuedTo != null) {
            ((TextView) certificateView.findViewById(R.id.to_common)).setText(issuedTo.getCName());
            ((TextView) certificateView.findViewById(R.id.to_org)).setText(issuedTo.getOName());
            ((TextView) certificateView.findViewById(R.id.to_org_unit)).setText(issuedTo.getUName());
        }
        SslCertificate.DName issuedBy = certificate.getIssuedBy();
        if (issuedBy != null) {
            ((TextView) certificateView.findViewById(R.id.by_common)).setText(issuedBy.getCName());
            ((TextView) certificateView.findViewById(R.id.by_org)).setText(issuedBy.getOName());
            ((TextView) certificateView.findViewById(R.id.by_org_unit)).setText(issuedBy.getUName());
        }

        String date = reformatCertificateDate(certificate.getValidNotBefore());
        ((TextView) certificateView.findViewById(R.id.issued_on)).setText(date);
        date = reformatCertificateDate(certificate.getValidNotAfter());
        ((TextView) certificateView.findViewById(R.id.expires_on)).setText(date);

        return certificateView;
    }

    /**
     * Parses the certificate's date text with the default locale format and, on success, reprints
     * it in the user's date format. Unparsable text is returned unchanged and null becomes an
     * empty string.
     */
    private String reformatCertificateDate(String certificateDate) {
        Date date = null;
        if (certificateDate != null) {
            try {
                date = DateFormat.getInstance().parse(certificateDate);
            } catch (ParseException e) {
                // ignored, just leave date as null
            }
        }
        if (date != null) {
            java.text.DateFormat outFormat = android.text.format.DateFormat.getDateFormat(getContext());
            certificateDate = outFormat.format(date);
        } else if (certificateDate == null) {
            certificateDate = "";
        }
        return certificateDate;
    }

    /**
     * Each open dialog is dismissed and shown again so it reinflates for the new configuration,
     * keeping the page-info origin, the SSL-error inputs, and the auth dialog's typed name,
     * password and focused field. The auth dialog is reopened with null host and realm, so it
     * relies on the stored title. The side toolbar is re-added at the stored position and an open
     * context menu is hidden.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPageInfoDialog != null) {
            mPageInfoDialog.dismiss();
            showPageInfo(mPageInfoFromShowSSLCertificateOnError);
        }
        if (mSSLCertificateDialog != null) {
            mSSLCertificateDialog.dismiss();
            showSSLCertificate();
        }
        if (mSSLCertificateOnErrorDialog != null) {
            mSSLCertificateOnErrorDialog.dismiss();
            showSSLCertificateOnError(mSSLCertificateOnErrorView, mSSLCertificateOnErrorHandler, mSSLCertificateOnErrorError);
        }
        if (mHttpAuthDialog != null) {
            String title = mHttpAuthDialogTitle.toString();
            String name = ((TextView) mHttpAuthDialog.findViewById(R.id.username_edit)).getText().toString();
            String password = ((TextView) mHttpAuthDialog.findViewById(R.id.password_edit)).getText().toString();
            int id = mHttpAuthDialog.getCurrentFocus().getId();
            mHttpAuthDialog.dismiss();
            showHttpAuthentication(mHttpAuthHandler, null, null, title, name, password, id);
        }

        View sidebar = findViewById(R.id.id_side_toolbar);
        if (BrowserPreferences.getInstance().sideToolbarEnabled) {
            if (null != sidebar) {
                removeView(sidebar);
            }
            setupSideToolbar();
        }
        if (mContextMenu != null && mContextMenu.isShowing()) {
            mContextMenu.hide();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        String aLog = w + " " + h + " " + ow + " " + oh;
    }

    // //////////////////////////////////////////////////////////////
    // implement for DownloadLinstener
    // //////////////////////////////////////////////////////////////
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // checkUrlForOtherActivity returns false after it has already started an APK download
        // itself; nothing more is done then.
        if (checkUrlForOtherActivity(url, mimetype)) {//webview内部处理的url		
	        // Handles responses marked as attachments. Non-media files download directly, while
	        // audio and video offer the local-or-online choice. The first 10 characters are
	        // compared case-insensitively, so "Attachment; filename=a" matches.
	        if (contentDisposition != null && contentDisposition.regionMatches(true, 0, "attachment", 0, 10)) {
	            if (!mimetype.startsWith("video") && !mimetype.startsWith("audio")) {
	                //类型不需要提示
	                downloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
	            } else {
	                downloadStratWithStream(url, userAgent, contentDisposition, mimetype, contentLength);
	            }
	        } else {
	            // Inline content offers the choice only when another app can view it and it is not
	            // an APK by mime type or by .apk/.APK suffix. Otherwise it downloads. Example: a
	            // PDF with an external viewer installed gets the dialog.
	            boolean canBeDirectView = checkCanBeDirectView(url, mimetype);
	            if (canBeDirectView && !mimetype.equals("application/vnd.android.package-archive") && !url.endsWith(".apk") && !url.endsWith(".APK")) {
	                downloadStratWithStream(url, userAgent, contentDisposition, mimetype, contentLength);
	            } else {
	                //类型不需要提示
	                downloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
	            }
	        }
        }
    }

    /**
     * Resolves ACTION_VIEW for this URL and mime type. Returns true only when the default handler
     * belongs to a different package than this app, so the app never offers streaming into itself.
     */
    private boolean checkCanBeDirectView(String url, String mimetype) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(Uri.parse(url), mimetype);
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager pm = getActivity().getPackageManager();
        ResolveInfo ri = pm.resolveActivity(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (ri != null && !getActivity().getComponentName().getPackageName().equals(ri.activityInfo.packageName)) {
            return true;
        }
        return false;
    }

    /**
     * A two-item list offers local download or online viewing, and the positive button cancels.
     * DownloadChoiceListener receives every download parameter so it can act on either choice.
     */
    private void downloadStratWithStream(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
        MxAlertDialog.Builder b = new MxAlertDialog.Builder(getContext());
        b.setTitle(R.string.download_alert).setPositiveButton(R.string.txt_cancel, new DownloadCancelListener(this));
        String ArrayItems[] = {getResources().getString(R.string.local_dwonbutton), getResources().getString(R.string.online_dwonbutton)};
        b.setItems(ArrayItems, new DownloadChoiceListener(this, url, userAgent, contentDisposition, mimetype, contentLength)).create().show();
    }

    /**
     * Protected so subclasses can change how downloads begin. checkUrlForOtherActivity also calls
     * it, with null agent, disposition and mime type and a length of zero.
     */
    protected void downloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        DownloadStartCallback callback = new DownloadStartCallback(this);
        DownloadStarter.startDownload(getActivity(), url, userAgent, contentDisposition, mimetype, contentLength, callback);
    }
    
    /**
     * Returns a Picture below API 14 and a Bitmap otherwise. Full-page mode measures scroll ranges
     * by reflection, and a failure keeps the view's own size. On API 14 and later a non-positive
     * size becomes 300x400. RGB_565 uses two bytes per pixel, so a 1080x5000 page takes 10,800,000
     * bytes. The white fill gives transparent pages a white background.
     */
    @Override
    public Object clientSnapshot(boolean entirePage) {
        checkWebView();
        int width = mWv.getWidth();
        int height = mWv.getHeight();
        Object raster = null;
        if (entirePage) {
            try {
                width = (Integer) ReflectionUtil.invoke(
                        WebView.class, mWv,
                        "computeHorizontalScrollRange",
                        null, null);
                height = (Integer) ReflectionUtil.invoke(WebView.class, mWv,
                        "computeVerticalScrollRange",
                        null, null);
            } catch (ReflectionException e) {
                e.printStackTrace();
            }
            if (BrowserConfig.sdkInt < 14) {
                Picture picture = new Picture();
                Canvas cv = picture.beginRecording(width, height);
                mWv.draw(cv);
                picture.endRecording();
                raster = picture;
            } else {
                if (width <= 0 || height <= 0) {
                    width = 300;
                    height = 400;
                }
                Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                b.eraseColor(0xFFFFFFFF);
                Canvas cv = new Canvas(b);
                int cnt = cv.save();
                mWv.draw(cv);
                cv.restore();
                raster = b;
            }
        } else {
            if (BrowserConfig.sdkInt < 14) {
                raster = mWv.capturePicture();
            } else {
                if (width <= 0 || height <= 0) {
                    width = 300;
                    height = 400;
                }
                Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                b.eraseColor(0xFFFFFFFF);
                Canvas cv = new Canvas(b);
                int cnt = cv.save();
                mWv.draw(cv);
                cv.restore();
                raster = b;
            }
        }
        return raster;
    }

    /**
     * A skin change repaints both views in the night colour or white and runs the matching named
     * script. The four page-position broadcasts swap the visibility and icons of the side-toolbar
     * buttons, but only while the side toolbar is enabled. Those buttons are looked up in the
     * activity on every broadcast. An add-on install retries the safe-URL lookup.
     */
    @Override
    public void onReceiveAction(Context context, Intent intent) {
        if (intent.getAction().equals("com.mx.action.skin.changed")) {
            if (BrowserPreferences.getInstance().nightMode) {
                mWv.setBackgroundColor(getResources().getColor(R.color.color_night));
                setBackgroundColor(getResources().getColor(R.color.color_night));
                JsInterface.getInstance().runJsCodeWithName(mWv, "nightmode");
            } else {
                mWv.setBackgroundColor(Color.WHITE);
                setBackgroundColor(Color.WHITE);
                JsInterface.getInstance().runJsCodeWithName(mWv, "daytimemode");
            }
            mWv.invalidate();
            invalidate();
        }

        ImageButton gotoTop = (ImageButton) getActivity().findViewById(R.id.id_page_up_top);
        ImageButton pageDown = (ImageButton) getActivity().findViewById(R.id.id_page_down_bottom);
        ImageButton pageUp = (ImageButton) getActivity().findViewById(R.id.id_page_up_bottom);
        ImageButton gotoBottom = (ImageButton) getActivity().findViewById(R.id.id_page_down_top);
        if (intent.getAction().equals("com.mx.syremex.PAGE_UPDOWN_GOTOP") && BrowserPreferences.getInstance().sideToolbarEnabled) {
            gotoTop.setVisibility(View.VISIBLE);
            pageDown.setVisibility(View.INVISIBLE);
            gotoTop.setImageDrawable(SkinResources.getInstance().getDrawable2(R.drawable.page_up_notop));
        } else if (intent.getAction().equals("com.mx.syremex.PAGE_UPDOWN_NOTBOTTON") && BrowserPreferences.getInstance().sideToolbarEnabled) {
            gotoTop.setVisibility(View.INVISIBLE);
            pageDown.setVisibility(View.VISIBLE);
            gotoTop.setImageDrawable(SkinResources.getInstance().getDrawable2(R.drawable.page_up_gotop));
        } else if (intent.getAction().equals("com.mx.syremex.PAGE_UPDOWN_GOBOTTON") && BrowserPreferences.getInstance().sideToolbarEnabled) {
            gotoBottom.setVisibility(View.VISIBLE);
            pageUp.setVisibility(View.INVISIBLE);
            pageUp.setImageDrawable(SkinResources.getInstance().getDrawable2(R.drawable.page_up_notop));
        } else if (intent.getAction().equals("com.mx.syremex.PAGE_UPDOWN_NOTTOP") && BrowserPreferences.getInstance().sideToolbarEnabled) {
            gotoBottom.setVisibility(View.INVISIBLE);
            pageUp.setVisibility(View.VISIBLE);
            pageUp.setImageDrawable(SkinResources.getInstance().getDrawable2(R.drawable.page_up_gotop));
        } else if(intent.getAction().equals("com.mx.syremex.addon.PACKAGE_ADDED")) {
            checkSafeUrlExtension();
        }
    }

    /**
     * Looks up only while no add-on is known, and the first registered one wins. Once an add-on is
     * found, a later install does not replace it.
     */
    protected void checkSafeUrlExtension() {
        if (null == mSafeUrlApp) {
            ArrayList<AddonExPoint> safeUrlApps = AddonRegistry.getInstance().getAddons("safe_url_check");
            AddonExPoint safeApp = (null != safeUrlApps && safeUrlApps.size() > 0) ? safeUrlApps.get(0) : null;
            mSafeUrlApp = (SafeUrlExPoint) safeApp;
        }
    }

    @Override
    public void saveState(Bundle state) {
        super.saveState(state);
        // Does nothing extra without a web view, so a tab that was never shown saves only the base
        // class state.
        if (null != mWv) {
            mWv.saveState(state);
        }
    }

    /**
     * Creates a web view if needed before restoring. Returns true when restoreState produced a
     * history list and false when it returned null.
     */
    @Override
    public boolean restore(Bundle state) {
        super.restore(state);
        checkWebView();
        return null != mWv.restoreState(state);
    }

    /**
     * Inflates a new side toolbar and adds it without removing an old one, so callers remove that
     * first. A negative stored x means the toolbar has never been dragged, so it docks at the
     * right edge, vertically centred. Otherwise the saved top-left margins for the current
     * orientation apply. Button visibility starts from whether the page is scrolled to the top,
     * and broadcasts update it afterwards.
     */
    public void setupSideToolbar() {
        checkWebView();
    	mSideToolbar = View.inflate(getContext(), R.layout.side_toolbar, null);

    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT);
    	int x;
    	if (AppUtils.getOrientation(getActivity()) == 0) {
    		x = BrowserPreferences.getInstance().landscapeSideToolbarX;
    	} else {
    		x = BrowserPreferences.getInstance().sideToolbarX;
    	}

    	if (x < 0) {
    		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    	} else {
    		params.gravity = Gravity.TOP | Gravity.LEFT;
    		if (AppUtils.getOrientation(getActivity()) == 0) {
    			params.leftMargin = BrowserPreferences.getInstance().landscapeSideToolbarX;
    			params.topMargin = BrowserPreferences.getInstance().landscapeSideToolbarY;
    		} else {
    			params.leftMargin = BrowserPreferences.getInstance().sideToolbarX;
    			params.topMargin = BrowserPreferences.getInstance().sideToolbarY;
    		}
    	}
    	addView(mSideToolbar, params);
    	pageMove = (ImageButton) getActivity().findViewById(R.id.id_page_move);
    	// Scroll position 0 means the page is at its top, which decides which of the paired
    	// buttons starts visible.
    	boolean isTop = mWv.getScrollY() == 0;
    	ImageButton downTop = (ImageButton) getActivity().findViewById(R.id.id_page_down_top);
    	if (null != downTop) {
    		if (isTop) {
    			downTop.setVisibility(View.VISIBLE);
    		} else {
    			downTop.setVisibility(View.INVISIBLE);
    		}
    		downTop.setImageDrawable(getResources().getDrawable(R.drawable.toolbar_oprerator_page_gotop_sender));
            Drawable d = getResources().getDrawable(R.drawable.button_icon_action);
    		downTop.setBackgroundDrawable(d);
    		downTop.setOnClickListener(new PageDownTopListener(this));
    	}

    	ImageButton upBottom = (ImageButton) getActivity().findViewById(R.id.id_page_up_bottom);
    	if (null != upBottom) {
    		if (isTop) {
    			upBottom.setVisibility(View.INVISIBLE);
    		} else {
    			upBottom.setVisibility(View.VISIBLE);
    		}
    		upBottom.setImageDrawable(getResources().getDrawable(R.drawable.page_up_gotop));
            Drawable d = getResources().getDrawable(R.drawable.button_icon_action);
            upBottom.setBackgroundDrawable(d);
            upBottom.setOnClickListener(new PageUpBottomListener(this));
        }
        ImageButton downBottom = (ImageButton) getActivity().findViewById(R.id.id_page_down_bottom);
        if (null != downBottom) {
            downBottom.setVisibility(View.VISIBLE);
            downBottom.setImageDrawable(getResources().getDrawable(R.drawable.toolbar_oprerator_page_toidownup_bottom));
            Drawable d = getResources().getDrawable(R.drawable.button_icon_action);
            downBottom.setBackgroundDrawable(d);
            downBottom.setOnClickListener(new PageDownBottomListener(this));
        }
		ImageButton upTop = (ImageButton) getActivity().findViewById(R.id.id_page_up_top);
		if (null != upTop) {
			upTop.setVisibility(View.INVISIBLE);
			upTop.setImageDrawable(getResources().getDrawable(R.drawable.page_up_notop));
            Drawable d = getResources().getDrawable(R.drawable.button_icon_action);
            upTop.setBackgroundDrawable(d);
			upTop.setOnClickListener(new CommandClickListener(this));
		}
		
		View side = getActivity().findViewById(R.id.id_side_toolbar);
		if(null != side){
			side.setVisibility(View.VISIBLE);
		}
    }

	/**
	 * Stores the reader content. Only for the active tab does it post a toolbar update through
	 * mHandler instead of touching views directly. The read-mode flag is set whether or not the
	 * tab is active.
	 */
	@Override
	public void onReadingMode(String bodyString, String nextPageUrl){
        mReadModeHtmlBody = bodyString;
        mReadModeNextPageUrl = nextPageUrl;
        if (isActive()){
            mHandler.sendEmptyMessage(CHANGE_TOOLBAR_READ_MODE);
        }
		mInReadMode = true;
	}

    /**
     * Set by onReadingMode. goBack and goForward clear it unless the read-mode preference is
     * enabled.
     */
    boolean mInReadMode = false;

    @Override
    public boolean isInReadMode(){
        return mInReadMode;
    }
}
