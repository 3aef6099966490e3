/*
 * Parses an XML stream for whichever ResourceCallback it was built with. A DocumentCallback gets
 * the whole stream at once as one DOM tree. Any other callback is cast to XmlConfigHandler and is
 * handed each pull event in stream order until the end of the document.
 */
package com.mx.braretro.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Feeds an XML stream to its callback: pull events to an XmlConfigHandler, or the whole DOM to a
 * DocumentCallback.
 */
public class ResourceStreamReader {
    private final ResourceCallback callback;

    public ResourceStreamReader(ResourceCallback callback) {
        this.callback = callback;
    }

    public void read(InputStream in) throws XmlPullParserException, IOException {
        if (callback instanceof DocumentCallback) {
            try {
                ((DocumentCallback) callback).onDocumentLoaded(
                        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in));
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                // Builder setup and parse errors other than I/O leave as XmlPullParserException,
                // so both paths throw the same two checked types.
                throw new XmlPullParserException(e.toString());
            }
            return;
        }
        // A callback that is neither kind fails here with a ClassCastException.
        XmlConfigHandler handler = (XmlConfigHandler) callback;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // The first event handed over is START_DOCUMENT. END_DOCUMENT ends the loop and is
            // never passed to the handler.
            handler.onParseEvent(parser, eventType);
            eventType = parser.next();
        }
    }
}
