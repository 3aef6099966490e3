/*
 * Reloads the grid's sections from ReaderDatabase.queryActiveCursor. It builds a new id list and
 * data map in cursor order and swaps them into the shared sectionIds and sectionDataMap. It then
 * sends message 1 to the view's handler and publishes the list to StatsReporter.
 */
package com.mx.syremex.navigation.reader;

import android.database.Cursor;

import com.mx.syremex.statistics.StatsReporter;
import com.mx.syremex.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 从数据库读取section信息，替换旧的缓存
 */
final class ReaderSectionLoader implements Runnable {
	ReaderSectionLoader(MxReaderQuickdialClientView readerView) {
		this.view = readerView;
	}

	@Override
	public void run() {
		view.prepareSectionLoad();

		Cursor cursor = ReaderDatabase.queryActiveCursor();
		try {
			ArrayList<String> sections = new ArrayList();
			HashMap<String, SectionData> sectionDatas = new HashMap();

			// A null cursor skips the loop, so both caches are cleared and left empty.
			while ((cursor != null) && cursor.moveToNext()) {
				String section_id =  cursor.getString(cursor.getColumnIndex("section_id"));
				byte[] image = cursor.getBlob(cursor.getColumnIndex("show_img"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String news_title = cursor.getString(cursor.getColumnIndex("show_title"));
				String parent = cursor.getString(cursor.getColumnIndex("parent_id"));
				int position = cursor.getInt(cursor.getColumnIndex("position"));
				int unreadCount = cursor.getInt(cursor.getColumnIndex("unread_count"));

				SectionData reader = new SectionData(view,section_id);
				reader.drawableData = image;
				reader.title = title;
				reader.newsTitle = news_title;
				// A null blob gives size 0 and no drawable; only non-empty image bytes are
				// decoded.
				reader.imageDataSize = image == null ? 0 : image.length;
				reader.parentId = parent;
				reader.position = position;

				reader.unreadCount = unreadCount;
				if (reader.imageDataSize != 0) {
					// 初始化favicon和新闻图标。
					reader.drawable = AppUtils.bytesToDrawable(reader.drawableData);
				}


				sections.add(section_id);
				// A repeated section_id appears twice in the list, but the map keeps the later
				// row.
				sectionDatas.put(section_id, reader);
			}

			// The caches are replaced only after all rows are read, so an exception while reading
			// leaves the old ones intact.
			MxReaderQuickdialClientView.sectionIds.clear();
			view.sectionDataMap.clear();
			MxReaderQuickdialClientView.sectionIds.addAll(sections);
			view.sectionDataMap.putAll(sectionDatas);

			view.handler.sendEmptyMessage(1);
			// StatsReporter gets the same list object, not a copy, so later edits to sectionIds
			// show there too.
			StatsReporter.channels = MxReaderQuickdialClientView.sectionIds;
		}catch (Exception e) {
			String msg = "" + e.getMessage();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

   final MxReaderQuickdialClientView	view;
}
