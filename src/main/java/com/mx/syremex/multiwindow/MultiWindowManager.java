/*
 * Shows a full-screen overlay window that stacks thumbnails of the browser's open tab groups as a
 * deck, and tears it down with animations when a window is picked or closed. show() builds the
 * view tree, fills windowItems from the tab manager, and attaches the container through
 * WindowManager; closeWindow() clears shown, runs one of several animations that report to the
 * TabManagerListener, and hide() detaches everything. Thumbnails move through a memory LruCache
 * and a disk cache, both keyed by cacheKey(): live captures are cropped and scaled, stored in
 * both, and bound to deck children. The shown, activeId, selectedIndex and restoring fields are
 * shared by these paths. setListener() must come before any close path, and the Context passed in
 * must be an Activity because show() and hide() cast it to one.
 */
package com.mx.syremex.multiwindow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.mx.syremex.BrowserClientViewControl;
import com.mx.syremex.BrowserPage;
import com.mx.syremex.MxBrowserClientView;
import com.mx.syremex.R;
import com.mx.syremex.display.ImmersiveModeManager;
import com.mx.syremex.multiplesdk.MxWebClientView;
import com.mx.syremex.multiwindow.baseui.DeckChildView;
import com.mx.syremex.multiwindow.baseui.DeckView;
import com.mx.syremex.multiwindow.baseui.DeckViewConfig;
import com.mx.syremex.guide.inner.GuideManager;
import com.mx.syremex.util.AppUtils;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.ClientView;
import com.mx.braretro.HistoryGroup;
import com.mx.braretro.ViewManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ActionReceiver only to react to the skin-changed broadcast that the constructor
 * registers for.
 */
public final class MultiWindowManager implements ActionReceiver {
	private final int modeSingle = 1;
	private final int modeDual = 2;
    private final int modeTab = 3;

    /**
     * Alpha out of 255 for the black backdrop, so 224/255 makes it about 88% opaque.
     */
    private final int backgroundAlpha = 224;
    /**
     * Thumbnail memory cache keyed by cacheKey(). The constructor gives it one eighth of the
     * maximum heap, and hide() and release() empty it.
     */
    LruCache<String, Bitmap> lru;
	Context appContext;
	LayoutInflater inflater;
	TabManagerListener listener;
    Handler handler;
    ViewManager<?> tabManager;
    WindowManager.LayoutParams windowParams;
    /**
     * True from show() until closeWindow(). Capture, load and refresh paths return early while it
     * is false.
     */
    boolean shown = false;
    /**
     * When true, captureThumbnail() skips the direct capture of non-web pages and cacheThumbnail()
     * skips its handler message.
     */
    boolean captureDisabled = false;
    int windowType = 1000;
    /**
     * Non-null while the overlay is attached to WindowManager. show() refuses to run again and
     * hide() does nothing while it is null.
     */
    MultiWindowViewContainer container = null;
    FrameLayout backdrop;
    Drawable defaultIcon = null;
    DeckView<SnapshotItem> deckView = null;
    MultiWindowToolBar toolBar = null;
    /**
     * Set once the active window has been captured, and also on resume or rotation. While true,
     * rebuildWindows() does not schedule the delayed RestoreSnapshotsRunnable.
     */
    private boolean restoring = false;
    /**
     * Deck index to scroll to. A value of -1 lets rebuildWindows() take the active item's
     * position, and hide() resets it to -1.
     */
    private int selectedIndex = -1;
    boolean pendingLoad = true;
    ArrayList<SnapshotItem> windowItems = null;
    private DeckViewConfig config = null;
    /**
     * Starts true, is set by markLayoutPending() and is cleared by resume(). resume() rebuilds the
     * views only while it is set.
     */
    private boolean layoutPending = true;
    /**
     * Cached crop ratio from computeScale(). It is reused only while strictly between 0 and 1, and
     * a rotation resets it to 0 so it is computed again.
     */
    private float scaleX = 0;
    private float density = 1.0f;
    private int topOffset = 0;
    /**
     * Distance the backdrop slides up while animateCloseWindow() runs.
     */
    private int sliceSizeY = 0;

    /**
     * Spacing in dp between stacked children in the collapse animation of closeWindow mode 6.
     */
    private int spaceDp = 15;

    private int lastOrientation = -1;

    /**
     * RestoreSnapshotsRunnable posted on deckView. It is kept so that a later rebuild or a close
     * can remove it before it runs.
     */
    Runnable tempTask = null;
    int tempTaskTime = 5000;
    WindowManager mgr;
    /**
     * Thread that runs reloadTask after a skin change. A new broadcast interrupts it and replaces
     * it.
     */
    private Thread loadSnapShot;

