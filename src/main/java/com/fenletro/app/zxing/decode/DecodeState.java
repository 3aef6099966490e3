/*
 * Three scan states; no behaviour is attached to them here.
 */
package com.fenletro.app.zxing.decode;

enum DecodeState {
    PREVIEW, SUCCESS, DONE
}
