/*
 * Empty class with no members; the fragment classes in this package carry its name as a prefix.
 */
package com.mx.syremex.preferences;

public class MxFragment {
}
