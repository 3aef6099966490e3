/*
 * Background task that makes sure one image of a reader item is in the on-disk cache and then
 * reports the result to the reader view through onImageLoaded. The report carries either the
 * cached path with true, or the default image path with false. setView must be called before the
 * task runs, because execute reads viewRef without a null check.
 */
package com.mx.syremex.navigation.reader;

import com.mx.syremex.util.FileDownloader;
import com.mx.braretro.MxAsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;

final class RssImageLoadTask extends MxAsyncTask {
	final RssNewsReaderActivity.ReaderForLocalClientView owner;
	/**
	 * Weak reference, so a pending task does not keep a closed reader view in memory; a cleared
	 * reference just skips the report.
	 */
	private WeakReference<RssNewsReaderActivity.ReaderForLocalClientView> viewRef;
	private ReaderItem item;
	private String url;
	private String cacheKey;

	public RssImageLoadTask(RssNewsReaderActivity.ReaderForLocalClientView owner, int taskId,
			ReaderItem item, String url, String cacheKey) {
		super(taskId);
		this.owner = owner;
		this.item = item;
		this.url = url;
		this.cacheKey = cacheKey;
		this.setEnabled(true);
	}

	public final void setView(RssNewsReaderActivity.ReaderForLocalClientView view) {
		this.viewRef = new WeakReference<RssNewsReaderActivity.ReaderForLocalClientView>(view);
	}

	@Override
	protected final void execute() {
		String logMessage = "RSSLoadImageTask is running,image url=" + this.url;
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		if (this.item != null) {
			String cachePath = ReaderUtils.buildImageCachePath(this.item.sectionId, this.item.id, this.url,
					this.cacheKey);
			boolean exists = (new File(cachePath)).exists();
			if (!exists) {
				// download into a temporary file first, then move it into place
				String tempPath = cachePath + ".mx";
				if (FileDownloader.download(this.url, tempPath, this.item.fromUri)) {
					(new File(tempPath)).renameTo(new File(cachePath));
					exists = true;
				}
			}

			RssNewsReaderActivity.ReaderForLocalClientView view = this.viewRef.get();
			if (exists) {
				String imagePath = ReaderUtils.getImagePathOrDefault(this.item.sectionId,
						this.item.id, this.url, this.cacheKey);
				if (view != null) {
					int viewTag = this.item.viewTag;
					// viewTag tells the view which page the image belongs to.
					view.onImageLoaded(viewTag, this.url, imagePath, true);
				}

			} else {
				String imagePath = ReaderUtils.defaultImagePath(ReaderConfig
						.getDomainSuffix());
				if (view != null) {
					RssNewsReaderActivity.ReaderForLocalClientView ownerView = this.owner;
					int viewTag = this.item.viewTag;
					ownerView.onImageLoaded(viewTag, this.url, imagePath, false);
				}
			}
		}
	}
}
