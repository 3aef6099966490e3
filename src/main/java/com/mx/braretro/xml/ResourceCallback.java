package com.mx.braretro.xml;

/**
 * What a ResourceStreamReader feeds: an XmlConfigHandler or a DocumentCallback.
 */
public interface ResourceCallback {
}
