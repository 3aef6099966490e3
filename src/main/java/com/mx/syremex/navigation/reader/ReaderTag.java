/*
 * Public interface that declares no members.
 */
package com.mx.syremex.navigation.reader;

public interface ReaderTag {
}
