/*
 * Runs one sync inside execute: it writes the export file, posts it, then parses the reply with a
 * pull parser and merges it into the bookmark table. importChildren walks the reply tree, findRow
 * matches each entry to a local row, and putNumber stores only well-formed numeric attributes.
 * State is shared with the FavoritesSyncManager: exportFile and exportWriter are set here, while
 * version and prefs change only after the whole merge succeeds. Every id seen during the merge is
 * collected first, and only then are unmatched local rows deleted.
 */
package com.mx.syremex.bookmark;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Xml;

import com.mx.braretro.MxAsyncTask;
import com.mx.syremex.BrowserDatabaseHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

/**
 * One bookmark sync: posts the local tree as favorites.xml with the stored version; a reply with
 * another version becomes the local tree (rows it does not hold are deleted) and its version is kept. Progress goes to the
 * SyncStatusHandler as arg1 codes.
 */
final class FavoritesSyncTask extends MxAsyncTask {
    /** The sync server; no address is known for it. */
    static String syncUrl = "http://favorites-sync.example/sync";
    final FavoritesSyncManager manager;

    FavoritesSyncTask(FavoritesSyncManager manager, SyncStatusHandler handler) {
        super(handler, 8388631);
        this.manager = manager;
    }

    @Override
    protected void execute() {
        FavoritesSyncManager m = manager;
        sendToUi(101);
        String reply;
        try {
            String version = m.getVersion(m.context);
            // The export file is rewritten from scratch on every run, because FileWriter truncates
            // it.
            m.exportFile = new File(FavoritesSyncManager.getSyncDirectory(m), "favorites.xml");
            m.exportWriter = new FileWriter(m.exportFile);
            // The stored version goes into the root element's v attribute, and exportAll then
            // fills the body for the manager whose writer is open here.
            m.exportWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<favorites v=\"" + version + "\">\n");
            FavoritesSyncManager.exportAll(m);
            m.exportWriter.write("</favorites>\n");
            m.exportWriter.close();
            sendToUi(103);
            // The query carries the user id under uid and the same version under the manager's
            // versionKey.
            String url = Uri.parse(syncUrl).buildUpon().appendQueryParameter("uid", m.userId)
                    .appendQueryParameter(m.versionKey, version).build().toString();
            reply = FavoritesSyncManager.fetchResponseText(new URL(url), Files.readAllBytes(m.exportFile.toPath()));
        } catch (Exception e) {
            // Any failure while exporting or posting closes the writer if it was opened and leaves
            // reply null, so the failure branch below runs.
            try {
                if (m.exportWriter != null) {
                    m.exportWriter.close();
                }
            } catch (Exception ignored) {
            }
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
            // A missing v, or the version already held, means nothing changed: the method returns
            // without touching the database.
            if (newVersion == null || newVersion.equals(m.version)) {
                sendToUi(102);
                return;
            }
            // Ids are gathered before deleting, so a row is removed only after the whole reply has
            // been read.
            Set<Long> kept = new HashSet<Long>();
            importChildren(parser, 0, kept);
            Cursor all = BrowserDatabaseHelper.getInstance().getUserDatabase().query("bookmark", new String[] { "_id" },
                    null, null, null, null, null);
            while (all.moveToNext()) {
                if (!kept.contains(all.getLong(0))) {
                    BookmarkDatabase.delete(all.getLong(0));
                }
            }
            all.close();
            // The version is saved only after the merge. If parsing throws first, the old version
            // is kept and the next sync posts it again.
            m.prefs.edit().putString("version", newVersion).commit();
            m.version = newVersion;
            sendToUi(105);
        } catch (Exception e) {
            sendToUi(106);
            sendToUi(108);
        }
        sendToUi(104);
    }

    /**
     * Reads the children of the current element: folders (f) with their own children, bookmarks (e),
     * with the fields the export writes. A local row of the same kind, title and url under the same
     * parent is updated, so its icon and guid stay; others are inserted. Each row's id goes to kept.
     */
    private static void importChildren(XmlPullParser parser, long parentId, Set<Long> kept) throws Exception {
        // The loop stops at the first END_TAG, which is the closing tag of the parent. A folder's
        // recursive call therefore consumes its children up to its own end tag.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            boolean folder = "f".equals(parser.getName());
            ContentValues values = new ContentValues();
            String title = parser.getAttributeValue(null, "t");
            // A missing t becomes an empty title, so findRow can still compare it.
            values.put("title", title == null ? "" : title);
            values.put("parent", parentId);
            values.put("type", folder ? 1 : 0);
            putNumber(values, "src", parser.getAttributeValue(null, "i"));
            putNumber(values, "last_modify", parser.getAttributeValue(null, "ct"));
            if (folder) {
                putNumber(values, "fast_group", parser.getAttributeValue(null, "sc"));
            } else {
                values.put("url", parser.getAttributeValue(null, "u"));
                putNumber(values, "visits", parser.getAttributeValue(null, "v"));
                putNumber(values, "most_favorite", parser.getAttributeValue(null, "m"));
            }
            // Two identical siblings in the reply both find the first one's row and collapse into
            // a single row. When two local rows match, only the first is kept, and the other is
            // deleted later.
            long id = findRow(values);
            if (id < 0) {
                id = BookmarkDatabase.insert(values);
            } else {
                BrowserDatabaseHelper.getInstance().getUserDatabase().update("bookmark", values, "_id=?",
                        new String[] { Long.toString(id) });
            }
            kept.add(id);
            if (folder) {
                importChildren(parser, id, kept);
            } else {
                // A bookmark has no children, so this call steps past its end tag.
                parser.nextTag();
            }
        }
    }

    private static void putNumber(ContentValues values, String column, String value) {
        // Only whole decimal numbers are stored. "12" becomes 12, while "", "1.5" or "x" leave the
        // column out, so an update keeps its old value. A number too large for a long throws, and
        // that ends the import.
        if (value != null && value.matches("-?\\d+")) {
            values.put(column, Long.parseLong(value));
        }
    }

    private static long findRow(ContentValues values) {
        String url = values.getAsString("url");
        Cursor c = BrowserDatabaseHelper.getInstance().getUserDatabase().query("bookmark", new String[] { "_id" },
                "parent=? AND type=? AND title=? AND " + (url == null ? "url IS NULL" : "url=?"),
                url == null ? new String[] { values.getAsString("parent"), values.getAsString("type"), values.getAsString("title") }
                        : new String[] { values.getAsString("parent"), values.getAsString("type"), values.getAsString("title"), url },
                null, null, null);
        try {
            // The id of the first match is returned, or -1 when there is none.
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }
}
