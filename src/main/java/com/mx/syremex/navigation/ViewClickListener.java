/*
 * Callback interface that receives the view that was clicked.
 */
package com.mx.syremex.navigation;

import android.view.View;

public interface ViewClickListener
{
    void onViewClicked(View view);
}
