/*
 * Android Handler that turns incoming push JSON into broadcasts, notifications or a toast. A what
 * of 100 shows a fixed toast. Any other message must carry a ParcelableJsonObject under "body",
 * whose JSON is routed first by message.action and then by app_id. usnd and dsnd play a sound,
 * then go to a broadcast when MxBrowserActivity is on top and to a notification otherwise. dmgt
 * broadcasts in the foreground and refreshes device info in the background.
 */
package com.mx.syremex.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.util.AppUtils;
import com.mx.braretro.BroadcastRegistry;

import org.json.JSONException;
import org.json.JSONObject;

final class PushMessageHandler extends Handler {
	final CloudManager cloudManager;
	
	PushMessageHandler(CloudManager cloudManager) {
		super();
		this.cloudManager = cloudManager;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 100) {
			Toast.makeText(cloudManager.context, cloudManager.context.getString(2131558944), Toast.LENGTH_LONG).show();
		} else {
			Bundle data = msg.getData();
			// The Bundle needs this class loader to unparcel the custom ParcelableJsonObject.
			data.setClassLoader(ParcelableJsonObject.class.getClassLoader());
			ParcelableJsonObject parcel = (ParcelableJsonObject) data.getParcelable("body");
			String body = parcel.json;
			String bodyLog = "CloudManager: client handleMessage is working obj: body: " + body;
			try {
				JSONObject json = new JSONObject(body);
				SyncMessageHelper msgHelper = SyncMessageHelper.getInstance();
				Context ctx = cloudManager.context;
				String pushLog = "pushMes:  \n" + json.toString();

				String appId;
				try {
					// A missing app_id throws here, and the inner catch drops the message.
					appId = json.getString("app_id");
					if (!TextUtils.isEmpty(appId)) {
						// Every message with a non-empty app_id must hold a message string whose
						// JSON has an action, dmgt ones included, or it is dropped here.
						String action = new JSONObject(json.getString("message")).getString("action");
						// storage_changed is checked before app_id, so it takes precedence for any
						// app.
						if (action != null && action.equals("storage_changed")) {
							// recieve file storage changed message
							Intent intent = new Intent("com.mx.syremex.cloud.storage");
							intent.putExtra("storage_changed", json.toString());
							BroadcastRegistry.getInstance().broadcast(intent);
						} else if ("usnd".equals(appId)) {
							AppUtils.playSound(ctx, 2131165187);
							UsndObject usndObj = new UsndObject(json);
							// Both checks must pass for the broadcast; otherwise the same handled
							// content goes to a notification.
							if (AppUtils.isAppInForeground(ctx, ctx.getPackageName())
									&& AppUtils.isTopActivity(ctx, MxBrowserActivity.class.getName())) {
								// If app is in foreground
								Intent intent = new Intent("com.mx.syremex.cloud.usnd");
								String mes_fore = json.toString();
								String content = msgHelper.handleUsndMessage(ctx, mes_fore,
										AccountManager.getInstance().getUserId());
								intent.putExtra("content", content);
								intent.putExtra("senderUserId", usndObj.senderUserId);
								intent.putExtra("postscript", usndObj.postscript);

								// The same hashKey of the sender is passed on both the broadcast
								// path and the notification path.
								String usnd = CloudUtils.hashKey(usndObj.senderUserId);
								intent.putExtra("usnd", usnd);
								BroadcastRegistry.getInstance().broadcast(intent);
							} else {
								// If app is in background
								String mes_back = json.toString();
								String content = msgHelper.handleUsndMessage(ctx, mes_back,
										AccountManager.getInstance().getUserId());
								CloudUtils.showSyncNotification(ctx, content,
										"com.mx.syremex.cloud.usnd",
										CloudUtils.hashKey(usndObj.senderUserId));
							}
						} else if ("dmgt".equals(appId)) {
							// Unlike usnd and dsnd, only app foreground is checked here, not the
							// top activity.
							if (AppUtils.isAppInForeground(ctx, ctx.getPackageName())) {
								Intent i = new Intent("com.mx.syremex.cloud.dmgt");
								i.putExtra("dmgt", json.toString());
								BroadcastRegistry.getInstance().broadcast(i);
							} else {
								// Initializes the config from this context only if it has none,
								// before the device refresh runs.
								if (BrowserConfig.getInstance().isContextNull()) {
									BrowserConfig.getInstance().init(ctx);
								}
								CloudDeviceManager.getInstance(ctx).refreshDeviceInfo();
							}
						} else if ("dsnd".equals(appId)) {
							AppUtils.playSound(ctx.getApplicationContext(), 2131165187);
							if (AppUtils.isAppInForeground(ctx, ctx.getPackageName())
									&& AppUtils.isTopActivity(ctx, MxBrowserActivity.class.getName())) {
								// In foreground
								String stateLog = "SyncMessageHelper---parseSyncMessage----forground---mes: " + json.toString();
								Intent intent = new Intent("com.mx.syremex.cloud.dsnd");
								intent.putExtra("dsnd", json.toString());
								intent.putExtra("from_storage", false);
								BroadcastRegistry.getInstance().broadcast(intent);
							} else {
								// In backgound
								String stateLog = "SyncMessageHelper---parseSyncMessage---background----mes: " + json.toString();
								try {
									// A JSONException here is caught locally, so only the
									// notification for this message is skipped.
									String base64Str = msgHelper.handleDsndMessage(ctx, json.toString(),
											AccountManager.getInstance().getUserId());
									CloudUtils.showDsndStorageNotification(ctx, base64Str);
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						} else if ("tbsc".equals(appId)) {
							// tab sync messages are not handled here
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException ex) {
					ex.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
