/*
 * Runs the login sequence for AccountManager off the UI thread: login, then account load, then
 * sync. Each step runs only if the previous one returned 1 and the task is not cancelled. Progress
 * goes out as {kind, value} pairs, which onProgressUpdate routes on the UI thread. Kind 0 carries
 * the login result and kind 1 a load or sync result. Kind 2 carries a dialog event code: 30 at the
 * start and 31 to 35 as the steps go by.
 */
package com.mx.oblevia;

import android.os.AsyncTask;

import com.mx.syremex.BrowserConfig;

final class InitTask extends AsyncTask<String, Integer, Integer> {

	final AccountManager handler;
	
	/**
	 * Kind tags for the publishProgress pairs, matching the case labels 0, 1 and 2 in
	 * onProgressUpdate.
	 */
	private final int progressStep;
	private final int progressCount;
	private final int progressPhase;
	
	{
		progressStep = 0;
		progressCount = 1;
		progressPhase = 2;
	}

	InitTask(AccountManager accountManager) {
		this.handler = accountManager;
	}
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread; event 30 is sent only if the task was not cancelled before it
		// started.
		if(!this.isCancelled())
			handler.notifyDialogEvent(30);
	}

	@Override
	protected Integer doInBackground(String... args) {
		int result = -1;
		// With exactly two arguments both go to requestLogin; any other count passes the whole
		// array to requestKeyLogin.
		if(2 == args.length) {
			result = AccountManager.requestLogin(args[0], args[1], BrowserConfig.getCloudDeviceToken());
		}
		else {
			result = AccountManager.requestKeyLogin(BrowserConfig.getCloudDeviceToken(), args);
		}
		
		// The login result is always published, even on failure; kind 0 makes onProgressUpdate
		// both notify and save it.
		this.publishProgress(new Integer[]{progressStep, result});
		this.publishProgress(new Integer[]{progressPhase, 31});
		
		// Example: if login returns 1, loadAccount runs next; if it returns 0, only 31 is
		// published and 0 is returned.
		if(1 == result && !this.isCancelled()) {
			
			this.publishProgress(new Integer[]{progressPhase, 32});
			
			result = handler.loadAccount();
			this.publishProgress(new Integer[]{progressCount, result});
			this.publishProgress(new Integer[]{progressPhase, 33});
			
			if(1 == result && !this.isCancelled()) {
				
				handler.onAccountLoaded();
				this.publishProgress(new Integer[]{progressPhase, 34});
				
				// The sync result is published but not returned; the task result stays
				// loadAccount's value, which is 1 here.
				int syncResult = AccountManager.syncAccount(AccountManager.getUserId());
				this.publishProgress(new Integer[]{progressCount, syncResult});
				this.publishProgress(new Integer[]{progressPhase, 35});
			}
		}
		 
		return result;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		if(!this.isCancelled()) {
			String message = "更新进度++++++++++++++++" + values[0] + ":" + values[1];

			// values[0] picks the handler calls and values[1] is their argument; updates arriving
			// after cancellation are dropped.
			switch (values[0]) {
				case 0:
					handler.notifyLoginStatus(values[1]);
					handler.saveLoginStatus(values[1]);
					break;
				case 1:
					handler.notifyAvatarEvent(values[1]);
					handler.broadcastSyncStatus(values[1]);
					break;
				case 2:
					handler.notifyDialogEvent(values[1]);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Nothing happens on completion; every effect happens through progress updates.
	 */
	@Override
	protected void onPostExecute(Integer result) {
	}
}
