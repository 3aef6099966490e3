/*
 * Enumerates the two vote styles, STYLE_RATING and STYLE_GPLUS.
 */
package com.mx.syremex;

enum VoteStyle {
    STYLE_RATING,
    STYLE_GPLUS;
}
