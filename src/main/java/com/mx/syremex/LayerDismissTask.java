/*
 * Runs when an OverlayLayer fade ends: it hides the layer view, clears the animating flag so a new
 * fade can start, and redraws the container.
 */
package com.mx.syremex;

import android.view.View;

final class LayerDismissTask implements Runnable {
   final OverlayLayer layer;

   LayerDismissTask(OverlayLayer layer) {
      this.layer = layer;
   }

   @Override
   public final void run() {
      View layerView = this.layer.getLayerView();
      if(layerView != null) {
         layerView.setVisibility(View.INVISIBLE);
      }

      this.layer.animating = false;
      this.layer.layerContainer.invalidate();
   }
}
