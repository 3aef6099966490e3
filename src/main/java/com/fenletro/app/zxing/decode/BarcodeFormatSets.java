/*
 * Fixed ZXing format lists for decode hints: product codes, all 1D codes, QR only, and Data Matrix
 * only.
 */
package com.fenletro.app.zxing.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Vector;

final class BarcodeFormatSets {
    static final Vector<BarcodeFormat> productFormats = new Vector<BarcodeFormat>(Arrays.asList(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14));
    /**
     * Static fields initialise in textual order, so productFormats already exists when it is
     * copied here. The static block then adds five more formats, giving ten.
     */
    static final Vector<BarcodeFormat> oneDFormats = new Vector<BarcodeFormat>(productFormats);
    static final Vector<BarcodeFormat> qrCodeFormats = new Vector<BarcodeFormat>(Arrays.asList(BarcodeFormat.QR_CODE));
    static final Vector<BarcodeFormat> dataMatrixFormats = new Vector<BarcodeFormat>(Arrays.asList(BarcodeFormat.DATA_MATRIX));

    static {
        oneDFormats.addAll(Arrays.asList(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
                BarcodeFormat.ITF, BarcodeFormat.CODABAR));
    }
}
