/*
 * Hosts the quick-dial grid and its folder overlay. Rows are read from QuickDialDb by
 * loadQuickDials and loadFolderItems, then bindItems or createItemView turns them into
 * MxQuickItemView cells inside the workspace's DragCellLayout, always ending with an add button
 * cell. Clicks, long clicks, touches, back keys and broadcast actions change the workspace and
 * folder modes, open or dissolve folders, and schedule background reloads. The handlers share the
 * current selectedView (the open folder's cell), the saved scroll offset, the returningFromAdd
 * flag, the last seen orientation and an LRU cache of rounded icon bitmaps keyed by row id.
 * initialize() must run after the layout's children exist, because it finds them by id.
 */
package com.mx.syremex.navigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.MxBrowserClientView;
import com.mx.syremex.R;
import com.mx.syremex.addons.Addon;
import com.mx.syremex.addons.AddonExPoint;
import com.mx.syremex.addons.AddonLookup;
import com.mx.syremex.addons.AddonManager;
import com.mx.syremex.biz.PushMessageManager;
import com.mx.syremex.history.HistoryDatabase;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.statistics.AnalyticsTracker;
import com.mx.syremex.statistics.StatisticsManager;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.SkinResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the drop callback, item listener, long-click listener and broadcast receiver for the
 * cells it creates, so most item events come back to this one object.
 */
