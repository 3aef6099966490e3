/*
 * Walks the XML events of a menu resource and turns each visible item element into a popup entry.
 * inflateMenu is the same call under another name.
 */
package com.mx.braretro;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the item elements of a res/menu file (id, title, icon, visible) into a popup.
 */
public class MxMenuInflater {
    private static final String NS = "http://schemas.android.com/apk/res/android";
    private final Context context;

    public MxMenuInflater(Context context) {
        this.context = context;
    }

    public void inflateMenu(int menuRes, MenuPopup popup) {
        inflate(menuRes, popup);
    }

    public void inflate(int menuRes, MenuPopup popup) {
        XmlResourceParser parser = context.getResources().getXml(menuRes);
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                // Every start tag is checked in document order, so items nested inside groups are
                // read too; an item is skipped only when visible is explicitly false.
                if (type != XmlPullParser.START_TAG || !"item".equals(parser.getName())
                        || !parser.getAttributeBooleanValue(NS, "visible", true)) {
                    continue;
                }
                int titleRes = parser.getAttributeResourceValue(NS, "title", 0);
                // A title such as @string/x resolves to a resource id and is loaded as text; a
                // literal title has id 0 and is read as a raw string, or null when absent.
                CharSequence title = titleRes != 0 ? context.getText(titleRes) : parser.getAttributeValue(NS, "title");
                int iconRes = parser.getAttributeResourceValue(NS, "icon", 0);
                Drawable icon = iconRes != 0 ? context.getResources().getDrawable(iconRes) : null;
                popup.addItem(title, icon, parser.getAttributeResourceValue(NS, "id", 0));
            }
        } catch (Exception e) {
            // A parse error stops the walk but keeps the items already added, and an item without
            // an id goes in with id 0.
            e.printStackTrace();
        } finally {
            parser.close();
        }
    }
}
