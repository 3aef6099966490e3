/*
 * Appends gesture entries parsed from XML to the given list, leaving any entries already in it. A
 * user file takes precedence over the bundled resource. Any exception is printed and ends the
 * read, and the entries added before it stay in the list. The finally block closes the file stream
 * or the resource parser, whichever was opened.
 */
package com.mx.syremex;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Reads the gesture table: the user's file "gesture_config.xml" under GestureRegistry.gestureDir
 * when it exists, else the defaults in R.xml.gesture_config. Each
 * {@code <gesture type="command id" name="label" value="R-D"/>} becomes a GestureEntry.
 */
final class GestureInflater {
    private final Context context;

    GestureInflater(Context context) {
        this.context = context;
    }

    final void inflate(List<GestureEntry> out) {
        File userFile = new File(GestureRegistry.gestureDir, "gesture_config.xml");
        InputStream in = null;
        XmlResourceParser resParser = null;
        try {
            XmlPullParser parser;
            if (userFile.isFile()) {
                in = new FileInputStream(userFile);
                parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
            } else {
                parser = resParser = context.getResources().getXml(R.xml.gesture_config);
            }
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "gesture".equals(parser.getName())) {
                    GestureEntry entry = new GestureEntry();
                    // A missing or non-numeric type throws here and ends the whole read, not just
                    // this entry.
                    entry.type = Integer.parseInt(parser.getAttributeValue(null, "type"));
                    entry.name = parser.getAttributeValue(null, "name");
                    if (entry.name != null && entry.name.startsWith("@")) {
                        // A name starting with @ is a resource reference. The compiled resource
                        // parser resolves it directly, while a plain file parser looks up the text
                        // after the @ by name. A result of 0 leaves the raw text as the name.
                        int resId = parser instanceof android.util.AttributeSet
                                ? ((android.util.AttributeSet) parser).getAttributeResourceValue(null, "name", 0)
                                : context.getResources().getIdentifier(entry.name.substring(1), null, context.getPackageName());
                        if (resId != 0) {
                            entry.name = context.getString(resId);
                        }
                    }
                    entry.value = parser.getAttributeValue(null, "value");
                    // Entries read from the user file record its path, and default entries get
                    // null.
                    entry.path = userFile.isFile() ? userFile.getPath() : null;
                    out.add(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (resParser != null) {
                resParser.close();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
