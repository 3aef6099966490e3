/*
 * Fetches the full body of one ReaderItem on the handler's looper and reports the outcome to the
 * reader view through onBodyMessage. A successful item id stays in loadedIds, so the same item is
 * never fetched twice. After an empty body or an empty URL the id is removed again so that a later
 * message can retry. On success the item is switched to info type "2", the view gets what 0, and
 * the body is then stored; an empty download flags the item for the refresh view and sends what 1.
 */
package com.mx.syremex.navigation.reader;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mx.syremex.util.FileDownloader;

import java.util.ArrayList;

final class BodyFetchHandler extends Handler {

	final RssReaderClientView reader;

	/**
	 * Ids whose body has been fetched or is being fetched; contains and remove are linear scans
	 * over the list.
	 */
	private ArrayList<Integer> loadedIds = new ArrayList<Integer>();

	/**
	 * Construct a BodyFetchHandler
	 * 
	 * @param reader
	 *            view that receives the result messages
	 * @param looper
	 *            looper of the background thread
	 */
	public BodyFetchHandler(RssReaderClientView reader, Looper looper) {
		super(looper);
		this.reader = reader;
	}

	public final void handleMessage(Message msg) {
		ReaderItem readerItem = (ReaderItem) msg.obj;
		if (readerItem != null) {
			Integer itemId = readerItem.id;
			if (!this.loadedIds.contains(itemId)) {
				this.loadedIds.add(itemId);
				String domain = ReaderConfig.getDomainSuffix();
				String url = ReaderUtils.buildItemUrl(readerItem.sectionId, readerItem.id, "normal");

				String logMessage = "GetRssBodyHandler:  handleMessage: before-------: itemId: "
						+ readerItem.id + "  title: " + readerItem.title + ",url="
						+ url;
				if (!TextUtils.isEmpty(url)) {
					String body = FileDownloader.fetchString(url);
					if (!TextUtils.isEmpty(body)) {
						// Image references in the downloaded HTML are rewritten against the
						// configured domain suffix before the body is shown or stored.
						body = ReaderUtils
								.replaceImagesWithLocal(body, domain);
						readerItem.info = body;
						readerItem.infoType = "2";
						Message message = new Message();
						message.what = 0;
						// The view is told before the database write, so an exception from
						// updateItem only prints a trace and does not stop the new body from
						// showing.
						this.reader.onBodyMessage(message);
						try {
							ContentValues values = new ContentValues();
							values.put("info_type", "2");
							values.put("info", body);
							ReaderDatabase.updateItem(readerItem.id,
									readerItem.sectionId, values);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						this.loadedIds.remove(itemId);
						// The flag makes ReaderItemLayout.bindItem show the error view instead of
						// the loading view.
						readerItem.isShowRefreshView = true;
						Message message = new Message();
						message.what = 1;
						this.reader.onBodyMessage(message);
					}
				} else {
					this.loadedIds.remove(itemId);
				}
			}
		}

	}
}
