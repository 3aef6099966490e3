package com.mx.braretro;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows one client view at a time. Adding clears the container first, then gives the new view
 * focus.
 */
public final class ViewGroupContainer implements GroupListener
{
    public ViewGroupContainer(ViewGroup paramViewGroup)
    {
        this.container = paramViewGroup;
    }

    ViewGroup container;

    @Override
    public final void onViewAdded(ClientView paramView)
    {
        this.container.removeAllViews();
        this.container.addView(paramView.getView());
        paramView.getView().requestFocus();
    }

    @Override
    public final void onViewRemoved(ClientView paramView)
    {
        // removeView requests a new layout pass.
        this.container.removeView(paramView.getView());
    }

    @Override
    public final View getView()
    {
        return this.container;
    }
}
