/*
 * Data for one suggestion row. The two icon setters keep a single icon source: a non-null bitmap
 * clears the resource id, and a non-zero id clears the bitmap. Null or 0 changes nothing.
 */
package com.mx.syremex;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

public final class Suggestion extends SearchResult {
    public String extra;
    public WeakReference<Bitmap> iconRef = null;
    public int iconResId = 0;
    public String subtitle;
    public String text;
    public String title;

    public final Suggestion setIcon(Bitmap bitmap) {
        if (bitmap != null) {
            this.iconRef = new WeakReference<>(bitmap);
            this.iconResId = 0;
        }
        return this;
    }

    public final Suggestion setIconResId(int res) {
        if (res != 0) {
            this.iconResId = res;
            this.iconRef = null;
        }
        return this;
    }

    @Override
    public final boolean equals(Object o) {
        // Equality ignores case and compares only text; a null text is never equal to anything.
        return o != null && (o instanceof Suggestion) && this.text != null && this.text.equalsIgnoreCase(((Suggestion) o).text);
    }
}
