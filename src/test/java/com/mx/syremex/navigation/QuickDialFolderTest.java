package com.mx.syremex.navigation;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.mx.syremex.BrowserDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickDialFolderTest {

    @Test
    public void droppingAnItemOnAnotherPutsBothIntoANewFolderInItsPlace() {
        BrowserDatabaseHelper.getInstance().init(RuntimeEnvironment.getApplication());
        long a = QuickDialDb.addQuickDial("A", "http://a.example/");
        long b = QuickDialDb.addQuickDial("B", "http://b.example/");

        String folderId = QuickDialDb.runQuickDialQuery(null, 3, String.valueOf(a), String.valueOf(b));

        Cursor folder = BrowserDatabaseHelper.getInstance().getUserDatabase().rawQuery(
                "SELECT is_folder, position FROM mxquickdial WHERE _id = ?", new String[] { folderId });
        folder.moveToFirst();
        assertEquals(1, folder.getInt(0));
        assertEquals(3, folder.getInt(1));
        folder.close();
        Cursor children = QuickDialDb.queryChildren(folderId, 0);
        assertEquals(2, children.getCount());
        children.close();
    }
}