	/**
	 * Reads density and dimensions, then re-initializes the shared DeckViewConfig singleton and
	 * forces its stackMode to 8. The cache size is the max heap divided by 8, so a 268435456-byte
	 * heap gives 33554432. The handler check always creates a handler here, because the field has
	 * no initializer.
	 */
	public MultiWindowManager(Context context, ViewManager<?> manager) {
		appContext = context.getApplicationContext();
		density = appContext.getResources().getDisplayMetrics().density;
    	mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		inflater = LayoutInflater.from(context);
		topOffset = (int) context.getResources().getDimension(R.dimen.multiwindow_top_offset);
		sliceSizeY = (int) context.getResources().getDimension(R.dimen.multiwindow_slice_size_y);
		tabManager = manager;
        DeckViewConfig.reinitialize(appContext);
        config = DeckViewConfig.getInstance();
        config.stackMode = 8;
        int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        lru = new BitmapLruCache(this, cacheSize);
        registerSkinCallback();
        if (handler == null) {
        	handler = new MultiWindowHandler(this);
        }
        BroadcastRegistry.getInstance().registerListener("com.mx.action.skin.changed", this);
        defaultIcon = appContext.getResources().getDrawable(R.drawable.default_icon);
	}

    /**
     * Identity of the active window: the hashCode of its HistoryGroup. SnapshotItem.id holds the
     * same hash, so matching is done by that value.
     */
    int activeId;

    public final boolean isShown() {
		return shown;
	}

