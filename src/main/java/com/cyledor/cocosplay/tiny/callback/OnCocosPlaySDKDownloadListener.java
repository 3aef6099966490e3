/*
 * Callbacks for the stages of an SDK download: start, progress, success, failure, cancel.
 */
package com.cyledor.cocosplay.tiny.callback;

public interface OnCocosPlaySDKDownloadListener {
	void onStart(String version);

	void onProgress(int current, int total);

	void onSuccess(String sdkPath);

	void onFailed(String errCode);

	void onCancel();
}
