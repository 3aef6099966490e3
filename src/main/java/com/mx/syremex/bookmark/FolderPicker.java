package com.mx.syremex.bookmark;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows the folder a bookmark goes into; the folder list below it changes the choice. */
public class FolderPicker extends TextView {

    public FolderPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setFolderTitle(String title) {
        setText(title);
    }
}
