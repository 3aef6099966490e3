/*
 * Handles messages for the local reader view on the looper of the thread that built it. Code 0
 * refreshes the pager and code 1 refreshes it and toasts that there are no entries. Code 300
 * passes new image data to one page's web view, and code 400 opens a file in an image viewer.
 */
package com.mx.syremex.navigation.reader;

import com.mx.syremex.R;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

import org.json.JSONObject;

final class ReaderLocalHandler extends Handler {

	final RssNewsReaderActivity.ReaderForLocalClientView view;

	ReaderLocalHandler(RssNewsReaderActivity.ReaderForLocalClientView clientView) {
		this.view = clientView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			view.pagerAdapter.notifyDataSetChanged();
			break;
		case 1:
			view.pagerAdapter.notifyDataSetChanged();
			Toast.makeText(view.getContext(), view.activity.getString(R.string.mxreader_empty_entries), Toast.LENGTH_SHORT).show();
			break;
		case 300: {
			int viewTag = msg.arg1;
			JSONObject jsonObj = (JSONObject) msg.obj;
			// arg1 holds the view tag of the target page; if no page with that tag is in the
			// pager, no script runs.
			ReaderItemLayout item = (ReaderItemLayout) view.viewPager.findViewWithTag(viewTag);
			if (item != null) {
				// The JSON object's text becomes the argument of the page's changeImageUrl
				// function.
				String js = "javascript:changeImageUrl(" + jsonObj.toString() + ")";
				item.webView.loadUrl(js);
			}
			break;
		}
		case 400: {
			String filePath = (String) msg.obj;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				Uri data = Uri.fromFile(new File(filePath));
				intent.setDataAndType(data, "image/*");
				view.activity.startActivity(intent);
			} catch (Exception e) {
				String err = "" + e.getMessage();
			}
			break;
		}
		default:
			break;
		}
	}
}
