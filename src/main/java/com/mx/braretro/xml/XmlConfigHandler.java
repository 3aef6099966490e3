/*
 * Base for pull-event consumers fed by ResourceStreamReader. When a subclass reaches a START_TAG,
 * parseDocument lets it copy that element's subtree into a standalone DOM document. It advances
 * the same parser the reader is looping over, so the reader resumes after the copied element.
 */
package com.mx.braretro.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Gets every pull event of the stream.
 */
public abstract class XmlConfigHandler implements ResourceCallback {

    public abstract void onParseEvent(XmlPullParser parser, int eventType);

    /**
     * Reads the element at the current START_TAG, up to its END_TAG, into a document whose root
     * is that element.
     */
    protected Document parseDocument(XmlPullParser parser) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            // parent is the node that new children go under. It starts at the document, so the
            // first START_TAG becomes the root.
            Node parent = doc;
            int eventType = parser.getEventType();
            do {
                if (eventType == XmlPullParser.START_TAG) {
                    Element element = doc.createElement(parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        element.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    parent.appendChild(element);
                    parent = element;
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Climbing back up to the document means the starting element has closed.
                    parent = parent.getParentNode();
                } else if (eventType == XmlPullParser.TEXT) {
                    parent.appendChild(doc.createTextNode(parser.getText()));
                }
                // Stops on the matching END_TAG and leaves the parser there. Example starting at
                // <a> in <a><b/></a>: <a> descends, <b> descends, </b> returns to a, and </a>
                // returns to doc and breaks.
                if (parent == doc) {
                    break;
                }
                eventType = parser.next();
            } while (eventType != XmlPullParser.END_DOCUMENT);
            return doc;
        } catch (Exception e) {
            // Builder and parser failures, checked or not, leave as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