@SuppressWarnings("rawtypes")
public class MxQuickDialDragLayer extends DragLayerLayout implements NavigationKeyListener,
        ViewClickListener, QuickDialObserver, ActionReceiver {
    private final String logTag = "MxQuickDialDragLayer ";

    /**
     * Delay for the refresh after a quick-dial update broadcast, and after a drag that hidePanel
     * cancels.
     */
    private final long refreshDelayMs = 1000;
    /**
     * Delay before posted scroll-to-bottom tasks, and before the refresh that onDragEnd schedules
     * after the add page.
     */
    private final long shortDelayMs = 100;
    private LayoutInflater inflater = null;
    /**
     * Inflated and added as a child in initialize, then kept GONE until opened; isFolderShowing
     * only tests its visibility.
     */
    MxQuickDialDragFolder folder = null;
    /**
     * Scroll container of the grid; its offset is saved before reloads and restored by
     * adjustScrollForCount.
     */
    DragCellScrollView scrollView = null;
    /**
     * The grid cell whose folder is open. It is set when a folder cell is clicked or picked, and
     * cleared when the folder closes, becomes empty or is dissolved into its last child.
     */
    View selectedView = null;
    /**
     * Keys are String.valueOf(rowId). It is created once in initialize and emptied on hidePanel
     * and on several broadcasts, so icons are then rebuilt on the next load.
     */
    private LruCache<String, Bitmap> bitmapCache = null;
    private boolean isResumed = false;
    /**
     * Stays true until the first hidePanel. While it is true, initialize starts its own loader
     * thread and showPanel skips its refresh.
     */
    private boolean firstLoad = true;
    /**
     * Scroll offset to restore after the grid is resized; adjustScrollForCount clamps it to the
     * current scroll range.
     */
    int savedScrollY = 0;
    /**
     * Set when the add page is opened from the add button. It stops the quick-dial update
     * broadcast from refreshing the grid, and makes adjustScrollForCount restore the saved offset
     * once and then clear the flag.
     */
    private boolean returningFromAdd = false;
    /**
     * Starts at -1, which matches no Configuration orientation constant, so the first orientation
     * check always counts as a change.
     */
    private int lastOrientation = -1;

    /**
     * Eight fallback colors, picked by rowId modulo the array length; for example rowId 10 gives
     * 10 % 8 = 2, the third color. They fill icon-less tiles in createBitmap.
     */
    private int[] folderColors = { Color.parseColor("#7dd379"),
            Color.parseColor("#45b0e3"),
            Color.parseColor("#343434"),
            Color.parseColor("#ff4500"),
            Color.parseColor("#e51e1e"),
            Color.parseColor("#00a78d"),
            Color.parseColor("#0062dc"),
            Color.parseColor("#ff9000")
    };

    /**
     * Installed as the drag callback at the end of initialize.
     */
    LoadListener dragListener = new DragStateListener(this);

    /**
     * Receives message 102 on database, addon added and addon removed broadcasts; pending message
     * 100 is removed before a delayed refresh.
     */
    Handler handler = new LayerMessageHandler(this);

    /**
     * Called after an item has been deleted. Items with source 6 also have the addon stored under
     * their URL uninstalled. Statistics are recorded, and both the manager and the workspace are
     * marked as changed. With no folder open, the cell plays its removal only when deletedCount is
     * positive. With a folder open, a folderSize above 1 keeps the folder and redraws its icon,
     * while 1 or less closes it and reloads the grid at once.
     */
    static void onItemDeleted(MxQuickDialDragLayer layer, View view, int deletedCount, int folderSize) {
        QuickDialItemData data = (QuickDialItemData) view.getTag();
        if (data.source == 6) {
            String url = data.url;
            if (!TextUtils.isEmpty(url)) {
                Addon addon = AddonManager.getInstance().getAddon(url);
                if (addon != null) {
                    addon.uninstall();
                }
            }
        }
        StatisticsManager.getInstance().collectUiButton(15, 2);
        if (data.source == 1) {
            StatisticsManager.getInstance().collectWebCount(10, data.title);
        }
        QuickDialManager.getInstance();
        QuickDialManager.markModified();
        // Tells the workspace its contents no longer match what was saved.
        layer.workspace.changed = true;
        if (!layer.isFolderShowing()) {
            if (deletedCount > 0) {
                ((MxQuickItemView) view).onItemRemoved();
            }
        } else if (layer.selectedView != null && layer.selectedView instanceof MxQuickItemView) {
            MxQuickItemView folderView = (MxQuickItemView) layer.selectedView;
            // More than one item means the folder survives; only its preview icon needs redrawing.
            if (folderSize > 1) {
                if (deletedCount > 0) {
                    ((MxQuickItemView) view).onItemRemoved();
                }
                folderView.refreshFolderIcon();
            } else {
                // the folder became empty, close it and reload the grid
                layer.folder.close(true);
                // Clear the selection before the reload so that later handlers do not treat the
                // closed folder's cell as open.
                layer.selectedView = null;
                // An immediate reload rather than a delayed one, because the grid now has one cell
                // that is no longer a valid folder.
                layer.scheduleRefresh(false, 0L);
            }
        }
    }

    /**
     * Binds a loaded list onto the grid, reusing the existing child at each index and inflating
     * only the missing ones. A null list is treated as empty. An add item is appended unless the
     * last title already equals the add label, so three sites produce four cells. Children beyond
     * the list length are then removed from the end. Every cell gets this layer as click listener
     * and leaves editing.
     */
    static void bindItems(MxQuickDialDragLayer layer, ArrayList list) {
        if (layer.workspace != null) {
            if (list == null) {
                list = new ArrayList<>();
            }
            layer.resetDragTargets();
            String addLabel = layer.getResources().getString(R.string.quick_dial_add_item_label);
            // the add button is always the last item
            if (list.size() <= 0
                    || !((QuickDialItemData) list.get(list.size() - 1)).title.equals(addLabel)) {
                QuickDialItemData addItem = new QuickDialItemData();
                addItem.title = layer.getResources().getString(R.string.quick_dial_add_item_label);
                addItem.deleted = false;
                // The URL "add" is what marks the synthetic add item; it is never opened, because
                // the click handler routes add buttons before the URL check.
                addItem.url = "add";
                list.add(addItem);
            }
            // The grid is sized for the full count, add button included, before any cell is
            // positioned.
            layer.adjustScrollForCount(list.size());
            DragCellLayout layout = layer.workspace.getCellLayout();
            boolean allFolders = true;
            for (int i = 0; i < list.size(); i++) {
                QuickDialItemData vo = (QuickDialItemData) list.get(i);
                // Cells are laid out strictly by list index, so list order is screen order.
                int[] pos = layout.getCellPosition(i);
                MxQuickItemView itemView = (MxQuickItemView) layout.getChildAt(i);
                // No child at this index yet: the cell is inflated and placed; otherwise the
                // existing view is rebound below.
                if (itemView == null) {
                    itemView = (MxQuickItemView) layer.createItemView(layout, vo, layer.workspace);
                    layer.workspace.addItem(itemView, pos[0], pos[1]);
                } else {
                    itemView.setTitle(vo.title);
                    itemView.setTag(vo);
                    // A reused view may have held a site or folder before, so every flag is set
                    // explicitly for each case.
                    if (vo.title.equals(layer.getResources().getString(R.string.quick_dial_add_item_label))) {
                        itemView.setShowIcon(false);
                        itemView.setDeletable(false);
                        itemView.setAddButton(true);
                        itemView.showAddIcon();
                    } else if (!vo.isFolder) {
                        // Icons come from the cache, or from the database by row id on a cache
                        // miss.
                        itemView.setIcon(layer.loadBitmap(String.valueOf(vo.rowId)));
                        itemView.setShowIcon(true);
                        itemView.setDeletable(vo.deletable);
                        itemView.setAddButton(false);
                    }
                    // The folder case runs after the site branch and overrides deletability and
                    // icon with the folder's own blob.
                    if (vo.isFolder) {
                        itemView.setFolder(true);
                        itemView.setDeletable(false);
                        itemView.setIcon(vo.icon);
                        itemView.refreshFolderIcon();
                    } else {
                        itemView.setFolder(false);
                    }
                    // The reused view is moved to the cell for its new index; this matters when
                    // items were inserted or removed before it.
                    DragCellLayout.LayoutParams lp = (DragCellLayout.LayoutParams) itemView.getLayoutParams();
                    int[] cell = layout.getCellPosition(i);
                    lp.cellX = cell[0];
                    lp.cellY = cell[1];
                    itemView.setLayoutParams(lp);
                }
                // Set for reused and new views alike, so every cell reports clicks to this layer.
                itemView.setOnClickListener(layer);
                itemView.setEditing(false);
                if (vo.title.equals(layer.getResources().getString(R.string.quick_dial_add_item_label))) {
                    // Tracks the add button's view for later use by the layer.
                    layer.addButton = itemView;
                }
                // Becomes false as soon as one item is not a folder, and stays false.
                allFolders = !vo.isFolder ? false : allFolders;
            }
            // Removes surplus children backwards so that indices stay valid; for example with 10
            // children and 7 items, indices 9, 8 and 7 are removed.
            for (int i = layout.getChildCount() - 1; i >= list.size(); i--) {
                layout.removeViewAt(i);
            }
            if (allFolders) {
                // When every item is a folder the workspace is forced to mode 100000; otherwise
                // its current mode is set again.
                layer.workspace.setMode(100000);
            } else {
                layer.workspace.setMode(layer.workspace.getMode());
            }
        }
    }

    /**
     * Reads the DragCellLayout styleable by raw index and writes the values into the shared
     * QuickDialConfig singleton, so every instance overwrites the same settings. Index 1, stored
     * in the local padding, becomes the item width, and index 0, stored in xPadding, becomes the
     * item height. Absent attributes fall back to 4, 0, 8, 200, 300, 20 and 20 respectively. The
     * typed array is recycled once all values are copied.
     */
    public MxQuickDialDragLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragCellLayout,
                defStyle, 0);

        int pageSpacing = a.getInt(6, 4);

        int padding = a.getDimensionPixelSize(1, 0);

        int xPadding = a.getDimensionPixelSize(0, 8);

        int portraitPaddingX = a.getDimensionPixelSize(4, 200);
        int landscapePaddingX = a.getDimensionPixelSize(5, 300);
        int landscapePaddingY = a.getDimensionPixelSize(3, 20);
        int portraitPaddingY = a.getDimensionPixelSize(2, 20);

        QuickDialConfig config = QuickDialConfig.getInstance();
        config.setItemWidth(padding);
        config.setItemHeight(xPadding);
        config.setPortraitPaddingX(portraitPaddingX);
        config.setLandscapePaddingX(landscapePaddingX);
        config.setPortraitPaddingY(portraitPaddingY);
        config.setLandscapePaddingY(landscapePaddingY);
        config.setPageSpacing(pageSpacing);
        a.recycle();
    }

    /**
     * Delegates with a defStyle of 0, so only theme and XML attributes apply.
     */
    public MxQuickDialDragLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Completes setup once the layout's children exist. It registers for seven broadcast actions,
     * fits the portrait column count to the screen, creates the bitmap cache, wires the workspace,
     * folder and cell layout to this layer, and picks the corner radius and edit flag. It then
     * starts the first load and registers with QuickDialManager. Calling it before inflation
     * leaves the found views null.
     */
    public final void initialize() {
        AnalyticsTracker.getInstance();
        AnalyticsTracker.trackQuickDialShown();
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.user.database.changed", this);
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.user.quickdial.updated", this);
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.user.quickdial.deleted", this);
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.RES_DOWNLOAD", this);
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.addon.PACKAGE_ADDED", this);
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.addon.PACKAGE_REMOVED", this);
        BroadcastRegistry.getInstance().registerListener("com.mx.action.skin.changed", this);

        QuickDialConfig config = QuickDialConfig.getInstance();
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // The shorter screen side is used, so the portrait column count is the same whichever
        // orientation the device is in.
        int screenWidth = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        int paddingX = config.getPaddingX();
        int itemHeight = config.getItemHeight();
        // For example a 720 px side, 20 px horizontal padding and 100 px item height give (720 -
        // 40) / 100 = 6 columns.
        int portraitDialCount = (screenWidth - paddingX * 2) / itemHeight;
        int minColumnCount = config.getLandscapeColumnCount();
        // When fewer columns fit than the landscape count, items shrink until that count fits. For
        // example a 480 px side, 20 px spacing and 5 columns give (480 - 20 * 6) / 5 = 72 px. A
        // previous width of 120 and height of 100 keep their 20 px difference, so the width
        // becomes 92.
        if (portraitDialCount < minColumnCount) {
            // shrink the items so that the minimum column count fits
            int spacing = config.getLandscapePaddingX();
            int itemWidth = config.getItemWidth() - itemHeight;
            int newItemHeight = (screenWidth - spacing * (minColumnCount + 1)) / minColumnCount;
            config.setItemWidth(itemWidth + newItemHeight);
            config.setItemHeight(newItemHeight);
            portraitDialCount = minColumnCount;
        }

        config.setPortraitColumnCount(portraitDialCount);

        // An eighth of the VM's maximum heap, clamped to the int range; how it limits entries
        // depends on how BitmapLruCache measures them.
        final int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);

        // Only the first call creates the cache, so calling initialize again keeps the cached
        // bitmaps.
        if (bitmapCache == null) {
            bitmapCache = new BitmapLruCache(this, cacheSize);
        }

        inflater = LayoutInflater.from(getContext());
        // The workspace found here receives drops, item actions, long clicks and taps back into
        // this layer.
        workspace = (DragWorkspace) findViewById(R.id.quickdial_content_layout);

        DragWorkspace dws = workspace;
        dws.setDropCallback(this);
        dws.setOnItemActionListener(this);
        dws.setOnLongClickListener(this);
        dws.setViewTapListener(this);

        folder = null;
        // Inflated without attaching, then added explicitly and hidden, so the folder sits inside
        // this layer and above the grid until opened.
        folder = (MxQuickDialDragFolder) inflater.inflate(R.layout.quickdial_drag_folder_view,
                this, false);
        addView(folder);
        folder.setOnClickListener(this);
        folder.setVisibility(View.GONE);
        folder.setDragLayer(this);
        folder.setup();

        scrollView = (DragCellScrollView) findViewById(R.id.scroll_view);
        // The cell layout reports item events to this layer and is tied to the workspace so that
        // drops land in the right container.
        DragCellLayout content = (DragCellLayout) findViewById(R.id.drag_cell_layout);
        content.setItemListener(this);
        content.setWorkspace(workspace);

        // set the drag listener for dragging
        setDragCallback(dragListener);

        config = QuickDialConfig.getInstance();
        BrowserConfig.getInstance();
        // The item limit is later used as the corner radius in createBitmap, so this picks the
        // rounding for the device class.
        if (BrowserConfig.isTablet10()) {
            config.setItemLimit(getResources().getDimensionPixelSize(R.dimen.b45));
        } else {
            config.setItemLimit(getResources().getDimensionPixelSize(R.dimen.b50));
        }
        // Landscape clears the config's edit flag and portrait sets it; any other orientation
        // value leaves it unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            config.setEditMode(false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            config.setEditMode(true);
        }

        // load items the first time the view added
        if (firstLoad) {
            // Only the first initialize loads on a plain thread; later reloads go through
            // BackgroundExecutor via scheduleRefresh or postRefresh.
            new Thread(new LoadItemsTask(this)).start();
        }
        QuickDialManager manager = QuickDialManager.getInstance();
        Context context = getContext();
        getClass().getName();
        // Registers for quick-dial data changes; the same registration is repeated when the
        // quick-dial resource download broadcast arrives.
        manager.registerObserver(context, this);
        getContext();
        // Sets the background now, and again whenever the skin-changed broadcast arrives.
        applySkin();
    }

    /**
     * Queues a reload of the grid data unless a drag is in progress, in which case the request is
     * simply dropped. The current scroll offset is saved first so that adjustScrollForCount can
     * restore it after the reload. The delay argument is ignored when delayed is false.
     */
    protected final void scheduleRefresh(boolean delayed, long delay) {
        if (dragging) {
            return;
        }
        savedScrollY = scrollView.getScrollY();
        if (!delayed) {
            // direct executor
            BackgroundExecutor.getInstance().executeNow(new LoadItemsTask(this));
        } else {
            // delayed executor
            BackgroundExecutor.getInstance().executeDelayed(new LoadItemsTask(this), delay);
        }
    }

    /**
     * Re-places the existing cells by index without reloading data. It is used after an
     * orientation change, when the cell geometry changes but the items do not. Nothing happens
     * before the workspace is known.
     */
    private void relayoutCells() {
        if (workspace == null) {
            return;
        }
        resetDragTargets();
        DragCellLayout dragLayout = workspace.getCellLayout();
        adjustScrollForCount(dragLayout.getChildCount());
        for (int i = 0; i < dragLayout.getChildCount(); i++) {
            MxQuickItemView itemView = (MxQuickItemView) dragLayout.getChildAt(i);
            DragCellLayout.LayoutParams lp = (DragCellLayout.LayoutParams) itemView.getLayoutParams();
            int[] pos = dragLayout.getCellPosition(i);
            lp.cellX = pos[0];
            lp.cellY = pos[1];
            itemView.setLayoutParams(lp);
        }
    }

    /**
     * Resizes the scroll content and the grid for a given item count, then restores the saved
     * scroll offset. The content height is the row spacing plus one spare row of cells, or two
     * spare rows when the extra-row preference is on and no drag is running. The result is never
     * below two rows. The ad area's height is added when the home activity shows it. The parent
     * must be a MxBrowserHomeViewTablet10 on 10-inch tablets and a MxViewPager otherwise, or the
     * casts fail.
     */
    public final void adjustScrollForCount(int itemCount) {
        if (workspace == null) {
            return;
        }
        QuickDialConfig config = QuickDialConfig.getInstance();
        int minRow = QuickDialConfig.getInstance().computePageCount(itemCount, false);
        DragCellLayout content = workspace.getCellLayout();
        float scrollBottom = 0f;
        if (BrowserPreferences.getInstance().extraRowEnabled && !this.dragging) {
            // For example 3 rows, 100 px cells and 40 px spacing give 40 + 5 * 100 = 540 with the
            // extra row, or 40 + 4 * 100 = 440 without.
            scrollBottom = content.getSpacingHeight(minRow)
                    + (((minRow >= 2) ? minRow + 2 : 2) * content.getCellHeight());
        } else {
            scrollBottom = content.getSpacingHeight(minRow)
                    + (((minRow >= 2) ? minRow + 1 : 2) * content.getCellHeight());
        }

        // reserve room for the ad content if it is shown
        MxBrowserClientView home = null;
        BrowserConfig.getInstance();
        if (BrowserConfig.isTablet10()) {
            if (getParent() != null) {
                home = (MxBrowserHomeViewTablet10) getParent();
            }
        } else {
            if (getParent() != null) {
                home = ((MxBrowserHomeView.MxViewPager) getParent()).homeView;
            }
        }
        float webviewExtra = 0;
        if (home != null) {
            MxBrowserActivity activity = (MxBrowserActivity) home.getActivity();
            if (activity.isAdContentVisible()) {
                webviewExtra += activity.getAdContentHeight();
            }
        }

        setContentHeight(scrollView, (int) (webviewExtra + scrollBottom));

        String logString = logTag + " drop quickdial num :" + itemCount + " row:" + minRow
                + " column:" + config.getPortraitColumnCount();
        // Heights before and after resizing the grid are compared, to detect whether the grid grew
        // or shrank.
        int pHeight = content.getContentHeight();
        content.setGridSize(config.getPortraitColumnCount(), minRow);
        int curHeight = content.getContentHeight();
        // After the add page, the exact previous offset is restored. If the grid height changed, a
        // scroll to the bottom is posted 100 ms later, and the flag is cleared so that this
        // happens once.
        if (this.returningFromAdd) {
            scrollView.scrollTo(0, this.savedScrollY);
            if (pHeight != curHeight) {
                postDelayed(new LayerScrollToBottomRunnable(this), this.shortDelayMs);
            }
            this.returningFromAdd = false;
        } else {
            int scrollRange = scrollView.getScrollRange();
            int scrollViewHeight = scrollView.getHeight();
            // Clamps the offset so that the view does not end past the content. For example with
            // range 1000, view height 600 and saved offset 700, 700 + 600 > 1000, so the offset
            // becomes 400; if the range is not larger than the view, it becomes 0.
            if (this.savedScrollY + scrollViewHeight > scrollRange) {
                if (scrollRange <= scrollViewHeight) {
                    // should scroll to top
                    this.savedScrollY = 0;
                } else {
                    // should align bottom
                    this.savedScrollY = scrollRange - scrollViewHeight;
                }
            }
            scrollView.scrollTo(scrollView.getScrollX(), this.savedScrollY);
        }
    }

    /**
     * Recounts and refreshes the grid through LayerCountRunnable on the executor, after resetting
     * drag targets; does nothing before the workspace is known.
     */
    public final void postRefresh() {
        // update grid data
        if (workspace == null) {
            return;
        }
        resetDragTargets();
        BackgroundExecutor.getInstance().execute(new LayerCountRunnable(this));
    }

    /**
     * Inflates one cell and binds an item to it. The cell reports drags, clicks and taps back to
     * this layer. Folders are never deletable and show their own icon blob only when one is
     * present. The add button hides its icon and cannot be deleted. Other items get their icon
     * from the cache or the database. The deletable flag from the data is set first and then
     * overridden for folders and the add button.
     */
    public final View createItemView(ViewGroup root, QuickDialItemData vo, DragWorkspace ws) {
        MxQuickItemView childView = (MxQuickItemView) inflater.inflate(
                R.layout.quickdial_item_view, root, false);
        childView.setDragLayer(this);
        childView.setItemHost(this);
        childView.setViewClickListener(this);
        childView.setViewTapListener(this);

        // bind data to the item view to display
        childView.setTitle(vo.title);
        childView.setTag(vo);
        childView.setWorkspace(ws);
        childView.setDeletable(vo.deletable);
        // check if it is a folder
        if (vo.isFolder) {
            childView.setFolder(true);
            childView.setDeletable(false);
            childView.refreshFolderIcon();
            if (vo.icon != null) {
                childView.setIcon(vo.icon);
            }
        }

        if (vo.title.equals(getResources().getString(R.string.quick_dial_add_item_label))) {
            // is the add button
            childView.setShowIcon(false);
            childView.setDeletable(false);
            childView.setAddButton(true);
            childView.showAddIcon();
        } else if (!vo.isFolder) {
            Bitmap bmp = loadBitmap(String.valueOf(vo.rowId));
            childView.setIcon(bmp);
        }

        childView.setOnLongClickListener(this);
        return childView;
    }

    /**
     * Reads the top-level items for the current browser language into data objects and numbers
     * them 0, 1, 2 in query order. It fills the bitmap cache for every non-folder item on the way,
     * then writes the numbering back with updatePositions. Any exception is printed and whatever
     * was read so far is returned. The cursor is always closed in the finally block.
     */
    public final List<QuickDialItemData> loadQuickDials() {
        // return quick dials
        List<QuickDialItemData> quickDialItems = new ArrayList<QuickDialItemData>();
        Cursor cursor = null;

        try {
            cursor = QuickDialDb.queryTopLevelByLanguage(BrowserConfig.getInstance().getLanguage());
            // On an empty result the cursor is already after the last row, so the loop is skipped
            // and an empty list is saved and returned.
            cursor.moveToFirst();

            int position = 0;
            while (!cursor.isAfterLast()) {
                QuickDialItemData vo = new QuickDialItemData();
                vo.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                vo.deletable = cursor.getInt(cursor
                        .getColumnIndex("deletable")) > 0;
                vo.deleted = cursor
                        .getInt(cursor.getColumnIndex("deleted")) > 0;
                vo.screen = cursor.getString(cursor.getColumnIndex("screen"));
                vo.source = cursor.getInt(cursor.getColumnIndex("source"));
                vo.url = cursor.getString(cursor.getColumnIndex("url"));
                vo.title = cursor.getString(cursor.getColumnIndex("title"));
                vo.originalId = cursor.getInt(cursor.getColumnIndex("_id"));
                vo.parentId = cursor
                        .getString(cursor.getColumnIndex("parent_id"));
                vo.isFolder = cursor
                        .getInt(cursor.getColumnIndex("is_folder")) > 0;
                vo.icon = cursor.getBlob(cursor.getColumnIndex("icon"));

                vo.iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
                vo.userModified = cursor
                        .getInt(cursor.getColumnIndex("user_modified")) > 0;
                vo.language = cursor.getString(cursor.getColumnIndex("language"));
                vo.flag = cursor.getInt(cursor.getColumnIndex("flag"));
                // Items without an icon get a stable color from their row id.
                vo.color = folderColors[vo.rowId % folderColors.length];

                // The stored position is read but replaced by the row order, so stored positions
                // 0, 2 and 5 become 0, 1 and 2 and are then persisted.
                vo.position = cursor.getInt(cursor.getColumnIndex("position"));
                vo.position = position++;
                quickDialItems.add(vo);

                // create and cached bitmap for it
                if (!vo.isFolder) {
                    // Building the bitmap clears vo.icon for site items that have an icon blob,
                    // while folders keep their blob for bindItems.
                    getOrCreateBitmap(vo);
                }

                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // update positions in db if necessary
        QuickDialDb.updatePositions((ArrayList) quickDialItems);
        return quickDialItems;
    }

    /**
     * Like loadQuickDials, but reads the children of one folder through queryChildren with the
     * given limit. A bitmap is cached for every child that has a URL, and the children are
     * renumbered from 0 in query order and persisted. Callers here count the result to decide
     * whether a folder stays, is dissolved or is deleted.
     */
    public final List<QuickDialItemData> loadFolderItems(String parentId, int currentLimit) {
        List<QuickDialItemData> items = new ArrayList<QuickDialItemData>();
        Cursor cursor = null;
        try {
            cursor = QuickDialDb.queryChildren(parentId, currentLimit);
            cursor.moveToFirst();

            int position = 0;
            while (!cursor.isAfterLast()) {
                QuickDialItemData vo = new QuickDialItemData();
                vo.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                vo.deletable = cursor.getInt(cursor
                        .getColumnIndex("deletable")) > 0;
                vo.deleted = cursor
                        .getInt(cursor.getColumnIndex("deleted")) > 0;
                vo.screen = cursor.getString(cursor.getColumnIndex("screen"));
                vo.source = cursor.getInt(cursor.getColumnIndex("source"));
                vo.url = cursor.getString(cursor.getColumnIndex("url"));
                vo.title = cursor.getString(cursor.getColumnIndex("title"));
                vo.originalId = cursor.getInt(cursor.getColumnIndex("_id"));
                vo.parentId = cursor
                        .getString(cursor.getColumnIndex("parent_id"));
                vo.isFolder = cursor
                        .getInt(cursor.getColumnIndex("is_folder")) > 0;
                vo.icon = cursor.getBlob(cursor.getColumnIndex("icon"));

                vo.iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
                vo.userModified = cursor
                        .getInt(cursor.getColumnIndex("user_modified")) > 0;
                vo.language = cursor.getString(cursor.getColumnIndex("language"));
                vo.flag = cursor.getInt(cursor.getColumnIndex("flag"));
                vo.color = folderColors[vo.rowId % folderColors.length];
                vo.position = position++;
                items.add(vo);
                getOrCreateBitmap(vo);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        QuickDialDb.updatePositions((ArrayList) items);

        return items;
    }

    public final DragCellScrollView getScrollView() {
        return this.scrollView;
    }

    /**
     * Appends a dropped view as the last item while keeping the add button at the end. The target
     * count is the current child count plus one. If that exceeds the grid capacity, the grid and
     * scroll content grow and a scroll to the bottom is posted 100 ms later. The add button, at
     * index count - 2, is removed, the new view takes its cell, and the add button is re-added one
     * cell later. It expects the last child to be the add button.
     */
    @Override
    public final void appendToLastPosition(View addView) {
        if (addView == null || workspace == null) {
            return;
        }
        DragCellLayout parent = workspace.getCellLayout();
        // For example 5 children, 4 items plus the add button, give 6: the add button at index 4
        // is removed, the new view goes into cell 4 and the add button moves to cell 5.
        int addToLastPostion = parent.getChildCount() + 1;
        String logString = " drop addToLastPostion:" + addToLastPostion;
        if (addToLastPostion > parent.getCapacity()) {
            // grow the grid so that the new item fits, then scroll to it
            int minPageCount = QuickDialConfig.getInstance().computePageCount(
                    addToLastPostion, false);
            QuickDialConfig.getInstance().setMinItemSize(minPageCount);
            // Same row arithmetic as in adjustScrollForCount without the extra row: two rows
            // minimum, otherwise rows + 1 cell heights plus spacing.
            int scrollBottom = (((minPageCount >= 2) ? minPageCount + 1 : 2) * parent.getCellHeight())
                    + parent.getSpacingHeight(minPageCount);
            setContentHeight(scrollView, scrollBottom);
            parent.setGridSize(QuickDialConfig.getInstance().getPortraitColumnCount(), minPageCount);

            postDelayed(new ScrollToBottomTask(this), shortDelayMs);
        }

        // the new item takes the place of the add button
        MxQuickItemView toAddView = (MxQuickItemView) parent.getChildAt(addToLastPostion - 2);
        parent.removeView(toAddView);

        QuickDialItemData dragData = ((QuickDialItemData) addView.getTag());
        int[] adjPos = parent.getCellPosition(addToLastPostion - 2);
        workspace.addItem(addView, adjPos[0], adjPos[1]);
        addView.setOnClickListener(this);
        ((MxQuickItemView) addView).setWorkspace(workspace);
        // The new item's position is saved off the UI thread, using the one-based count computed
        // above.
        BackgroundExecutor.getInstance().execute(new ItemPositionTask(this, dragData, addToLastPostion));
        // reset the add button position
        int[] adjPosAdd = parent.getCellPosition(addToLastPostion - 1);
        workspace.addItem(toAddView, adjPosAdd[0], adjPosAdd[1]);
        toAddView.setOnClickListener(this);

        // Marks the layer's data as changed.
        dataChanged = true;
    }

    /**
     * Back key handling checks the folder's workspace before the grid. With a folder, mode 100001
     * in the folder is reset and the folder closed. Otherwise a visible folder in mode 100000 is
     * closed, then grid mode 100001 is reset in both workspaces. Otherwise a showing, active
     * folder over a grid in mode 100000 or 100002 is closed. Without a folder, only grid mode
     * 100001 is reset. A handled key returns true; every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (folder != null && folder.getWorkspace() != null) {
                DragWorkspace dws = folder.getWorkspace();
                if (dws.getMode() == 100001) {
                    dws.setMode(100000);
                    closeFolder(true);
                    return true;
                } else if (dws.getMode() == 100000
                        && folder.getVisibility() == View.VISIBLE) {
                    closeFolder(true);
                    return true;
                }

                if (workspace.getMode() == 100001) {
                    workspace.setMode(100000);
                    if (dws != null) {
                        dws.setMode(100000);
                    }
                    return true;
                } else if ((workspace.getMode() == 100000 || workspace.getMode() == 100002)
                        && isFolderShowing() && !folder.isInactive()) {
                    closeFolder(true);
                    return true;
                }
            } else {
                if (workspace != null && workspace.getMode() == 100001) {
                    workspace.setMode(100000);
                    return true;
                }
            }
        }
        String logString = "onKeyDown:keyCode:" + keyCode;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // All configuration work goes through applyConfiguration, which acts only on an
        // orientation change.
        applyConfiguration(newConfig);
    }

    /**
     * Acts only when the orientation differs from the one last seen. Both workspaces return to
     * mode 100000, and the folder's cells are removed and the folder hidden directly, without its
     * close animation. The scroll offset is reset to the top and the existing cells are re-placed
     * for the new geometry without reloading data.
     */
    @Override
    public final void applyConfiguration(Configuration newConfig) {
        super.applyConfiguration(newConfig);
        if (lastOrientation != getResources().getConfiguration().orientation) {
            lastOrientation = getResources().getConfiguration().orientation;
            if (workspace != null) {
                workspace.setMode(100000);
            }
            if (folder != null) {
                folder.getWorkspace().getCellLayout().removeAllViews();
                folder.getWorkspace().setMode(100000);
                folder.setVisibility(View.GONE);
            }
            workspace.setMode(100000);
            savedScrollY = 0;
            relayoutCells();
        }
    }

    @Override
    public final DragWorkspace getWorkspace() {
        return workspace;
    }

    /**
     * Ignored while dragging. The folder's delete button only resets its layout from mode 100001.
     * For an item cell, a folder opens, the add button starts the add page, and any other item
     * opens only when the grid is in mode 100000 or 100002, so clicks in mode 100001 do nothing.
     * The home view and activity are taken from the parent, which must be a
     * MxBrowserHomeViewTablet10 on 10-inch tablets or a MxViewPager otherwise.
     */
    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        if (dragging) {
            return;
        }
        switch (v.getId()) {
        case R.id.quickdial_folder_delete_btn:
            if (getItemMode(v) == 100001) {
                ((DragCellLayout) v.getParent()).setMode(100000);
            }
            break;
        default:
            MxBrowserClientView home = null;
            MxBrowserActivity activity = null;
            if (v instanceof MxQuickItemView) {
                BrowserConfig.getInstance();
                if (BrowserConfig.isTablet10()) {
                    home = (MxBrowserHomeViewTablet10) this.getParent();
                    activity = (MxBrowserActivity) home.getActivity();
                } else {
                    home = ((MxBrowserHomeView.MxViewPager) getParent()).homeView;
                    activity = (MxBrowserActivity) home.getActivity();
                }
                MxQuickItemView item = (MxQuickItemView) v;
                if (item.isFolder()) {
                    // When every cell except the last is a folder, the grid is returned to mode
                    // 100000 before the folder opens.
                    if (this.isAllItemsReady()) {
                        workspace.setMode(100000);
                    }
                    // Remembered so that deletes, drags out and dissolves inside the folder know
                    // which grid cell holds the folder.
                    this.selectedView = v;
                    // present the items of the folder
                    folder.open(v);
                } else {
                    int workspaceState = getItemMode(v);
                    if (item.isAddButton()) {
                        // leave edit mode before opening the add page
                        if (workspaceState == 100001) {
                            ((DragCellLayout) v.getParent()).setMode(100000);
                        }
                        // Set before the activity starts, so that the update broadcast sent after
                        // adding does not refresh the grid, and the next resize restores this
                        // exact offset.
                        this.returningFromAdd = true;
                        this.savedScrollY = this.scrollView.getScrollY();
                        Intent quickdialIntent = new Intent(activity, QuickDialAddActivity.class);
                        quickdialIntent.setAction("com.mx.quickdial.ADD_QUICKDIAL");
                        activity.startActivity(quickdialIntent);
                        StatisticsManager.getInstance().collectUiButton(14, 1);
                        AnalyticsTracker.getInstance();
                        AnalyticsTracker.trackAddClicked();
                    } else if (workspaceState == 100000
                            || workspaceState == 100002) {
                        // open url
                        QuickDialItemData item_tag = (QuickDialItemData) v.getTag();
                        // Items with a null or empty URL do nothing when clicked, not even
                        // statistics.
                        if (item_tag.url != null && item_tag.url.length() != 0) {
                            PushMessageManager.getInstance().countClick(item_tag.url);
                            if (item_tag.source == 6) {
                                String url = item_tag.url;
                                if (!TextUtils.isEmpty(url)) {
                                    AddonExPoint addon = AddonLookup.find(url);
                                    if (addon != null) {
                                        addon.execute(getContext(), null);
                                    }
                                }
                            } else if (item_tag.url.equalsIgnoreCase("mx://apps")) {
                                activity.openHome("mx://apps", true);
                            } else if ("fullh".equals(item_tag.screen)
                                    || "fullv".equals(item_tag.screen)) {
                                Intent intent = new Intent(activity,
                                        MxFullscreenWebviewActivity.class);
                                intent.putExtra("url", item_tag.url);
                                intent.putExtra("orientation", item_tag.screen);
                                activity.startActivity(intent);
                            } else {
                                home.openNewUrl(item_tag.url);
                            }
                            // Click statistics are recorded for every item that was opened,
                            // whichever branch handled it.
                            String title = item_tag.title;
                            StatisticsManager.getInstance().collectWebCount(7, title);
                            StatisticsManager.getInstance().collectWebSort(title, item_tag.url);

                            AnalyticsTracker.getInstance();
                            String eventName = "quick_dialog_item_" + title;
                            AnalyticsTracker.trackItemClicked();
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Starts a drag on long press and always consumes the event. Any view that is not a
     * DragCellLayout is replaced by its parent, whose tag must be a GridCell. An empty cell ends
     * here. The vertical drag offset is computed from the layer's position below the home view and
     * from the bottom and ad areas. A drag then starts in the grid or in the folder, depending on
     * which workspace holds the cell layout.
     */
    @Override
    public boolean onLongClick(View v) {
        float extra = 0;
        if (!(v instanceof DragCellLayout)) {
            v = (View) v.getParent();
        }
        GridCell gridCell = (GridCell) v.getTag();
        if (gridCell.getView() == null) {
            // the long click has no effect on the empty space
            return true;
        }

        MxBrowserClientView home = null;
        BrowserConfig.getInstance();
        if (BrowserConfig.isTablet10()) {
            home = (MxBrowserHomeViewTablet10) this.getParent();
        } else {
            home = ((MxBrowserHomeView.MxViewPager) getParent()).homeView;
        }
        home.getActivity();
        int[] locHome = new int[2];
        home.getLocationOnScreen(locHome);
        int[] loc = new int[2];
        this.getLocationOnScreen(loc);
        String logString = logTag + " home:top:" + locHome[1] + " loc:" + loc[1];
        // For example a layer top at 300 px and a home top at 100 px on screen give a topOffset of
        // 200.
        topOffset = loc[1] - locHome[1]; // the absolute y-coordinate minus anchor top coordinate

        BrowserConfig.getInstance();
        MxBrowserActivity activityControler = (MxBrowserActivity) (BrowserConfig.isTablet10()
                ? (MxBrowserHomeViewTablet10) getParent()
                : ((MxBrowserHomeView.MxViewPager) getParent()).homeView).getActivity();
        // With toolbar mode 1 the bottom area's height is added; with any other mode the topOffset
        // is subtracted instead, so a 200 px offset gives -200 before the ad height.
        if (activityControler.isBottomContentVisible()) {
            if (activityControler.getMainFrame().toolbarMode == 1) {
                extra = extra + activityControler.getBottomContentHeight();
            } else {
                extra = extra - topOffset;
            }
        }

        if (activityControler.isAdContentVisible()) {
            extra = extra + activityControler.getAdContentHeight();
        }

        dragOffsetY = extra;

        if (v.getParent() == workspace) {
            DragWorkspace dws = workspace;
            DragCellLayout dcl = workspace.getCellLayout();
            // the add button at the end can not be dragged
            int index = dcl.getCellIndex(gridCell.view);
            // The last cell is the add button and is never dragged; for example with 6 children,
            // index 5 is skipped.
            if (index + 1 != dcl.getChildCount()) {
                dws.setMode(100001);
                workspace.startDrag(gridCell);
            }
        } else if (v.getParent() == folder.getWorkspace()) {
            DragWorkspace dws = folder.getWorkspace();
            // The folder's editable cell is reset before its workspace enters mode 100001 and the
            // drag starts.
            folder.resetEditable(selectedView);
            dws.setMode(100001);
            folder.getWorkspace().startDrag(gridCell);
        }

        return true;
    }

    /**
     * Pre-handles a touch before normal dispatch and consumes it only in one case: a folder is
     * showing and the touch lands outside it. Then the folder's mode is reset and the folder
     * closes unless it is inactive. A touch inside the folder but outside its menu resets the
     * editable cell. With no folder open, a touch outside any item cell returns the grid to mode
     * 100000. Every other touch returns false.
     */
    @Override
    protected final boolean handleTouchDown(MotionEvent ev) {
        boolean handled = false;
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        if (isFolderShowing() && folder != null) {
            boolean bMatchFolder = false;
            View mxQuickDialDragFolder = this.folder;
            if (mxQuickDialDragFolder != null) {
                Rect rect = new Rect();
                mxQuickDialDragFolder.getHitRect(rect);
                bMatchFolder = rect.contains(x, y);
            }

            if (!bMatchFolder) {
                this.folder.getWorkspace().setMode(100000);

                if (!isFolderInactive()) {
                    closeFolder(true);
                }
                handled = true;
            } else {
                boolean bMatchMenu = false;

                View linearLayoutMenuPart = this.folder.getMenuView();
                if (linearLayoutMenuPart != null) {
                    View menu = (View) linearLayoutMenuPart.getParent();
                    Rect rect = new Rect();
                    menu.getHitRect(rect); // parent rect

                    Rect menuRect = new Rect();
                    linearLayoutMenuPart.getHitRect(menuRect); // child rect
                    // The menu's rectangle is relative to its parent, so it is offset by the
                    // parent's hit rectangle before testing the touch; for example a parent at
                    // (10, 400) and a child at (0, 20, 100, 60) give (10, 420, 110, 460).
                    menuRect.left = menuRect.left + rect.left;
                    menuRect.top = menuRect.top + rect.top;
                    menuRect.bottom = menuRect.bottom + rect.top;
                    menuRect.right = menuRect.right + rect.left;

                    bMatchMenu = menuRect.contains(x, y);
                }

                if (!bMatchMenu) {
                    if (folder.isEditable()) {
                        // reset the editable view when the background is touched
                        folder.resetEditable(selectedView);
                    }
                    handled = false;
                } else {
                    handled = false;
                }
            }
        } else {
            DragTarget hitView = findChildAt(this, x, y);
            if (hitView != null && hitView instanceof MxQuickItemView) {
                String logString = logTag + " childView:" + hitView.getClass().getSimpleName();
                handled = false;
            } else {
                this.workspace.setMode(100000);
                handled = false;
            }
        }
        return handled;
    }

    /**
     * Records where the drag came from, starts the folder drag, remembers the picked layout
     * parameters and index, then opens the folder of v and selects it.
     */
    @Override
    public final void onItemPicked(View v, DragCellLayout.LayoutParams lp, int folderIndex,
            boolean isFolder) {
        pickedFromFolder = isFolder;
        startFolderDrag();
        pickedLayoutParams = lp;
        pickedIndex = folderIndex;

        this.selectedView = v;
        folder.open(v);
    }

    @Override
    public final void closeFolder(boolean animate) {
        // Safe to call before initialize; nothing happens without a folder.
        if (folder != null) {
            folder.close(animate);
        }
    }

    /*
     * Called when the folder is deleted. A folder containing only one item is dissolved and the item
     * takes its place.
     */
    @Override
    public final void onFolderDelete() {
        // Needs a selected cell; otherwise there is no folder to delete.
        if (this.selectedView == null || !(this.selectedView instanceof MxQuickItemView)) {
            return;
        }

        MxQuickItemView view = (MxQuickItemView) this.selectedView;
        QuickDialItemData folderData = (QuickDialItemData) view.getTag();

        // check if it is a folder
        if (view.isFolder()) {
            // The children are counted from the database with limit 0. One child is moved out into
            // the folder's cell, more than one lets the cell delete the folder, and none closes
            // the folder and deletes its row.
            String parentId = String.valueOf(folderData.rowId);
            List<QuickDialItemData> items = loadFolderItems(parentId, 0);
            if (items.size() == 1) {
                // only one item, then just move the item out to grid
                QuickDialItemData child = items.get(0);
                removeFromFolder(child);
            } else if (items.size() > 1) {
                view.deleteFolder();
            } else {
                // the whole folder is empty. remove directly
                folder.close(true);
                QuickDialDb.deleteByRowId(folderData.rowId, true);
            }
        }
    }

    /**
     * Dissolves the selected folder cell into its single remaining child. The folder is closed and
     * the cell is rebound to the child's data, icon and listeners in the grid's current mode. In
     * the database, the child takes the folder's grid index, its parent id is cleared, and the
     * folder row is deleted. The folder id is captured before the child's parentId is nulled; for
     * example a folder at index 3 leaves its child at position 3.
     */
    private void removeFromFolder(QuickDialItemData it) {
        String logString = "drop deleteFolder:" + it.title;
        folder.close(true);
        String folderId = it.parentId;
        it.parentId = null;
        int folderIndex = workspace.getCellLayout().indexOfChild(selectedView);
        String logString2 = logTag + "drop deleFolder folderIndex=" + folderIndex + " rowId:" + it.rowId;

        MxQuickItemView view = (MxQuickItemView) this.selectedView;
        view.setTag(it);
        view.setFolder(false);
        view.setShowIcon(true);
        view.setTitle(it.title);
        view.setDeletable(it.deletable);
        view.setViewClickListener(this);
        view.setOnLongClickListener(this);
        Bitmap itemBitmap = loadBitmap(String.valueOf(it.rowId));
        if (itemBitmap != null) {
            view.setIcon(itemBitmap);
        }
        view.setMode(workspace.getMode());

        // The drag no longer refers to a folder, so later drop handling treats the item as a grid
        // item.
        pickedFromFolder = false;

        this.selectedView = null;
        // Selection is cleared before the folder reloads its items, so the refresh does not act on
        // the dissolved cell.
        folder.refreshItems();

        // the item takes over the position of the folder
        it.position = folderIndex;

        QuickDialDb.updatePosition(it.rowId, folderIndex);
        QuickDialDb.clearParentId(it.rowId);
        QuickDialDb.deleteByRowId(Long.valueOf(folderId), true);
    }

    /**
     * Hands a removal to RemoveItemTask on the executor. When a folder is showing, that folder's
     * row id is passed as the parent; otherwise -1 is passed. Items with source 1 and a
     * non-negative originalId, and any folder, count as preset and are passed as not removable;
     * for example source 1 with originalId 12 gives removable false.
     */
    @Override
    public final void removeItemFromGrid(View v) {
        QuickDialItemData item = (QuickDialItemData) v.getTag();
        boolean isPreset = false;
        int parentId = -1;
        if (this.isFolderShowing()) {
            QuickDialItemData quickDialItemData = (QuickDialItemData) ((MxQuickItemView) selectedView).getTag();
            if (quickDialItemData.isFolder) {
                parentId = quickDialItemData.rowId;
            }
        }
        if ((item.source == 1 && item.originalId >= 0)) {
            isPreset = true;
        }
        if (item.isFolder) {
            isPreset = true;
        }
        boolean removable = !isPreset;
        BackgroundExecutor.getInstance().execute(
                new RemoveItemTask(this, item, removable, parentId, v));
    }

    /*
     * An item was dragged out of the folder: refresh the folder, or dissolve it if at most one item
     * is left.
     */
    @Override
    public final void refreshFolderAfterDragOut(View iv) {
        // Only item cells carry QuickDialItemData tags, so anything else is ignored.
        if (iv == null || !(iv instanceof MxQuickItemView)) {
            return;
        }
        QuickDialItemData vo = (QuickDialItemData) iv.getTag();
        String logString = logTag + " drop onDragOutRefreshFolder:" + vo.title + " postion=" + vo.position;
        // The parent link is cleared first, so the reload below no longer counts the dragged item
        // as a child.
        QuickDialDb.clearParentId(vo.rowId);
        if (this.selectedView != null && this.selectedView instanceof MxQuickItemView) {
            MxQuickItemView view = (MxQuickItemView) this.selectedView;
            QuickDialItemData folderData = (QuickDialItemData) this.selectedView.getTag();
            List<QuickDialItemData> items = loadFolderItems(String.valueOf(folderData.rowId), 0);
            final int size = items.size();
            // More than one child left keeps the folder and redraws its preview; exactly one
            // dissolves it, and the dragged view is also removed from whatever cell layout still
            // holds it.
            if (size > 1) {
                view.refreshFolderIcon();
            } else if (size == 1) {
                removeFromFolder(items.get(0));
                ViewParent p = iv.getParent();
                if (p instanceof DragCellLayout) {
                    ((DragCellLayout) p).removeView(iv);
                }
            } else {
                // No children left: the folder closes, loses its selection and its row is deleted,
                // and the layer is marked as changed.
                folder.close(true);
                this.selectedView = null;
                QuickDialDb.deleteByRowId(folderData.rowId, true);

                dataChanged = true;
            }
        }
    }

    // The folder's animation has ended: nothing is selected and the grid is recounted.
    final void onFolderClosed() {
        selectedView = null;
        // The folder returns to mode 100000 so that it reopens in that mode.
        folder.getWorkspace().setMode(100000);
        // The grid is recounted once the folder is gone, since its contents may have changed while
        // it was open.
        postRefresh();
    }

    @Override
    public final boolean isFolderShowing() {
        // Visibility is the only test, so a hidden folder never counts as showing.
        return folder != null && folder.getVisibility() == View.VISIBLE;
    }

    @Override
    public final boolean isFolderInactive() {
        // Without a folder, it reports inactive, so callers skip closing.
        return folder != null ? folder.isInactive() : true;
    }

    public final void clearDragState() {
        // Only the folder-origin flag is cleared; other picked fields keep their values.
        pickedFromFolder = false;
    }

    @Override
    public final void saveRanks(Map<Object, Integer> ranks) {
        // All ranks are saved in one background task.
        BackgroundExecutor.getInstance().execute(new RankSaveTask(this, ranks));
    }

    @Override
    public final void saveItemPosition(Object vo, int position) {
        // The in-memory position changes at once; the database write happens later on the
        // executor.
        QuickDialItemData itemVo = (QuickDialItemData) vo;
        itemVo.position = position;
        BackgroundExecutor.getInstance().execute(new SaveItemTask(this, itemVo));
    }

    /**
     * Returns the cached icon for a row id, or rebuilds it from a fresh database row, which also
     * caches it. The key must be a decimal integer because it is parsed with Integer.valueOf. A
     * missing row gives createBitmap null, which returns null. The palette color is set first so
     * that an icon-less row gets its colored tile.
     */
    public final Bitmap loadBitmap(String key) {
        Bitmap b = bitmapCache.get(key);
        if (b == null) {
            QuickDialItemData vo = QuickDialDb.getQuickDialItem(Integer.valueOf(key));
            if (vo != null) {
                vo.color = folderColors[vo.rowId % folderColors.length];
            }
            b = createBitmap(vo);
        }
        return b;
    }

    /**
     * Returns null without caching for a null item or one with no URL. Otherwise it uses the cache
     * or builds a bitmap from the given object. Callers here use it only to fill the cache.
     */
    private Bitmap getOrCreateBitmap(QuickDialItemData vo) {
        Bitmap b = null;
        if (vo == null || vo.url == null) {
            return b;
        }

        String key = String.valueOf(vo.rowId);
        b = bitmapCache.get(key);
        if (b == null) {
            vo.color = folderColors[vo.rowId % folderColors.length];
            b = createBitmap(vo);
        }

        return b;
    }

    /**
     * Builds the tile bitmap and caches it under the row id. An icon blob is decoded and resized
     * to the item height. A non-folder item with no icon gets a solid RGB_565 square in its color.
     * Either result has its corners rounded with the config's item limit. A folder without an icon
     * yields null and caches nothing. A null item returns null.
     */
    private Bitmap createBitmap(QuickDialItemData vo) {
        Bitmap b = null;
        if (vo != null) {
            if (vo.icon != null) {
                Bitmap fis = AppUtils.decodeBitmap(vo.icon, QuickDialConfig.getInstance()
                        .getItemHeight(), QuickDialConfig
                        .getInstance().getItemHeight());
                int roundSize = QuickDialConfig.getInstance().getItemHeight();
                QuickDialConfig.getInstance().getItemHeight();
                b = AppUtils.resize(fis, roundSize);
                // release the icon bytes
                vo.icon = null;
            }

            if (!vo.isFolder && b == null) {
                // no icon: use a plain colored square
                int bgColor = vo.color;
                b = Bitmap.createBitmap(QuickDialConfig.getInstance().getItemHeight(),
                        QuickDialConfig.getInstance()
                                .getItemHeight(), Bitmap.Config.RGB_565);
                b.eraseColor(bgColor);
            }

            if (b != null) {
                float roundedCornerSize = QuickDialConfig.getInstance().getItemLimit();
                b = AppUtils.roundCorners(b, roundedCornerSize);

                if (b != null) {
                    // save to cache
                    bitmapCache.put(String.valueOf(vo.rowId), b);
                }
            }
        }
        return b;
    }

    /**
     * Never consumes a touch, so normal click and long-click handling proceeds.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Runs when the panel is shown again, and does nothing before the first hidePanel. After an
     * orientation change, the cells are re-placed from the top. Otherwise the current offset is
     * kept and the grid recounted. Any drag is then cancelled and the folder closed without
     * animation.
     */
    @Override
    public final void showPanel() {
        isResumed = true;
        if (!firstLoad) {
            if (lastOrientation != getResources().getConfiguration().orientation) {
                lastOrientation = getResources().getConfiguration().orientation;
                this.savedScrollY = 0;
                relayoutCells();
            } else {
                this.savedScrollY = this.scrollView.getScrollY();
                postRefresh();
            }
            resetState();
        }
    }

    /**
     * Coming back from the add page, cells are re-placed after an orientation change and a reload
     * is scheduled 100 ms later. Otherwise it behaves like showPanel: re-place after an
     * orientation change, or keep the offset and recount. The drag and folder state is reset in
     * both cases.
     */
    @Override
    public final void onDragEnd() {
        if (this.returningFromAdd) {
            if (lastOrientation != getResources().getConfiguration().orientation) {
                lastOrientation = getResources().getConfiguration().orientation;
                this.savedScrollY = 0;
                relayoutCells();
            }
            this.scheduleRefresh(true, shortDelayMs);
        } else {
            if (lastOrientation != getResources().getConfiguration().orientation) {
                lastOrientation = getResources().getConfiguration().orientation;
                this.savedScrollY = 0;
                relayoutCells();
            } else {
                this.savedScrollY = this.scrollView.getScrollY();
                postRefresh();
            }
        }
        resetState();
    }

    /**
     * Leaving the panel ends first-load mode, so later showPanel calls refresh. A running drag is
     * cancelled and a reload is queued one second later. Both workspaces return to mode 100000 and
     * an open folder closes without animation. The bitmap cache is emptied, and icons are rebuilt
     * from the database when next needed.
     */
    @Override
    public final void hidePanel() {
        isResumed = false;
        firstLoad = false;
        BrowserPreferences.refreshPending = false;
        if (dragging) {
            cancelDrag();
            scheduleRefresh(true, refreshDelayMs);
        }
        if (workspace != null) {
            workspace.setMode(100000);
        }
        if (isFolderShowing()) {
            if (folder != null) {
                folder.getWorkspace().setMode(100000);
            }
            closeFolder(false);
        }
        bitmapCache.evictAll();
    }

    /**
     * Shared cleanup for showPanel and onDragEnd: cancel the drag, reset the modes and close the
     * folder without animation.
     */
    private void resetState() {
        cancelDrag();
        if (workspace != null) {
            workspace.setMode(100000);
        }
        if (isFolderShowing()) {
            if (folder != null) {
                folder.getWorkspace().setMode(100000);
            }
            closeFolder(false);
        }
    }

    @Override
    public final void resetPanel() {
    }

    /**
     * Clears the same state as hidePanel, without touching the cache or scheduling a reload, and
     * always returns false, never claiming the key.
     */
    @Override
    public final boolean consumeKey(int keyCode) {
        BrowserPreferences.refreshPending = false;
        if (dragging) {
            cancelDrag();
        }
        if (workspace != null) {
            workspace.setMode(100000);
        }
        if (isFolderShowing()) {
            if (folder != null) {
                folder.getWorkspace().setMode(100000);
            }
            closeFolder(false);
        }
        return false;
    }

    /**
     * True when every cell except the last, the add button, is a folder; with only the add button
     * the loop is empty and the result is true. For example two folders and one site before the
     * add button give false.
     */
    final boolean isAllItemsReady() {
        for (int i = 0; i < workspace.getCellLayout().getChildCount() - 1; i++) {
            if (!((MxQuickItemView) workspace.getCellLayout().getChildAt(i)).isFolder()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Dispatches the registered broadcasts. A quick-dial resource download re-registers with
     * QuickDialManager. Database, addon added and addon removed actions empty the cache and send
     * handler message 102. A quick-dial update of type "qd" schedules a sync, empties the cache
     * and, unless returning from the add page, replaces pending message 100 with a reload one
     * second later. A skin change reapplies the background.
     */
    @Override
    public void onReceiveAction(Context context, Intent intent) {
        String actionNew = intent.getAction();
        String logString = logTag + " updateData quickdial received action=" + actionNew;
        if (actionNew.equals("com.mx.syremex.RES_DOWNLOAD")) {
            String resource = intent.getStringExtra("resource");
            // Only the resource named "quickdial", after trimming, re-registers the observer.
            if (resource != null && resource.length() > 0 && resource.trim().equals("quickdial")) {
                QuickDialManager manager = QuickDialManager.getInstance();
                getClass().getName();
                manager.registerObserver(context, this);
            }
        } else if (actionNew.equals("com.mx.syremex.user.database.changed")) {
            bitmapCache.evictAll();
            handler.sendEmptyMessage(102);
        } else if (actionNew.equals("com.mx.syremex.user.quickdial.updated")) {
            if ("qd".equals(intent
                    .getStringExtra("type"))) {
                HistoryDatabase.scheduleQuickAddSync();

                bitmapCache.evictAll();

                // should not refresh grid here if it is returned from add item
                if (!this.returningFromAdd) {
                    // Pending message 100 is dropped before the delayed reload is queued.
                    handler.removeMessages(100);
                    scheduleRefresh(true, refreshDelayMs);
                }
            }
        }
        // The action is tested again in a second chain, so actions from the first chain also pass
        // these tests but match none of them.
        if ("com.mx.syremex.user.quickdial.deleted".equals(actionNew)) {
            ArrayList<CharSequence> url = intent
                    .getCharSequenceArrayListExtra("extra_quickdial_deleted_urls");
            // Each deleted URL is turned into a string, recorded as a visit and saved to the
            // recommendation preferences.
            for (Object currenturl : url) {
                String deletedUrl = "" + currenturl;
                HistoryDatabase.scheduleAddVisit(deletedUrl);
                QuickDialDb.saveRecommendPrefs(getContext(), deletedUrl);
            }

        } else if (actionNew.equals("com.mx.syremex.addon.PACKAGE_ADDED")) {
            String packageStr = intent.getStringExtra("package");
            String addLog = "MxQuickDialDragLayer homeview receives add action:" + packageStr;
            AddonExPoint tempAddon = AddonLookup.find(packageStr);
            if (tempAddon != null) {
                // An addon whose URL already has an entry resets that entry; otherwise a new entry
                // is created from the addon's name, URL and icon.
                if (QuickDialDb.existsByUrl(packageStr)) {
                    QuickDialDb.resetUrlEntry(packageStr);
                } else {
                    QuickDialDb.addQuickDialWithDrawable(tempAddon.getAddon().getName(),
                            tempAddon.getAddon().getUrl(), tempAddon.getAddon().getIcon());
                }

            }
            if (handler != null) {
                bitmapCache.evictAll();
                handler.sendEmptyMessage(102);
            }
        } else if (actionNew.equals("com.mx.syremex.addon.PACKAGE_REMOVED")) {
            if (handler != null) {
                bitmapCache.evictAll();
                handler.sendEmptyMessage(102);
            }
        } else if ("com.mx.action.skin.changed".equals(intent.getAction())) {
            applySkin();
        }
    }

    /**
     * The default skin uses the app's own background drawable; any other skin uses the skin
     * resources, with the drawable id resolved through SkinResources.
     */
    private void applySkin() {
        if (BrowserPreferences.getInstance().useDefaultSkin) {
            AppUtils.setBackground(getResources(), R.drawable.screen_background, this);
        } else {
            AppUtils.setBackground(SkinResources.getInstance().getResources2(),
                    SkinResources.getInstance().resolveId(R.drawable.screen_background_skin), this);
        }
    }
}
