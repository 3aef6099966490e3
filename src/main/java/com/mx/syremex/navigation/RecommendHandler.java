/*
 * Applies results from worker tasks to QuickDialRecommendFragment's views, dispatching on
 * message.what. The no-argument Handler constructor ties it to the looper of the thread that
 * creates it. Data pages arrive as a JSONArray whose new entries are appended to the adapter.
 * Image and favorite-state results arrive as two-element Object arrays led by an ImageView. Other
 * codes show toasts, switch the loading view or broadcast a quick dial update.
 */
package com.mx.syremex.navigation;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mx.syremex.R;

final class RecommendHandler extends Handler
{

 final QuickDialRecommendFragment fragment;

 RecommendHandler(QuickDialRecommendFragment quickdialrecommendfragment)
 {
     super();
     fragment = quickdialrecommendfragment;
 }

 @Override
 public final void handleMessage(Message message)
 {
     if(message.what == QuickDialRecommendFragment.MSG_DATA_LOADED)
     {
         fragment.retryLoad();
         // message.obj must be a JSONArray for this code, or the cast throws ClassCastException.
         JSONArray jsonarray = (JSONArray)message.obj;
         try
         {
             // append only the items that are not in the list yet
             for(int k = 0; k < jsonarray.length(); k++)
             {
                 JSONObject jsonobject = jsonarray.getJSONObject(k);
                 // The check runs against the live list, so an entry appended earlier in this loop
                 // also counts as present.
                 if(!QuickDialRecommendFragment.containsItem(fragment.adapter.items, jsonobject))
                     fragment.adapter.items.add(jsonobject);
             }

             fragment.adapter.notifyDataSetChanged();
         }
         catch(JSONException jsonexception)
         {
             jsonexception.printStackTrace();
         }
     } else
     if(message.what == QuickDialRecommendFragment.MSG_IMAGE_LOADED)
     {
         // Expects an Object array holding the ImageView first and the Bitmap second. A null
         // bitmap clears the image.
         Object parts[] = (Object[])message.obj;
         ImageView imageview = (ImageView)parts[0];
         Bitmap bitmap = (Bitmap)parts[1];
         if(bitmap != null)
             imageview.setImageBitmap(bitmap);
         else
             imageview.setImageBitmap(null);
     } else
     if(message.what == QuickDialRecommendFragment.MSG_UPDATE_LIST)
     {
         Object parts[] = (Object[])message.obj;
         ImageView imageview = (ImageView)parts[0];
         // ToggleRecommendFavoriteTask posts this pair with an autoboxed boolean. True shows the
         // delete background and false shows the add background.
         boolean onQuickDial = ((Boolean)parts[1]).booleanValue();
         if(onQuickDial)
         {
             imageview.setBackgroundResource(R.drawable.btn_quickdial_mostvisit_delete);
         } else
         {
             imageview.setBackgroundResource(R.drawable.btn_quickdial_mostvisit_add);
             return;
         }
     } else
     if(message.what == QuickDialRecommendFragment.MSG_REFRESH)
     {
         // RecommendItemClickTask sends this code after adding a url, so the toast confirms the
         // add before the broadcast.
         QuickDialRecommendFragment.showToast(fragment.getActivity(), R.string.quick_dial_recommend_add_success);
         QuickDialDb.broadcastQuickDialUpdated();
     } else
     if(message.what == QuickDialRecommendFragment.MSG_NO_MORE)
     {
         QuickDialRecommendFragment.hideLoadingView(fragment);
     } else
     if(message.what == QuickDialRecommendFragment.MSG_LOADING_MORE)
     {
    	 // nothing to do
     } else
     if(message.what == QuickDialRecommendFragment.MSG_ERROR)
     {
         QuickDialRecommendFragment.hideLoadingView(fragment);
         // With nothing loaded yet, the error state replaces the empty list; otherwise only a
         // toast appears and the loaded items stay.
         if(fragment.adapter.items.size() == 0)
         {
             QuickDialRecommendFragment.showErrorState(fragment);
         } else
         {
             QuickDialRecommendFragment.showToast(fragment.getActivity(), R.string.quick_dial_recommend_load_failed);
             return;
         }
     } else
     if(message.what == QuickDialRecommendFragment.MSG_SHOW_LOADING)
     {
         QuickDialRecommendFragment.showLoadingView(fragment);
     } else
     if(message.what == QuickDialRecommendFragment.MSG_LOAD_START)
     {
         // RecommendItemClickTask sends this code after deleting a url, so the toast confirms a
         // delete.
         QuickDialRecommendFragment.showToast(fragment.getActivity(), R.string.quick_dial_recommend_delete_success);
         return;
     }
 }
}
