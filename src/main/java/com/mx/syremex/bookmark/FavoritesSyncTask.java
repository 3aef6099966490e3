package com.mx.syremex.bookmark;

import android.database.Cursor;
import android.net.Uri;
import android.util.Xml;

import com.mx.braretro.AsyncTask2;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;

import org.xmlpull.v1.XmlPullParser;

/**
 * One bookmark sync: posts the local tree as favorites.xml with the stored version; a reply with
 * another version replaces the local tree and its version is kept. Progress goes to the
 * SyncStatusHandler as arg1 codes.
 */
final class FavoritesSyncTask extends AsyncTask2 {
    /** The sync server; no address is known for it. */
    static String syncUrl = "http://favorites-sync.example/sync";
    final FavoritesSyncManager manager;

    FavoritesSyncTask(FavoritesSyncManager manager, SyncStatusHandler handler) {
        super(handler, 8388631);
        this.manager = manager;
    }

    @Override
    protected void execute2() {
        FavoritesSyncManager m = manager;
        sendToUi(101);
        String reply;
        try {
            String version = m.getVersion(m.context);
            m.exportFile = new File(FavoritesSyncManager.getSyncDirectory(m), "favorites.xml");
            m.exportWriter = new FileWriter(m.exportFile);
            m.exportWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<favorites v=\"" + version + "\">\n");
            FavoritesSyncManager.exportAll(m);
            m.exportWriter.write("</favorites>\n");
            m.exportWriter.close();
            sendToUi(103);
            String url = Uri.parse(syncUrl).buildUpon().appendQueryParameter("uid", m.userId)
                    .appendQueryParameter(m.versionKey, version).build().toString();
            reply = FavoritesSyncManager.fetchResponseText(new URL(url), Files.readAllBytes(m.exportFile.toPath()));
        } catch (Exception e) {
            reply = null;
        }
        if (reply == null) {
            sendToUi(107);
            sendToUi(108);
            sendToUi(104);
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(reply));
            parser.nextTag();
            String newVersion = parser.getAttributeValue(null, "v");
            if (newVersion == null || newVersion.equals(m.version)) {
                sendToUi(102);
                return;
            }
            Cursor top = BookmarkDatabase.queryChildren(0);
            while (top.moveToNext()) {
                BookmarkDatabase.deleteTree(top.getLong(top.getColumnIndexOrThrow("_id")));
            }
            top.close();
            importChildren(parser, 0);
            m.prefs.edit().putString("version", newVersion).commit();
            m.version = newVersion;
            sendToUi(105);
        } catch (Exception e) {
            sendToUi(106);
            sendToUi(108);
        }
        sendToUi(104);
    }

    /** Reads the children of the current element: folders (f) with their own children, bookmarks (e). */
    private static void importChildren(XmlPullParser parser, long parentId) throws Exception {
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String title = parser.getAttributeValue(null, "t");
            if ("f".equals(parser.getName())) {
                importChildren(parser, BookmarkDatabase.insertFolder(title, parentId));
            } else {
                BookmarkDatabase.insertBookmark(title, parser.getAttributeValue(null, "u"), parentId);
                parser.nextTag();
            }
        }
    }
}
