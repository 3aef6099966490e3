package com.mx.syremex.navigation.reader;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.preferences.BrowserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleReaderTest {

    @Test
    public void openingTheSecondRowShowsTheSecondArticle() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserDatabaseHelper.getInstance().init(app);
        BrowserPreferences.getInstance().init(app);
        for (int id = 1; id <= 2; id++) {
            ReaderItem item = new ReaderItem();
            item.id = id;
            item.sectionId = "world";
            item.title = "Title " + id;
            item.fromUri = "http://news.example/" + id;
            item.info = "<p>body " + id + "</p>";
            item.infoType = "2";
            ReaderDatabase.insertItem(item);
        }

        Intent intent = new Intent(app, RssNewsReaderActivity.class).putExtra("secconId", "world").putExtra("position", 1);
        RssNewsReaderActivity activity = Robolectric.buildActivity(RssNewsReaderActivity.class, intent).setup().get();

        RssNewsReaderActivity.ReaderForLocalClientView view = (RssNewsReaderActivity.ReaderForLocalClientView) activity.clientView;
        assertEquals(1, view.viewPager.getCurrentItem());
        assertEquals(view.pagerAdapter.getItem(1).fromUri, activity.url);
    }
}
