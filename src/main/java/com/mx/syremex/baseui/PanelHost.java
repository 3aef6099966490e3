package com.mx.syremex.baseui;

/**
 * Owner of a panel backdrop; a click on the backdrop calls handleClick().
 */
interface PanelHost {
    void handleClick();
}
