package com.mx.braretro.xml;

import org.w3c.dom.Document;

/**
 * Gets the whole stream as one DOM document.
 */
public abstract class DocumentCallback implements ResourceCallback {
    public abstract void onDocumentLoaded(Document document);
}
