/*
 * Shows one client view at a time in a ViewGroup. Adding a view clears the container, inserts that
 * view and gives it focus. Removing a view takes only that view out.
 */
package com.mx.braretro;

import android.view.View;
import android.view.ViewGroup;

public final class ViewGroupContainer implements GroupListener
{
    public ViewGroupContainer(ViewGroup container)
    {
        this.container = container;
    }

    ViewGroup container;

    @Override
    public final void onViewAdded(ClientView clientView)
    {
        this.container.removeAllViews();
        this.container.addView(clientView.getView());
        clientView.getView().requestFocus();
    }

    @Override
    public final void onViewRemoved(ClientView clientView)
    {
        // removeView requests a new layout pass.
        this.container.removeView(clientView.getView());
    }

    /**
     * Returns the container itself, not the client view inside it.
     */
    @Override
    public final View getView()
    {
        return this.container;
    }
}
