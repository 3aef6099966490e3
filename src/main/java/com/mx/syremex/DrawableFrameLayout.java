package com.mx.syremex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * Draws the skin drawable over the children, after super.draw, stretched to the drawing rectangle.
 * Nothing extra is drawn while the drawable is null.
 */
final class DrawableFrameLayout extends FrameLayout {
   final OverlayLayer owner;

   DrawableFrameLayout(OverlayLayer var1, Context var2) {
      super(var2);
      this.owner = var1;
   }

   @Override
   public final void draw(Canvas var1) {
      super.draw(var1);
      if(this.owner.backgroundDrawable != null) {
         Rect var2 = new Rect();
         this.getDrawingRect(var2);
         this.owner.backgroundDrawable.setBounds(var2);
         this.owner.backgroundDrawable.draw(var1);
      }

   }
}
