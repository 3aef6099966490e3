/*
 * Forwards every click on any view it is attached to the owning PanelHost's handleClick().
 */
package com.mx.syremex.baseui;

import android.view.View;

final class DelegatingClickListener implements View.OnClickListener {
    final PanelHost owner;
    
    DelegatingClickListener(PanelHost host) {
        owner = host;
    }
    
    @Override
    public final void onClick(View v) {
        owner.handleClick();
    }
}
