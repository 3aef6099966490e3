/*
 * Calls SdkUpdater.checkVersion with the version given at construction; start() must be used so it
 * runs off the caller's thread.
 */
package com.cyledor.cocosplay.tiny;

class VersionCheckThread extends Thread {
	private final SdkUpdater updater;
	private final int currentVersion;

	VersionCheckThread(SdkUpdater updater, int currentVersion) {
		this.updater = updater;
		this.currentVersion = currentVersion;
	}

	@Override
	public void run() {
		updater.checkVersion(currentVersion);
	}
}
