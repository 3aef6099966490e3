/*
 * Hosts one client view at a time in a DrawableFrameLayout and manages a full-screen coloured
 * layer view with id 100 inside the activity's main frame. It listens for skin-change broadcasts.
 * On each one it reloads the skin drawable, and when overlayEnabled is set it shows the layer and
 * fades it out over two seconds. fadeOut sets animating, starts an AlphaAnimation and posts
 * LayerDismissTask for the same duration; that task hides the layer and clears the flag. Group
 * callbacks put the added client view into the container, replacing the previous one.
 */
package com.mx.syremex;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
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

public final class OverlayLayer implements ActionReceiver, GroupListener, Observer {
   /**
    * The skin drawable that DrawableFrameLayout paints over its children; it is reloaded by
    * refreshSkin.
    */
   Drawable backgroundDrawable = null;
   FrameLayout layerContainer;
   private MxBrowserActivity activity;
   private Handler handler = new Handler();
   private Runnable hideTask;
   /**
    * True from the start of a fade until LayerDismissTask runs or showLayer drops the pending
    * hide; while it is set, fadeOut does nothing.
    */
   boolean animating = false;

   public OverlayLayer(MxBrowserActivity activity) {
      this.hideTask = new LayerDismissTask(this);
      this.activity = activity;
      BroadcastRegistry.getInstance().registerListener("com.mx.action.skin.changed", this);
      AddonStateManager.getInstance().addObserver(this);
      // Runs before layerContainer exists. A null intent skips the show and fade, and the null
      // check below skips the invalidate.
      this.refreshSkin(null);
      this.layerContainer = new DrawableFrameLayout(this, this.activity);
   }

   @Override
   public final void onReceiveAction(Context context, Intent intent) {
      if(intent.getAction().equals("com.mx.action.skin.changed")) {
         this.refreshSkin(intent);
      }

   }

   private void refreshSkin(Intent intent) {
      if(intent != null) {
         // Shows the layer and then fades it out from 0.8 alpha over 2000 ms.
         if(BrowserPreferences.getInstance().overlayEnabled) {
            this.showLayer();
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
   public final void onViewAdded(ClientView clientView) {
      View view = this.layerContainer.getChildAt(0);
      // If the first child already wraps the same view, that client is only re-activated.
      // Otherwise the container is emptied and the view is detached from any old parent, because a
      // view can have only one parent, and then added to fill the container.
      if(view != null && view instanceof ClientView && clientView.getView() == ((ClientView)view).getView()) {
         ClientView firstClient = (ClientView)view;
         firstClient.onActive();
         firstClient.afterActive();
      } else {
         this.layerContainer.removeAllViews();
         view = clientView.getView();
         ViewParent parent = view.getParent();
         if(parent != null) {
            ((ViewGroup)parent).removeView(view);
         }

         this.layerContainer.addView(view, LayoutParamsHolder.MATCH_PARENT_PARAMS);
      }

      clientView.getView().requestFocus();
      // Makes sure the layer view exists before it is next shown or faded.
      this.ensureLayerView();
   }

   @Override
   public final void onViewRemoved(ClientView clientView) {
      this.layerContainer.removeView(clientView.getView());
   }

   public final void clearLayer() {
      this.layerContainer.removeAllViews();
   }

   @Override
   public final View getView() {
      return this.layerContainer;
   }

   private void ensureLayerView() {
      // The id 100 marks the layer, so it is created only once per frame. It starts invisible.
      FrameLayout frame = (FrameLayout)this.activity.getMainFrame().findViewById(2131493353);
      if(frame.findViewById(100) == null) {
         LinearLayout layerView = new LinearLayout(this.activity);
         layerView.setBackgroundColor(this.activity.getResources().getColor(2131296436));
         layerView.setId(100);
         frame.addView(layerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         layerView.setVisibility(View.INVISIBLE);
      }

   }

   public final View getLayerView() {
      this.ensureLayerView();
      return this.activity.getMainFrame().findViewById(100);
   }

   public final void showLayer() {
      View layerView = this.getLayerView();
      if(layerView != null) {
         if(BrowserPreferences.getInstance().overlayEnabled && layerView.getVisibility() != View.VISIBLE) {
            // A fade still in progress is cancelled through reflection before the layer is made
            // visible.
            if(layerView.getAnimation() != null && this.animating) {
               try {
                  ReflectionUtil.invokeMethod(layerView.getAnimation().getClass(), layerView.getAnimation(), "cancel");
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            layerView.setVisibility(View.VISIBLE);
         } else {
            // Covers an already visible layer or a disabled overlay: the pending hide is dropped
            // and the flag is cleared, so the layer stays as it is.
            this.handler.removeCallbacks(this.hideTask);
            this.animating = false;
         }
      }

   }

   public final void fadeOut(long durationMillis, float fromAlpha) {
      View layerView = this.getLayerView();
      // A fade starts only while no other fade runs, the layer is not invisible and the overlay is
      // enabled.
      if(layerView != null && !this.animating && layerView.getVisibility() != View.INVISIBLE && BrowserPreferences.getInstance().overlayEnabled) {
         this.animating = true;
         AlphaAnimation fade = new AlphaAnimation(fromAlpha, 0.0F);
         fade.setDuration(durationMillis);
         layerView.startAnimation(fade);
         // Removing the old hide task first leaves at most one pending hide, timed to end with
         // this animation.
         this.handler.removeCallbacks(this.hideTask);
         this.layerContainer.invalidate();
         this.handler.postDelayed(this.hideTask, durationMillis);
      }

   }

   @Override
   public final void update(Observable observable, Object data) {
      if(((Addon)data).getName().equals("")) {
         ;
      }

   }
}
