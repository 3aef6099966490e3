/*
 * Relays download events posted by SdkUpdater to its static listener on the handler's thread,
 * dropping each event when no listener is set. A success event first injects the downloaded SDK
 * and checks it, so the listener hears either the SDK path or an "inject_failed" failure.
 */
package com.cyledor.cocosplay.tiny;

import android.os.Handler;
import android.os.Message;

class SdkEventHandler extends Handler {

	final SdkUpdater updater;

	SdkEventHandler(SdkUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void handleMessage(Message msg) {
		// If the thread running this handler has been interrupted, the message is dropped without
		// reaching the listener.
		if (Thread.currentThread().isInterrupted()) {
			return;
		}
		switch (msg.what) {
		case SdkUpdater.MSG_START:
			if (SdkUpdater.listener != null) {
				String url = (String) msg.obj;
				SdkUpdater.listener.onStart(url);
			}
			break;
		case SdkUpdater.MSG_PROGRESS:
			if (SdkUpdater.listener != null) {
				SdkUpdater.listener.onProgress(msg.arg1, msg.arg2);
			}
			break;
		case SdkUpdater.MSG_SUCCESS:
			if (SdkUpdater.listener != null) {
				CocosPlayTiny.injectSdk(CocosPlayTiny.getContext());
				// A failed check deletes the SDK file and clears the injected flag, so a bad SDK
				// is not left in place.
				if (!SdkFileUtils.isSdkValid(CocosPlayTiny.getContext())) {
					String tmp = CocosPlayTiny.getCocosPlaySDKPath();
					SdkFileUtils.deleteSdk(tmp);
					CocosPlayTiny.setInjected(false);
					SdkUpdater.listener.onFailed("inject_failed");
				} else {
					SdkUpdater.listener.onSuccess(CocosPlayTiny.getCocosPlaySDKPath());
				}
			}
			break;
		case SdkUpdater.MSG_FAILED:
			if (SdkUpdater.listener != null) {
				String errCode = (String) msg.obj;
				SdkUpdater.listener.onFailed(errCode);
			}
			break;
		case SdkUpdater.MSG_CANCEL:
			if (SdkUpdater.listener != null) {
				SdkUpdater.listener.onCancel();
			}
			break;
		}
	}
}
