/*
 * Final class with no members; it declares nothing to call or create.
 */
package com.mx.syremex.navigation;

public final class NavigationUtil {
}
