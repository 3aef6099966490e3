/*
 * Lets a deck view fetch its items of type T, request or cancel a child's thumbnail, and report
 * selection, dismissal, layout and touch interactions.
 */
package com.mx.syremex.multiwindow.baseui;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public interface DeckViewCallback<T> {
    ArrayList<T> getItems();

    void onItemSelected(T item);

    void loadThumbnail(WeakReference<DeckChildView<T>> child, T item);

    void cancelThumbnail(T item);

    void onDeckLayout();

    void onItemDismissed(T item);

    void onInteractionStart();

    void onInteractionEnd();
}
