package com.mx.syremex.bookmark;

import android.os.Bundle;

import com.mx.braretro.MenuView;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;

/**
 * The bookmarks screen. Started with the extra "new", it opens straight on the add form, filled
 * from the extras "url" and "title".
 */
public class BookmarkActivity extends MxActivity<MxClientView> {

    @Override
    protected void onCreateMxActivity(Bundle savedInstanceState) {
    }

    @Override
    protected void initMainMenu(MenuView menu) {
    }

    @Override
    protected void setupUI() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("new")) {
            mViewManager.activateView(createEditView(extras));
        } else {
            mViewManager.activateView(new BookmarkClientView(this));
        }
    }

    public MxClientView createEditView(Bundle args) {
        return new BookmarkEditView(this, args);
    }
}
