/*
 * Performs the background refresh that registerObserver queues. It migrates anonymous data, syncs
 * quick dial from the saved resource file and queues missing icons. It then posts the local
 * carousel ids and versions to the service and replaces the rows of each returned carousel. Last,
 * it queues carousel icons and notifies observers. The order matters because each later step reads
 * rows that earlier steps write.
 */
package com.mx.syremex.navigation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mx.syremex.BrowserConfig;
import com.mx.oblevia.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class QuickDialSyncTask implements Runnable {
	QuickDialSyncTask(QuickDialManager quickDialManager, Context context) {
		manager = quickDialManager;
		this.context = context;
	}

	@Override
	public final void run() {
        QuickDialManager.moveAnonymousData(context);
		manager.syncQuickDial(context);
		manager.fetchMissingIcons();
		String languageCode = BrowserConfig.getInstance().getLanguageCode(context);
		HashMap<Integer, QuickDialItemData> carouselMap = QuickDialDb.getCarouselMap(languageCode);
		if(carouselMap.size() > 0) {
			JSONArray idJSON = new JSONArray();
			for(Integer key: carouselMap.keySet()) {
				QuickDialItemData data = carouselMap.get(key);
				JSONObject entry = new JSONObject();
				try {
					entry.put("id", data.quickDialId);
					entry.put("version", data.version);
				} catch (JSONException e) {
				}
				idJSON.put(entry);
			}
			String idStr = idJSON.toString();
			if(QuickDialManager.DEBUG)Log.d("Carousel", "carousel post:"+idStr);
			// The request is one form field, idlist, holding a JSON array such as
			// [{"id":5,"version":2}].
			BasicNameValuePair idNameValuePair = new BasicNameValuePair("idlist",idStr);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(idNameValuePair);
			String responseStr = HttpUtils.postForm(BrowserConfig.serviceUrl, params);
			if(QuickDialManager.DEBUG)Log.d("Carousel", "carousel response:"+responseStr);
			if(!TextUtils.isEmpty(responseStr)) {
				try {
					JSONArray jsonArray = new JSONArray(responseStr);
					// Each response element is parsed as a whole quick-dial item. Its old carousel
					// rows are deleted by quickDialId before its new carousel list is inserted, so
					// a repeat replaces instead of duplicating.
					for(int i=0; i<jsonArray.length(); i++) {
						QuickDialItemData quickDialItemData = new QuickDialItemData(jsonArray.getString(i));
						QuickDialDb.deleteCarouselItems(quickDialItemData.quickDialId);
						QuickDialDb.insertCarouselItems((List) quickDialItemData.carousel);
					}
				} catch (JSONException e) {
					String err ="";
					err += e.getMessage();
					if(QuickDialManager.DEBUG)Log.d("Carousel", err);
				}
			}
		}
		manager.fetchCarouselIcons();
		manager.notifyObservers();
	}

	final QuickDialManager manager;
	final Context context;
}
