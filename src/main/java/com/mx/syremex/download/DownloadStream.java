/*
 * Plain holder that pairs a name and an open file output stream with a count; it has no behaviour.
 */
package com.mx.syremex.download;

import java.io.FileOutputStream;

public final class DownloadStream {
	String name;
	FileOutputStream stream;
	int count;

	public DownloadStream(String name, FileOutputStream stream, int count) {
		this.name = name;
		this.stream = stream;
		this.count = count;
	}
}
