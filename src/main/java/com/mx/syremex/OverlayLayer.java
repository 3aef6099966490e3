package com.mx.syremex;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mx.syremex.addons.Addon;
import com.mx.syremex.addons.AddonStateManager;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.common.ReflectionUtil;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.ClientView;
import com.mx.braretro.GroupListener;
import com.mx.braretro.LayoutParamsHolder;
import com.mx.braretro.SkinResources;

import java.util.Observable;
import java.util.Observer;

/**
 * Full-size layer shown over the main frame while the overlay preference is on, fading out after
 * skin changes. layerContainer also hosts the active client view.
 */
public final class OverlayLayer implements ActionReceiver, GroupListener, Observer {
   Drawable backgroundDrawable = null;
   FrameLayout layerContainer;
   private MxBrowserActivity activity;
   private Handler handler = new Handler();
   private Runnable hideTask;
   boolean animating = false;

   public OverlayLayer(MxBrowserActivity var1) {
      this.hideTask = new LayerDismissTask(this);
      this.activity = var1;
      BroadcastRegistry.getInstance().registerListener("com.mx.action.skin.changed", this);
      AddonStateManager.getInstance().addObserver(this);
      // Runs before layerContainer exists, so refreshSkin only loads the drawable here. That is
      // why it checks layerContainer for null.
      this.refreshSkin((Intent)null);
      this.layerContainer = new DrawableFrameLayout(this, this.activity);
   }

   @Override
   public final void onReceiveAction(Context var1, Intent var2) {
      if(var2.getAction().equals("com.mx.action.skin.changed")) {
         this.refreshSkin(var2);
      }

   }

   /**
    * A null intent loads the drawable without showing or fading anything.
    */
   private void refreshSkin(Intent var1) {
      if(var1 != null) {
         if(BrowserPreferences.getInstance().overlayEnabled) {
            this.showLayer();
            // Fades from 0.8 alpha to 0 over 2000 ms, after which hideTask hides the layer.
            this.fadeOut(2000L, 0.8F);
         } else {
            this.fadeOut(2000L, 0.1F);
         }
      }

      this.backgroundDrawable = SkinResources.getInstance().getDrawable2(2130837652);
      if(this.layerContainer != null) {
         this.layerContainer.invalidate();
      }

   }

   @Override
   public final void onViewAdded(ClientView var1) {
      // If the view is already the first child, it is only reactivated, not re-added.
      View var2 = this.layerContainer.getChildAt(0);
      if(var2 != null && var2 instanceof ClientView && var1.getView() == ((ClientView)var2).getView()) {
         ClientView var5 = (ClientView)var2;
         var5.onActive();
         var5.afterActive();
      } else {
         this.layerContainer.removeAllViews();
         var2 = var1.getView();
         // A view may have only one parent, and addView throws IllegalStateException if it is
         // still attached elsewhere.
         ViewParent var3 = var2.getParent();
         if(var3 != null) {
            ViewGroup var4 = (ViewGroup)var3;
            var4.removeView(var2);
         }

         FrameLayout var6 = this.layerContainer;
         ViewGroup.LayoutParams var7 = LayoutParamsHolder.MATCH_PARENT_PARAMS;
         var6.addView(var2, var7);
      }

      var1.getView().requestFocus();
      this.ensureLayerView();
   }

   @Override
   public final void onViewRemoved(ClientView var1) {
      this.layerContainer.removeView(var1.getView());
   }

   public final void clearLayer() {
      this.layerContainer.removeAllViews();
   }

   @Override
   public final View getView() {
      return this.layerContainer;
   }

   /**
    * Creates the layer once, tagged with id 100 so later calls find it. It fills the frame and
    * starts invisible.
    */
   private void ensureLayerView() {
      FrameLayout var1 = (FrameLayout)this.activity.getMainFrame().findViewById(2131493353);
      if(var1.findViewById(100) == null) {
         LinearLayout var2 = new LinearLayout(this.activity);
         Resources var3 = this.activity.getResources();
         int var4 = var3.getColor(2131296436);
         var2.setBackgroundColor(var4);
         var2.setId(100);
         var1.addView(var2, -1, -1);
         var2.setVisibility(4);
      }

   }

   public final View getLayerView() {
      this.ensureLayerView();
      return this.activity.getMainFrame().findViewById(100);
   }

   public final void showLayer() {
      View var1 = this.getLayerView();
      if(var1 != null) {
         if(BrowserPreferences.getInstance().overlayEnabled && var1.getVisibility() != 0) {
            // Cancels a running fade by reflection before making the layer visible.
            if(var1.getAnimation() != null && this.animating) {
               try {
                  Class var4 = var1.getAnimation().getClass();
                  Animation var5 = var1.getAnimation();
                  ReflectionUtil.invokeMethod(var4, var5, "cancel");
               } catch (Exception var3) {
                  var3.printStackTrace();
               }
            }

            var1.setVisibility(0);
         } else {
            // Dropping the pending hideTask and clearing animating lets the next fadeOut start.
            this.handler.removeCallbacks(this.hideTask);
            this.animating = false;
            String var6 = "show layer :" + var1;
         }
      }

   }

   /**
    * Starts only when no fade is running, the layer is not invisible and the overlay is enabled.
    * hideTask is posted with the animation's duration so the layer hides as the fade ends.
    * Removing it first keeps only one pending.
    */
   public final void fadeOut(long var1, float var3) {
      View var4 = this.getLayerView();
      if(var4 != null && !this.animating && var4.getVisibility() != 4 && BrowserPreferences.getInstance().overlayEnabled) {
         this.animating = true;
         AlphaAnimation var5 = new AlphaAnimation(var3, 0.0F);
         var5.setDuration(var1);
         var4.startAnimation(var5);
         this.handler.removeCallbacks(this.hideTask);
         this.layerContainer.invalidate();
         this.handler.postDelayed(this.hideTask, var1);
         String var6 = "dismiss layer :" + var4;
      }

   }

   @Override
   public final void update(Observable var1, Object var2) {
      Addon var3 = (Addon)var2;
      String var4 = var3.getName();
      if(var4.equals("")) {
         ;
      }

   }
}
