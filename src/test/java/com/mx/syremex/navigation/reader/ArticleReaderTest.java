/*
 * Fills the reader's default0 section through OfflineDownloadTest's Wi-Fi download, then opens the
 * reader activity at position 1. It checks that the pager shows the second item and that the
 * activity's url is that item's fromUri.
 */
package com.mx.syremex.navigation.reader;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleReaderTest {

    @Test
    public void openingTheSecondRowShowsTheSecondArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the rows come from the reader's refresh from the server
        OfflineDownloadTest.startAndDownloadOnWifi();

        // Position is zero-based, so 1 selects the second row of section default0, the same row
        // the final assertion reads back.
        Intent intent = new Intent(app, RssNewsReaderActivity.class).putExtra("secconId", "default0").putExtra("position", 1);
        RssNewsReaderActivity activity = Robolectric.buildActivity(RssNewsReaderActivity.class, intent).setup().get();

        RssNewsReaderActivity.ReaderForLocalClientView view = (RssNewsReaderActivity.ReaderForLocalClientView) activity.clientView;
        assertEquals(1, view.viewPager.getCurrentItem());
        assertEquals(ReaderDatabase.getSectionItems("default0").get(1).fromUri, activity.url);
    }
}
