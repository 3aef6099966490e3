/*
 * Runs on the UI thread once cloud files are fetched, hiding every managed view and showing the
 * cloud list. The first run builds a DownloadListClientView and stores it on the activity; later
 * runs reuse it and replace the entries in cloudListView's adapter, which must be a
 * FileEntryAdapter. Tab and toolbar state are then refreshed.
 */
package com.mx.syremex.download;

import android.view.View;

import java.util.ArrayList;

final class ApplyCloudFilesRunnable implements Runnable {

   final LoadCloudFilesRunnable owner;
   final ArrayList files;


   ApplyCloudFilesRunnable(LoadCloudFilesRunnable owner, ArrayList files) {
      this.owner = owner;
      this.files = files;
   }

   @Override
   public final void run() {
      DownloadActivity.onCloudFilesLoaded();
      this.owner.activity.getViewManager().hideAll();
      if(this.owner.activity.downloadMenuHelper == null) {
         this.owner.activity.downloadMenuHelper = new DownloadListClientView(this.owner.activity, this.owner.activity, this.files);
         this.owner.activity.getViewManager().show(this.owner.activity.downloadMenuHelper);
      } else {
         this.owner.activity.getViewManager().show(this.owner.activity.downloadMenuHelper);
         ((FileEntryAdapter)this.owner.activity.cloudListView.getAdapter()).setEntries(this.files);
      }

      this.owner.activity.updateTabState();
      this.owner.activity.toolBar.setItemState(DownloadActivity.commandIndexMap.get(Integer.valueOf(32783)).intValue(), 1);
      // Invisible rather than gone, so the view keeps its layout space.
      this.owner.view.setVisibility(View.INVISIBLE);
   }
}
