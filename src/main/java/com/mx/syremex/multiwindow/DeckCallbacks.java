/*
 * Connects the deck view to the manager. It supplies the item list, turns selection and dismissal
 * into listener calls and window closes, starts and cancels thumbnail loads, and plays the
 * entrance animation. All state lives on the manager; interaction start and end toggle
 * captureDisabled so that nothing is captured while the deck moves.
 */
package com.mx.syremex.multiwindow;

import com.mx.syremex.multiwindow.baseui.DeckChildView;
import com.mx.syremex.multiwindow.baseui.DeckViewCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.HistoryGroup;

final class DeckCallbacks implements DeckViewCallback {

    final MultiWindowManager manager;


    @Override
    public final ArrayList<SnapshotItem> getItems() {

        // Returns the manager's own list rather than a copy, so removals made in onItemDismissed
        // show in the deck.
        return manager.windowItems;
    }


    // open
    @Override
    public final void onItemSelected(Object obj) {

        SnapshotItem item = (SnapshotItem) obj;
        HistoryGroup group = manager.tabManager.getGroupById(item.groupId);
        manager.listener.onSelectWindowItem(group);
        // Closes with code 7 and the selected item, the same call onItemDismissed makes when one
        // window remains.
        manager.closeWindow(7, item);
    }


    // perform snapshot
    @Override
    public final void loadThumbnail(WeakReference weakreference, Object obj) {

        SnapshotItem item = (SnapshotItem) obj;
        // Marked visible first, because SnapshotTask drops its result for items not visible.
        item.visible = true;
        manager.loadWindowBitmap(item, weakreference);
    }


    // cancel snapshot
    @Override
    public final void cancelThumbnail(Object obj) {

        SnapshotItem item = (SnapshotItem) obj;
        // Hidden before cancelling, so a result that still arrives is not bound.
        item.visible = false;
        if (item.retryRunnable != null && manager.deckView != null) {
            manager.handler.removeCallbacks(item.retryRunnable);
            item.retryRunnable = null;
        }
        if (item.snapshotTask != null && !item.snapshotTask.isCancelled()) {
            // cancelSnapshot only clears item.visible. cancel(true) also interrupts the background
            // load.
            item.snapshotTask.cancelSnapshot();
            item.snapshotTask.cancel(true);
        }
    }


    // entrance animation of the deck
    @Override
    public final void onDeckLayout() {

        // The entrance animation plays only on the first layout after pendingLoad was set; the
        // flag is cleared either way, so later layouts skip it.
        if (this.manager.pendingLoad) {
            MultiWindowManager manager = this.manager;
            com.nineoldandroids.animation.AnimatorSet animatorset = new com.nineoldandroids.animation.AnimatorSet();
            List list = new ArrayList();
            // The backdrop fades from 0.8 to full alpha, and the toolbar slides up from one
            // toolbar height below its rest position.
            list.add(com.nineoldandroids.animation.ObjectAnimator.ofFloat(manager.backdrop, "alpha", new float[] { 0.8F, 1.0F }));
            list.add(com.nineoldandroids.animation.ObjectAnimator.ofFloat(manager.toolBar, "translationY", new float[] {
                    manager.toolBar.getHeight(), 0.0F
            }));
            // Each card starts half the deck height above its current position, using integer
            // division; a 1001 pixel deck gives a start offset of -500.
            float deck = -manager.deckView.getHeight() / 2;
            for (int i = 0; i < manager.deckView.getChildCount(); i++) {
                DeckChildView childView = (DeckChildView) manager.deckView.getChildAt(i);

                list.add(com.nineoldandroids.animation.ObjectAnimator.ofFloat(childView, "translationY", new float[] {
                        deck, com.nineoldandroids.view.ViewHelper.getTranslationY(childView)
                }));
                // Cards grow to their current scale from 0.8 plus 0.01 per index, so the card at
                // index 2 starts at 0.82.
                list.add(com.nineoldandroids.animation.ObjectAnimator.ofFloat(childView, "scaleX", new float[] {
                        (float) i * 0.01F + 0.8F, com.nineoldandroids.view.ViewHelper.getScaleX(childView)
                }));
                list.add(com.nineoldandroids.animation.ObjectAnimator.ofFloat(childView, "scaleY", new float[] {
                        (float) i * 0.01F + 0.8F, com.nineoldandroids.view.ViewHelper.getScaleY(childView)
                }));
            }

            animatorset.addListener(new ResetAnimationListener(manager));
            animatorset.playTogether(list);
            animatorset.setDuration(300L);
            animatorset.start();
        }
        this.manager.pendingLoad = false;
    }


    // remove
    @Override
    public final void onItemDismissed(Object obj) {

        SnapshotItem item = (SnapshotItem) obj;
        // An item that is no longer in the list, such as one already dismissed, is ignored.
        int i = manager.windowItems.indexOf(item);
        if (i < 0)
            return;
        manager.windowItems.remove(item);
        HistoryGroup group = manager.tabManager.getGroupById(item.groupId);
        manager.listener.onCloseWindowItem(group, manager.windowItems.size() == 0);
        if (manager.windowItems.size() == 0) {
            manager.deckView.removeAllViews();
            // With no windows left, the deck views are cleared and the panel closes with code 0
            // and no item.
            manager.closeWindow(0, null);
        } else {
            if (manager.windowItems.size() == 1) {
                // With one window left, the panel closes with code 7 and that item, as on
                // selection, but the listener's select call is not made.
                manager.closeWindow(7, manager.windowItems.get(0));
            } else {

                manager.deckView.onItemRemoved();
                manager.toolBar.setWindowCount(manager.windowItems.size());
                // The active window is marked again 400 ms later through RelayoutRunnable, after
                // the deck and the toolbar count update.
                manager.handler.postDelayed(new RelayoutRunnable(this), 400L);
            }
        }
        BackgroundExecutor backgroundexecutor = BackgroundExecutor.getInstance();
        // In every branch, the dismissed item's cached thumbnails are removed on the background
        // executor.
        backgroundexecutor.execute(new RemoveSnapshotRunnable(this, item));
    }


    @Override
    public final void onInteractionStart() {
        manager.captureDisabled = true;
    }


    @Override
    public final void onInteractionEnd() {
        manager.captureDisabled = false;
    }


    DeckCallbacks(MultiWindowManager mw) {
        super();
        manager = mw;
    }
}
