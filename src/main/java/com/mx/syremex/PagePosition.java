/*
 * Five slots a page can hold around the current page.
 */
package com.mx.syremex;

enum PagePosition {
    FIRST,
    LEFT,
    CURRENT,
    RIGHT,
    LAST
}
