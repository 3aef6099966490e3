package com.minovan.download;

/** What DownloadProxy reports while it prepares a plug-in. */
public interface IDownloadSessionListener {
	void onDownloadStart();

	/** @param bytes the bytes read since the last call */
	void onDownloadProgress(int bytes);

	void onDownloadSuccessed();
}
