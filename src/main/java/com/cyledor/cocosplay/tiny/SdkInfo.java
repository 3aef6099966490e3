/*
 * Holds an SDK version number together with a URL string.
 */
package com.cyledor.cocosplay.tiny;

class SdkInfo {
	int version;
	String url;
}