	/**
	 * Returns at once if already attached or shown. shown is set before rebuildWindows(), because
	 * refreshWindowView() inside it bails out while shown is false.
	 */
	public final void show() {
		if (container != null || shown) {
			return;
		}
        lastOrientation = appContext.getResources().getConfiguration().orientation;
        shown = true;
        restoring = false;
        pendingLoad = true;

        windowParams = new WindowManager.LayoutParams();
        windowParams.type = windowType;
        windowParams.format = PixelFormat.TRANSLUCENT;

        // From API 10 on, the hardware-acceleration flag is added. FLAG_NOT_TOUCH_MODAL lets
        // touches outside the overlay reach the windows behind it, and FLAG_LAYOUT_NO_LIMITS lets
        // it extend past the screen bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
        {
        	windowParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        else
        {
        	windowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		}
        // Borrows the Activity decor view's token, so the Activity window must already be attached
        // or addView cannot succeed.
        windowParams.token = ((Activity) inflater.getContext()).getWindow().getDecorView().getWindowToken();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = 0;
        windowParams.y = 0;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        // The order matters. Views must exist before listeners are bound, and rebuildWindows()
        // needs toolBar and deckView before the container is added to the window.
        buildViews();
        bindListeners();
        rebuildWindows();
        mgr.addView(container, windowParams);
        ImmersiveModeManager.getInstance();
        if (ImmersiveModeManager.isImmersiveSupported()) {
			ImmersiveModeManager.getInstance().applyImmersiveFlags(container);
			ImmersiveModeManager.getInstance().addVisibilityListener(container);
		}
	}

	/**
	 * When the container already exists, as on resume, its children are removed and a new
	 * backdrop, deck and toolbar replace the old ones. The tree is container, then backdrop, which
	 * holds the full-size deck and the toolbar pinned to the bottom.
	 */
	private void buildViews() {
		if (container == null) {
            container = new MultiWindowViewContainer(inflater.getContext());
        } else {
            container.removeAllViews();
            backdrop = null;
            deckView = null;
            toolBar = null;
        }
        backdrop = new FrameLayout(inflater.getContext());
        backdrop.setBackgroundColor(Color.argb(backgroundAlpha, 0, 0, 0));
        container.addView(backdrop);
        deckView = new DeckView<SnapshotItem>(container.getContext());
        FrameLayout.LayoutParams deckParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        backdrop.addView(deckView, deckParams);

        toolBar = (MultiWindowToolBar)inflater.inflate(R.layout.window_toolbar, null);
        FrameLayout.LayoutParams toolBarParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        toolBarParams.gravity = Gravity.BOTTOM;
        backdrop.addView(toolBar, toolBarParams);
        toolBar.initViews();
        GuideManager.getInstance();
    }

	/**
	 * Must run after buildViews(), since it wires the freshly created deck, container and toolbar,
	 * each to a callback holding this manager.
	 */
	private void bindListeners() {
		DeckCallbacks callbacks = new DeckCallbacks(this);
        deckView.setCallbacks(callbacks);
        container.setGuideListener(new GuideListener(this));
        toolBar.setToolBarListener(new ToolBarListener(this));
    }

	public final void setActiveId(int id) {
		this.activeId = id;
    }

    /**
     * Linear scan that returns the first item whose id equals activeId, or null. windowItems must
     * already be built.
     */
    private SnapshotItem findActiveWindow() {
    	SnapshotItem active = null;
    	for (int i = 0; i < windowItems.size(); i++) {
            SnapshotItem item = windowItems.get(i);
            if (item.id == activeId) {
                active = windowItems.get(i);
                break;
            }
        }
    	return active;
    }

	/**
	 * Rebuilds windowItems from the tab manager's groups. Only groups whose current view is an
	 * MxBrowserClientView get an item, so item positions can differ from group positions. For
	 * example, with groups A (browser), B (other) and C (browser, active), the items are A at 0
	 * and C at 1, and selectedIndex becomes 1 if it was -1.
	 */
	private void rebuildWindows() {
        if (tabManager == null) {
            toolBar.setWindowCount(0);
            return;
        }
        if (windowItems == null) {
            windowItems = new ArrayList<SnapshotItem>();
        } else {
            windowItems.clear();
        }
        boolean activeReady = false;
        for (int i = 0; i < tabManager.getGroupCount(); i++) {
            HistoryGroup value = tabManager.getGroupAt(i);
            ClientView view = value.getCurrentView();
            SnapshotItem item = new SnapshotItem(this);
            if (view instanceof MxBrowserClientView) {
                MxBrowserClientView browserView = (MxBrowserClientView) view;
                item.url = browserView.getUrl();
                String cs = browserView.getTitle();
                item.title = cs;
                // An empty title falls back to the URL. A non-empty title equal to the string
                // resource "more" on an MxWebClientView is also replaced by the URL.
                if (TextUtils.isEmpty(cs)) {
                    item.title = browserView.getUrl();
                } else if (view instanceof MxWebClientView) {
                    String t = appContext.getResources().getString(R.string.more);
                    if (cs.equals(t)) {
                        item.title = browserView.getUrl();
                    }
                }
                item.id = value.hashCode();
                item.groupId = value.getGroupId();
                if (item.id == activeId) {
                    // Only the first active match sets the index, and only when none was saved, so
                    // a position kept by saveSelectedIndex() survives the rebuild.
                    if (selectedIndex == -1) {
                        selectedIndex = windowItems.size();
                    }
                    item.active = true;
                    if (AppUtils.isLocalPage(item.url) && !restoring) {
                        activeReady = true;
                    }
                }
                windowItems.add(item);
                String log = "window:" + item.toString();
            }
        }
        toolBar.setWindowCount(windowItems.size());
        deckView.scrollToIndex(selectedIndex);
        // When the active page is local and not restoring, a delayed RestoreSnapshotsRunnable
        // replaces any pending one and runs after 1000 ms.
        if (activeReady) {
            if (tempTask != null) {
            	deckView.removeCallbacks(tempTask);
            	tempTask = null;
            }
      
            tempTask = new RestoreSnapshotsRunnable(MultiWindowManager.this);
            deckView.postDelayed(tempTask, 1000);
        }
        // Captures the active window straight into both caches. No holder is passed, so nothing is
        // bound yet.
        refreshWindowView(findActiveWindow(), null);
        handler.postDelayed(new EmptyRunnable(MultiWindowManager.this), 0);
    }

    /**
     * Posts ClearCacheRunnable on the background executor. It runs at construction and again on
     * every skin change.
     */
    final void registerSkinCallback() {
        BackgroundExecutor.getInstance().post(new ClearCacheRunnable(this));
    }
    static String cacheKey(String url, String groupId) {
        String key = groupId;
        if (url != null && (url.equals(BrowserClientViewControl.HOME_URL) || url.equals("mx://blank"))) {
            key = "1";
        }
        return key;
    }

    @TargetApi(11)
    final void loadWindowBitmap(SnapshotItem model, WeakReference<DeckChildView<SnapshotItem>> holder) {

        // Skips work while hidden, once the child view has been collected, or for items not marked
        // visible.
        if (!shown || holder.get() == null) return;
        if (!model.visible) return;
        String key = cacheKey(model.url, model.groupId);
        Bitmap bmp = lru.get(key);
        // Binds at once with whatever the memory cache holds, which may be null. A miss then
        // starts a SnapshotTask kept on the model, so that cancelPendingTasks() can cancel it.
        holder.get().bindData(model, bmp, model.title, defaultIcon, model.active);
        if (bmp == null) {
            String log = "loadWindowViewData:" + model.url + " lru has not bmp groupId:" + model.groupId + " hashCode" + model.id;
            String log2 = " loadWindowViewData startAsyncTask: " + model.toString();
            model.snapshotTask = new SnapshotTask(MultiWindowManager.this, holder, model);
            // On API 10 and below it calls plain execute(). Later versions use the thread pool so
            // that several thumbnails can load in parallel.
            if (Build.VERSION.SDK_INT <= 10) { 
                model.snapshotTask.execute("");
            } else {
                model.snapshotTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    // Reloads the thumbnail of every child currently shown in the deck.
    void reloadWindowViews() {
        // Each child gets its own WeakReference, so a running SnapshotTask does not keep a
        // detached child alive.
        if (deckView != null && shown) {
            for (int i = 0; i < deckView.getChildCount(); i++) {
                DeckChildView<SnapshotItem> child = (DeckChildView<SnapshotItem>) deckView.getChildAt(i);
                loadWindowBitmap(child.getItem(), new WeakReference<DeckChildView<SnapshotItem>>(child));
            }
        }
    }

    /**
     * Captures the live view of the model's group and returns silently if that group no longer
     * exists. Only the active group skips the separate web-view capture path. Capturing the active
     * item sets restoring, and a non-null bitmap goes into memory, is saved to disk in the
     * background and is bound if the holder is still alive.
     */
    void refreshWindowView(SnapshotItem model, WeakReference<DeckChildView<SnapshotItem>> holder) {
        if (!shown || model == null) return;
        HistoryGroup group = tabManager.getGroupById(model.groupId);
        if (group == null) return;
        boolean disableWebCache = true;
        int hashId = group.hashCode();
        if (hashId == activeId) {
            disableWebCache = false;
        }
        Bitmap bmp = captureView(group.getCurrentView(), disableWebCache);
        if (model.id == activeId) {
            restoring = true;
        }
        if (bmp != null) {
            String key = cacheKey(model.url, model.groupId);
            lru.put(key, bmp);
            BackgroundExecutor.getInstance().post(new SaveItemSnapshotRunnable(this, model, bmp));
            if (holder != null && holder.get() != null) {
                holder.get().bindData(model, bmp, model.title, defaultIcon, model.active);
            }
        }
    }

    // Marks the window of the current group as active and reloads its deck child.
    void markActiveWindow() {
        // activeId follows the tab manager's current group. Without a current group, the old value
        // stays.
        HistoryGroup current = tabManager.getCurrentGroup();
        if (current != null) {
            activeId = current.hashCode();
        }
        SnapshotItem active = null;
        SnapshotItem previous = null;
        // Clears the flag on any item still marked active under another id, keeping the last one
        // as previous, and sets the flag on the new match.
        for (int i = 0; i < windowItems.size(); i++) {
            if (windowItems.get(i).active && windowItems.get(i).id != activeId) {
                previous = windowItems.get(i);
                previous.active = false;
            }
            if (windowItems.get(i).id == activeId) {
                active = windowItems.get(i);
                active.active = true;
            }
        }
        // Reloads only the children that show the new or the previous active item, so both redraw
        // with their updated highlight.
        if (deckView != null && (active != null || previous != null)) {
            for (int i = 0; i < deckView.getChildCount(); i++) {
                if (deckView.getChildAt(i) instanceof DeckChildView) {
                    DeckChildView<SnapshotItem> child = (DeckChildView<SnapshotItem>) deckView.getChildAt(i);
                    if (child.getItem().equals(active)) {
                        active.active = true;
                        loadWindowBitmap(active, new WeakReference<DeckChildView<SnapshotItem>>(child));
                    } else if (previous != null && child.getItem().equals(previous)) {
                        loadWindowBitmap(previous, new WeakReference<DeckChildView<SnapshotItem>>(child));
                    }
                }
            }
        }
    }

    /**
     * Returns null when the disk cache is absent or closed, has no entry, or decoding throws. A
     * decoded bitmap is also copied into the memory cache under the same key.
     */
    Bitmap loadCachedBitmap(String url, String groupId) {
        Bitmap bitmap = null;
        if (diskCache == null || diskCache.isClosed()) {
            return bitmap;
        }
        String key = cacheKey(url, groupId);
        try {
            Snapshot snapShot = diskCache.get(key);
            if (snapShot != null) {
                InputStream is = null;
                try {
                    is = snapShot.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    lru.put(key, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (is != null)
                        is.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // Writes the bitmap as PNG into the disk cache under the window's cache key.
    void saveSnapshotToDisk(String url, String groupId, Bitmap bitmap) {
        if (bitmap == null || diskCache == null) {
            return;
        }
        try {
            // The whole PNG is encoded in memory first. The quality value has no effect on
            // lossless PNG.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            byte[] data = bytes.toByteArray();
            String key = cacheKey(url, groupId);
            Editor editor = diskCache.edit(key);
            OutputStream os = null;
            // The commit happens only after a full write and flush. An IOException aborts the
            // edit, so no partial entry is published.
            try {
                os = editor.newOutputStream();
                os.write(data);
                os.flush();
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
                editor.abort();
            } finally {
                if (os != null)
                    os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Web views use AppUtils.captureWebView when disableWebCache is set. Everything else reads the
	 * view's drawing cache, and an OutOfMemoryError there leaves bmp null, which cropAndScale()
	 * passes through as null.
	 */
	protected final Bitmap captureView(ClientView clientView, boolean disableWebCache) {
		Bitmap bmp = null;
		if (disableWebCache && clientView instanceof MxWebClientView) {
			WebView webView = ((MxWebClientView)clientView).getWebView();
            bmp = AppUtils.captureWebView(webView);
        } else {
            try {
                clientView.getView().setDrawingCacheEnabled(true);
                bmp = clientView.getView().getDrawingCache();
            } catch (OutOfMemoryError e) {
            	e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		// The crop and scale run before the drawing cache is turned off, since the cached bitmap
		// is their source.
		bmp = cropAndScale(bmp);
		clientView.getView().setDrawingCacheEnabled(false);
		return bmp;
	}

    /**
     * Gives the ratio of a card's usable height (minus the header) to its width. If the stack rect
     * is not laid out yet, or throws NullPointerException, it falls back to the screen width
     * without caching the result.
     */
    private float computeScale() {

        float scaleX;
        if (this.scaleX > 0 && this.scaleX < 1)
            return this.scaleX;
        int width = 0;
        int height = 0;
        try {
            if (shown) {
                width = deckView.getLayoutAlgorithm().getStackRect().width();
                height = deckView.getLayoutAlgorithm().getStackRect().height();
            }
        } catch (NullPointerException e) {
            width = 0;
        }
        if (width > 0 && height > 0) {
            // For example, a 600x500 stack rect with a 50 px header gives (500-50)/600 = 0.75,
            // which is cached. A ratio of 1 or more is stored but recomputed on each call.
            scaleX = (float) (height - config.headerHeight) / width;
            this.scaleX = scaleX;
        } else {
            int widthPixels = appContext.getResources().getDisplayMetrics().widthPixels;
            // Fallback example: width 1080 with paddingRatio 0.1 gives 972, and a 72 px header
            // gives (972-72)/972, about 0.926.
            int heightPixels = widthPixels - (int) (widthPixels * config.paddingRatio);
            scaleX = (float) (heightPixels - config.headerHeight) / heightPixels;
        }
        return scaleX;
    }

	/**
	 * Keeps the top-left region whose width is the shorter side and whose height is that side
	 * times the scale, capped at the bitmap height. It then downscales by a factor chosen from
	 * screen density.
	 */
	Bitmap cropAndScale(Bitmap bmp) {

		if (bmp == null)
			return null;
        float scaleX = computeScale();

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int side = width < height ? width : height;
        int cropHeight = Math.min((int) (side * scaleX), height);
        try {
            bmp = Bitmap.createBitmap(bmp, 0, 0, side, cropHeight, new Matrix(), true);
            float disScale;
            // Density 1.5 gives 0.8, above 2 gives 0.5, exactly 2 gives 0.6, and any other density
            // gives 1/density (1.0 keeps the size, 0.75 enlarges by 1.33). For example, 1080x1920
            // with scale 0.75 crops to 1080x810, and density 3 then yields 540x405.
            if (density == 1.5f) {
                disScale = 0.8f;
            } else if (density > 2) {
                disScale = 0.5f;
            } else if (density == 2){
            	disScale = 0.6f;
            } else {
            	disScale = 1 / density;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(disScale, disScale);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Both branches capture a square whose side is the shorter measured dimension. Web views are
     * captured on the background executor after 1000 ms; other pages are captured here at once
     * unless captureDisabled is set.
     */
    public final void captureThumbnail(final BrowserPage page) {
        if (page instanceof MxWebClientView) {
        	WebView webView = ((MxWebClientView) page).getWebView();
            int length = Math.min(webView.getMeasuredWidth(), webView.getMeasuredHeight());
            BackgroundExecutor.getInstance().postDelayed(new CaptureRunnable(MultiWindowManager.this, length, length, webView, page), 1000);
        } else {
            int length = Math.min(page.getView().getMeasuredWidth(), page.getView().getMeasuredHeight());
            if (!captureDisabled) {
                cacheThumbnail(page, AppUtils.captureViewBitmap(page.getView(), length, length));
            }
        }
    }

	/**
	 * Ignores a null page or bitmap. The memory cache is updated only while shown, while the disk
	 * save is always posted.
	 */
	void cacheThumbnail(BrowserPage page, Bitmap bmp) {
		if (page == null || bmp == null) {
			return;
		}
		if (shown) {
			String key = cacheKey(page.getUrl(), page.getGroupId());
			lru.put(key, bmp);
			if (!captureDisabled) {
				handler.sendEmptyMessage(2);
			}
		}
		BackgroundExecutor.getInstance().post(new SaveSnapshotRunnable(this, page, bmp));
    }

	/**
	 * Removes the pending restore runnable, cancels each item's SnapshotTask with interruption,
	 * and drops its retry runnable from the handler. windowItems must already exist.
	 */
	private void cancelPendingTasks() {

		if (tempTask != null) {
			deckView.removeCallbacks(tempTask);
			tempTask = null;
		}

		for (int i = 0; i < windowItems.size(); i++) {
			SnapshotItem item = windowItems.get(i);
			if (item.snapshotTask != null) {
				item.snapshotTask.cancel(true);
			}
			if (item.retryRunnable != null) {
				handler.removeCallbacks(item.retryRunnable);
				item.retryRunnable = null;
			}
		}
	}

	/**
	 * Makes the window fully transparent before removing its views, so nothing partly torn down is
	 * drawn. It does not touch shown, which closeWindow() clears first.
	 */
	final void hide() {
		if (container == null)
            return;
        windowParams.alpha = 0.0f;
        mgr.updateViewLayout(container, windowParams);
        deckView.removeAllViews();
        container.removeAllViews();
        mgr.removeView(container);
        GuideManager.getInstance().dismissSecondPage(container,
                (Activity) inflater.getContext());

        container = null;
        backdrop = null;
        toolBar = null;
        deckView = null;
        // Clearing items and memory, and resetting selectedIndex to -1, lets the next show() start
        // from the active window again.
        windowItems.clear();
        lru.evictAll();
        selectedIndex = -1;
    }

    /**
     * Clearing shown before any animation makes capture and load callbacks return early while the
     * deck animates away. A mode not listed below only clears shown and cancels tasks.
     */
    public final void closeWindow(int closeMode, SnapshotItem young) {
        if (container == null || !shown)
            return;
        shown = false;
        cancelPendingTasks();

        deckView.removeCallbacks(tempTask);

        if (closeMode == 0) {
            handler.sendEmptyMessage(3);
            listener.onOpenItem(0, 300l);
        } else if (closeMode == 5) {
            animateHide(closeMode);
        } else if (closeMode == 7) {
            animateCloseWindow(closeMode, young);
        } else if (closeMode == 2) {
            // Mode 2 uses the active window. If the deck has a child for it, that child zooms out.
            // Otherwise the first shown child's position decides: with items 2 to 5 shown and 7
            // active, 2 < 7 gives animateHide(3); with 8 to 9 shown, the handler message and
            // onOpenItem(4) are used.
            young = findActiveWindow();
            if (young == null) {
                handler.sendEmptyMessage(3);
            } else {
                int activeIndex = windowItems.indexOf(young);
                DeckChildView<SnapshotItem> current = deckView.findChildView(young);
                if (current != null) {
                    animateCloseWindow(2, young);
                } else {
                    current = (DeckChildView<SnapshotItem>) deckView.getChildAt(0);
                    int firstIndex = current == null ? activeIndex : windowItems.indexOf(current.getItem());
                    if (firstIndex < activeIndex) {
                        animateHide(3);
                    } else {
                        handler.sendEmptyMessage(3);
                        listener.onOpenItem(4, 400l);
                    }
                }
            }
        } else if (closeMode == 6) {
            // With a single window, the whole deck slides out. Otherwise every child is stacked
            // over 100 ms, and RefreshAnimationListener takes over when the stack finishes.
            if (windowItems.size() == 1) {
                animateOut(5);
            } else {

                AnimatorSet set = new AnimatorSet();
                List<Animator> animate = new ArrayList<Animator>();

                // Stack layout example: a 1600 px backdrop gives baseTop 400, and 15 dp at density
                // 2 gives 30 px. Three children then end at 400, 430 and 460, the first child
                // highest.
                float baseTop = backdrop.getHeight() / 4;
                float top = spaceDp;

                if (appContext != null) {
                    final float densityD = appContext.getResources().getDisplayMetrics().density;
                    float f = (float) spaceDp;
                    top = (int) (f * densityD + 0.5f);
                }
                float childTop = baseTop + deckView.getChildCount() * top;
                int count = deckView.getChildCount();
                for (int i = count - 1; i >= 0; i--) {
                    View v = deckView.getChildAt(i);
                    childTop -= top;
                    animate.add(ObjectAnimator.ofFloat(v, "translationY",
                            ViewHelper.getTranslationY(v), childTop));
                }
                set.playTogether(animate);
                set.setDuration(100l);
                set.addListener(new RefreshAnimationListener(this));
                set.start();
            }
        }
    }

	/**
	 * Fades the backdrop and toolbar over 400 ms. Mode 6 also lifts the deck and each child by its
	 * own height, while other modes return children to translationY 0. The listener is told at
	 * start with the same duration so its transition runs alongside.
	 */
	void animateHide(int closeMode) {
		AnimatorSet set = new AnimatorSet();
		List<Animator> animate = new ArrayList<Animator>();
		animate.add(ObjectAnimator.ofFloat(backdrop, "alpha", 1.0f, 0.f));
		animate.add(ObjectAnimator.ofFloat(toolBar, "alpha", 1.0f, 0.f));

		if (closeMode == 6) {
			animate.add(ObjectAnimator.ofFloat(deckView, "translationY",
					0.0f, -backdrop.getHeight()));
		}

		for (int i = 0; i < deckView.getChildCount(); i++) {
			DeckChildView<?> v = (DeckChildView<?>) deckView.getChildAt(i);
			if (closeMode == 6) {
				animate.add(ObjectAnimator.ofFloat(v, "translationY",
					ViewHelper.getTranslationY(v), -v.getHeight()));
			} else
				animate.add(ObjectAnimator.ofFloat(v, "translationY",
					ViewHelper.getTranslationY(v), 0.0f));
		}
		set.playTogether(animate);
		set.setDuration(400l);
		set.addListener(new DeckAnimationListener(this));
		set.start();
		listener.onOpenItem(closeMode, 400l);
	}

    /**
     * Notifies the listener first, then fades the backdrop and toolbar and slides the deck up by
     * twice its height over 400 ms.
     */
    final void animateOut(int closeMode) {
        listener.onOpenItem(closeMode, 400l);
        AnimatorSet set = new AnimatorSet();
        List<Animator> animate = new ArrayList<Animator>();
        float start = 0.0f;
        float end = -deckView.getHeight() * 2;

        animate.add(ObjectAnimator.ofFloat(backdrop, "alpha", 1.0f, 0.f));
        animate.add(ObjectAnimator.ofFloat(toolBar, "alpha", 1.0f, 0.f));

	    animate.add(ObjectAnimator.ofFloat(deckView, "translationY", start, end));
        set.playTogether(animate);
        set.setDuration(400l);
        set.addListener(new EnterAnimationListener(this));
        set.start();
    }

    /**
     * Returns without calling listener.onOpenItem when the item has no child view in the deck.
     */
    private void animateCloseWindow(final int closeMode, final SnapshotItem young) {

        // Children above the chosen one, at lower deck index, fade out in 50 ms. This index is a
        // deck child position, not a windowItems position.
        DeckChildView<SnapshotItem> current = deckView.findChildView(young);

        if (current == null)
            return;
        int activeIndex = deckView.indexOfChild(current);
        AnimatorSet set = new AnimatorSet();
        List<Animator> animate = new ArrayList<Animator>();

        int count;
        for (count = 0; count < deckView.getChildCount(); count++) {
            DeckChildView<?> v = (DeckChildView<?>) deckView.getChildAt(count);
            if (count < activeIndex) {
                animate.add(ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.0f));
            }
        }
        set.setDuration(50l);
        set.playTogether(animate);
        set.start();

        // In the 400 ms set, the toolbar is hidden at once, and the backdrop fades and rises by
        // sliceSizeY. The chosen child moves to topOffset, grows to the full screen width and
        // fades, while children below are pushed down five backdrop heights.
        AnimatorSet shared = new AnimatorSet();
        List<Animator> shareList = new ArrayList<Animator>();
        toolBar.setVisibility(View.GONE);

        final float alphaStart = 1.0f;
        final float alphaEnd = 0.0f;
        shareList.add(ObjectAnimator.ofFloat(backdrop, "alpha", alphaStart, alphaEnd));
        shareList.add(ObjectAnimator.ofFloat(backdrop, "translationY", 0.0f, -sliceSizeY));

        current.prepareForClose();
        current.setBackgroundColor(Color.TRANSPARENT);

        // Scale that makes the child fill the screen width.
        float childScale;
        if (current == null) {
            childScale = 1.0f;
        } else {
            int width = deckView.getLayoutAlgorithm().getStackRect().width();
            // For example, a 1080 px screen over a 900 px stack rect gives a scale of 1.2. Both
            // axes end at this value.
            childScale = (float) appContext.getResources().getDisplayMetrics().widthPixels / width;
            String log = "getChildViewScale:scaleX:" + childScale;
        }
        float childStart = topOffset;
        shareList.add(ObjectAnimator.ofFloat(current, "translationY",
                ViewHelper.getTranslationY(current), childStart));
        shareList.add(ObjectAnimator.ofFloat(current, "scaleX",
                ViewHelper.getScaleX(current), childScale));
        shareList.add(ObjectAnimator.ofFloat(current, "scaleY",
                ViewHelper.getScaleX(current), childScale));
        shareList.add(ObjectAnimator.ofFloat(current, "alpha", 1.0f, 0.f));

        for (count = 0; count < deckView.getChildCount(); count++) {
            DeckChildView<?> v = (DeckChildView<?>) deckView.getChildAt(count);
            if (count > activeIndex) {
                float start = backdrop.getHeight() * 5;

                shareList.add(ObjectAnimator.ofFloat(v, "translationY",
                        ViewHelper.getTranslationY(v), start));
            }
        }
        shared.playTogether(shareList);
        shared.setDuration(400l);
        shared.addListener(new PanelAnimationListener(this));
        shared.start();
        listener.onOpenItem(closeMode, 400l);
    }

    /**
     * Every close path calls the listener without a null check, so it must be set before
     * closeWindow().
     */
    public final void setListener(TabManagerListener l) {
        listener = l;
    }

    /**
     * Rebuilds the whole view tree inside the still-attached container, with restoring set so that
     * no restore runnable is scheduled. Calling saveSelectedIndex() and markLayoutPending()
     * beforehand brings the deck back to the same position; without the pending flag, resume does
     * nothing.
     */
    public final void resume() {
        if (shown && layoutPending) {
            restoring = true;
                buildViews();
                bindListeners();
                rebuildWindows();
                deckView.scrollToIndex(selectedIndex);
            lastOrientation = appContext.getResources().getConfiguration().orientation;
        }
        layoutPending = false;
    }

    /**
     * Keeps the deck's current index for the next rebuild or resume. It does nothing while hidden.
     */
    public final void saveSelectedIndex() {
        if (shown)
            selectedIndex = deckView.getCurrentIndex();
    }

	public final void markLayoutPending() {
		layoutPending = true;
	}

	/**
	 * Acts only when the orientation really changes. While shown, it keeps the index, resets the
	 * deck layout for the new dimensions and scrolls back. Either way, scaleX is reset so the crop
	 * ratio is computed again.
	 */
	public final void onConfigurationChanged(Configuration configuration) {
		int orientation = configuration.orientation;
		if (lastOrientation != orientation) {
			if (shown) {
				restoring = true;
				selectedIndex = deckView.getCurrentIndex();
				deckView.resetLayout();
				DeckViewConfig.reinitialize(appContext);
				deckView.scrollToIndex(selectedIndex);
				deckView.invalidate();
			} else {
				DeckViewConfig.reinitialize(appContext);
			}
			scaleX = 0;
			lastOrientation = orientation;
		}
	}

	/**
	 * Nulls diskCache after closing it so that later loads and saves return early. Pending tasks
	 * are cancelled before hide() only while shown.
	 */
	public final void release() {
        if (lru != null) {
            lru.evictAll();
        }
        if (diskCache != null) {
            try {
                diskCache.close();
            } catch (IOException e) {
                e.printStackTrace();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            diskCache = null;
        }
        if (shown) {
            cancelPendingTasks();
            hide();
        }
    }

    /**
     * Disk thumbnail cache. loadCachedBitmap() and saveSnapshotToDisk() return early while it is
     * null.
     */
    DiskLruCache diskCache = null;
    /**
     * Builds a path under the app cache directory without creating the file.
     */
    public static File getThumbnailFile(Context context, String fileName) {
        String path = context.getCacheDir().getPath() + File.separator + fileName;
        return new File(path);
    }
    /**
     * One SnapshotAllRunnable instance is shared by every reload thread started on skin changes.
     */
    private Runnable reloadTask = new SnapshotAllRunnable(this);

	/**
	 * Ignores every action except the skin change. It posts the cache runnable again, interrupts
	 * any earlier reload thread, resets tempTaskTime and starts a new thread. The interrupt only
	 * sets a flag, so the old run stops only if the runnable checks it.
	 */
	@Override
	public final void onReceiveAction(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mx.action.skin.changed".equals(action)) {
			registerSkinCallback();
            if (loadSnapShot != null) {
                loadSnapShot.interrupt();
                loadSnapShot = null;
            }
            tempTaskTime = 5000;
            loadSnapShot = new Thread(reloadTask);
            loadSnapShot.start();
		}
	}

}
