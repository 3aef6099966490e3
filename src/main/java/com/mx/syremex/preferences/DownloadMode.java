package com.mx.syremex.preferences;

/**
 * 下载方式
 */
public enum DownloadMode {

	/**
	 * 当连接wifi后自动开始，否则等待手动开始
	 */
	Auto_WIFI, 
	
	/**
	 * 手动开始下载
	 */
	Manually;
}
