/*
 * Answers suggestion queries for two source URIs by substring match. For history it returns up to
 * ten rows from the user database whose URL or title contains the query, ranked by visit count and
 * then by most recent visit. For hot words it returns those whose title contains the query. Any
 * other URI gives an empty list, never null.
 */
package com.mx.syremex;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The provider registered as "provider://default": "content://mx.history" gives visited pages
 * whose title or URL contains the query, "content://suggestion.searchengine" the search engine's
 * hot words that contain it.
 */
final class DefaultSearchProvider implements SearchProvider {
    private final Context context;

    DefaultSearchProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public List<Suggestion> search(String uri, String query) {
        List<Suggestion> results = new ArrayList<Suggestion>();
        if ("content://mx.history".equals(uri)) {
            SQLiteDatabase db = BrowserDatabaseHelper.getInstance().getUserDatabase();
            // Wrapping the query in % lets it match anywhere in either column, so the query "news"
            // is bound as "%news%" for both placeholders.
            String like = "%" + query + "%";
            Cursor cursor = db.rawQuery("SELECT title, url FROM history WHERE url LIKE ? OR title LIKE ?"
                    + " ORDER BY visits DESC, last_visit DESC LIMIT 10", new String[] {like, like});
            try {
                while (cursor.moveToNext()) {
                    Suggestion s = new Suggestion();
                    // The typed query becomes the title, the page title goes to the subtitle, and
                    // the URL serves as both text and extra.
                    s.title = query;
                    s.subtitle = cursor.getString(0);
                    s.text = cursor.getString(1);
                    s.extra = s.text;
                    results.add(s);
                }
            } finally {
                cursor.close();
            }
        } else if ("content://suggestion.searchengine".equals(uri)) {
            List<HotwordItem> hotwords = HotwordManager.getInstance(context).getHotwords();
            // A null hot word list acts as an empty one, and items without a title are skipped.
            for (int i = 0; hotwords != null && i < hotwords.size(); i++) {
                HotwordItem item = hotwords.get(i);
                if (item.title != null && item.title.contains(query)) {
                    Suggestion s = new Suggestion();
                    s.title = query;
                    s.subtitle = item.title;
                    // Hot word suggestions leave extra unset, and their text is the item's query
                    // rather than the title that matched.
                    s.text = item.query;
                    results.add(s);
                }
            }
        }
        return results;
    }
}
