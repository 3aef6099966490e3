package com.mx.syremex.tabsync;

import android.content.Intent;
import android.view.View;

import com.mx.braretro.MxActivity;
import com.mx.oblevia.AccountManager;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.MxBrowserClientView;
import com.mx.syremex.R;
import com.mx.syremex.TabEventListener;
import com.mx.syremex.account.AccountActivity;

/**
 * The synced tabs page (mx://tab). Signed in, it hands over to the cloud's tab page
 * (mx://cloudtab, TabSyncer's sync URL), which lists the tabs each of the user's devices keeps
 * there. Otherwise it asks to sign in; the account screen answers 19 for the callback mx://tab
 * once signed in, and the page is shown again.
 */
public class MxSyncTabClientView extends MxBrowserClientView implements View.OnClickListener {
    static final int RESULT_SIGNED_IN = 19;

    public MxSyncTabClientView(MxActivity<?> activity, TabEventListener listener) {
        super(activity, listener);
        View.inflate(activity, R.layout.sync_tab, this);
        findViewById(R.id.sync_tab_sign_in).setOnClickListener(this);
    }

    @Override
    protected void doLoadUrl(String url) {
        AccountManager.refresh();
        if (AccountManager.isLoggedIn()) {
            ((MxBrowserActivity) getActivity()).openUrl("mx://cloudtab", false);
        }
    }

    @Override
    public String getTitle() {
        return getActivity().getString(R.string.sync_tab_title);
    }

    @Override
    public void onClick(View view) {
        getActivity().startActivityForResult(new Intent(getActivity(), AccountActivity.class)
                .putExtra("callback", "mx://tab"), RESULT_SIGNED_IN);
    }

    @Override
    public void onClientViewResult(Intent data, int requestCode, int resultCode) {
        if (resultCode == RESULT_SIGNED_IN) {
            doLoadUrl(getUrl());
        }
    }
}
