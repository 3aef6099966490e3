/*
 * Declares no methods; ReaderManager only tests its field against null.
 */
package com.mx.syremex.navigation.reader;

public interface IconCallback {
}
