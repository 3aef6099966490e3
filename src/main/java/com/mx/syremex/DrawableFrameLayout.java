/*
 * A frame layout that does the normal draw and then paints the owning OverlayLayer's
 * backgroundDrawable on top, stretched to the current drawing rectangle, so the owner only has to
 * invalidate it to show a new skin.
 */
package com.mx.syremex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.FrameLayout;

final class DrawableFrameLayout extends FrameLayout {
   final OverlayLayer owner;

   DrawableFrameLayout(OverlayLayer owner, Context context) {
      super(context);
      this.owner = owner;
   }

   @Override
   public final void draw(Canvas canvas) {
      super.draw(canvas);
      if(this.owner.backgroundDrawable != null) {
         Rect drawingRect = new Rect();
         this.getDrawingRect(drawingRect);
         this.owner.backgroundDrawable.setBounds(drawingRect);
         this.owner.backgroundDrawable.draw(canvas);
      }

   }
}
