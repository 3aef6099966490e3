package com.mx.braretro.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ResourceStreamReaderTest {
    private static final String XML =
            "<config><version><item name=\"browser\" version=\"3\"/></version><notification url=\"u\"/></config>";

    @Test
    public void handlerGetsEventsAndCanTakeASubtreeAsDocument() throws Exception {
        final List<String> tags = new ArrayList<String>();
        final List<String> versions = new ArrayList<String>();
        XmlConfigHandler handler = new XmlConfigHandler() {
            @Override
            public void onParseEvent(XmlPullParser parser, int eventType) {
                if (eventType != XmlPullParser.START_TAG) {
                    return;
                }
                tags.add(parser.getName());
                if (parser.getName().equals("version")) {
                    Document doc = parseDocument(parser);
                    Element item = (Element) doc.getDocumentElement().getFirstChild();
                    versions.add(item.getAttribute("name") + "=" + item.getAttribute("version"));
                }
            }
        };
        new ResourceStreamReader(handler).read(new ByteArrayInputStream(XML.getBytes("UTF-8")));

        List<String> expectedTags = new ArrayList<String>();
        expectedTags.add("config");
        expectedTags.add("version");
        expectedTags.add("notification");
        assertEquals(expectedTags, tags);
        assertEquals(1, versions.size());
        assertEquals("browser=3", versions.get(0));
    }

    @Test
    public void documentCallbackGetsTheWholeDocument() throws Exception {
        final List<String> roots = new ArrayList<String>();
        new ResourceStreamReader(new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document document) {
                roots.add(document.getDocumentElement().getNodeName());
            }
        }).read(new ByteArrayInputStream(XML.getBytes("UTF-8")));
        assertEquals(1, roots.size());
        assertEquals("config", roots.get(0));
    }
}
