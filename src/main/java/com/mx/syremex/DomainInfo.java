/*
 * Plain holder for a string array and two strings, all initially null.
 */
package com.mx.syremex;

final class DomainInfo {
    String[] parts = null;
    String url = null;
    String name = null;

    private DomainInfo() {
    }

    DomainInfo(byte b) {
        this();
    }
}
