package com.mx.syremex;

import android.view.View;

/**
 * Hides the layer after a fade and clears animating so the next fadeOut can run.
 */
final class LayerDismissTask implements Runnable {
   final OverlayLayer layer;

   LayerDismissTask(OverlayLayer var1) {
      this.layer = var1;
   }

   @Override
   public final void run() {
      View var1 = this.layer.getLayerView();
      if(var1 != null) {
         var1.setVisibility(4);
      }

      this.layer.animating = false;
      this.layer.layerContainer.invalidate();
   }
}
