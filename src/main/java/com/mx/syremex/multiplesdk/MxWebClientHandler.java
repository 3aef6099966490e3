/*
 * Runs work on the client view's message queue and dispatches on the message code. The codes cover
 * four jobs: a chosen link context-menu action, re-placing the side toolbar, updating text
 * autosizing for the activity, and reattaching the web view client. Each case reads and writes
 * fields of the owning MxWebClientView directly. The toolbar case also writes a clamped position
 * back into BrowserPreferences.
 */
package com.mx.syremex.multiplesdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;

/* package */final class MxWebClientHandler extends Handler {
    /**
     * Owning view that every case acts on.
     */
    final MxWebClientView clientView;
    MxWebClientHandler(MxWebClientView parent){
    	clientView = parent;
    }
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // context menu item chosen for a link
            case 102:
                // The link arrives in the message's data bundle under "url", and arg1 carries the
                // chosen menu item id. A missing or empty link falls through and does nothing.
                String url = (String) msg.getData().get( "url" );
                
                final String message = "url=" + url;
                if(url == null || url.length() == 0 ){
                    
                }else{
                    switch (msg.arg1) {
                    case R.id.opennewwindow:
                        if (!TextUtils.isEmpty(url)) {
                        	clientView.openNewUrl(url, true);
                        }
                        break;
                    case R.id.opennewwindowinbackground:
                        if (!TextUtils.isEmpty(url)) {
                        	// Same as the foreground case but with a third argument of false,
                        	// followed by a toast confirming the background open.
                        	clientView.openNewUrl(url, true, false);
                        	Toast.makeText(clientView.getActivity(), R.string.opennewwindowinbackgrouds, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.copy_text:
                        // Copy-text copies the link URL itself, then shows a success toast.
                        AppUtils.copyToClipboard(clientView.getContext(), url);
                        clientView.getActivity().showToastMessage(clientView.getResources().getText(R.string.copy_text_success));
                        break;
                    default:
                        break;
                    }
                }
                break;
            // side toolbar placement
            case 103: {
                // A non-zero orientation with a toolbar present only hides the toolbar. The else
                // branch does work only when the orientation is 0 and the toolbar exists, because
                // the inner check repeats the null test.
                if ((AppUtils.getOrientation(clientView.getActivity()) != 0) && clientView.mSideToolbar != null) {
                     clientView.mSideToolbar.setVisibility(View.INVISIBLE);
                } else {
                	if(BrowserPreferences.getInstance().sideToolbarEnabled && clientView.mSideToolbar != null) {
                		// Move the side toolbar back inside the page if it no longer fits
                		int pos = BrowserPreferences.getInstance().sideToolbarHeight;
                		int webHeight = clientView.mWv.getHeight();
                		int currentSaveY = (AppUtils.getOrientation(clientView.getActivity()) == 0) ? BrowserPreferences.getInstance().landscapeSideToolbarY : BrowserPreferences.getInstance().sideToolbarY;
                		// Example: a toolbar height of 120 and a saved Y of 900 in a 960-pixel web
                		// view gives 1020 > 960, so saveY becomes 840 and the toolbar's bottom
                		// sits at the page bottom.
                		if (pos + currentSaveY > webHeight) {
                		    clientView.saveY = webHeight - pos;
                			if (AppUtils.getOrientation(clientView.getActivity()) == 0) {
                			    BrowserPreferences.getInstance().landscapeSideToolbarY = clientView.saveY;
                				// The clamped Y is kept both in the in-memory field and under the
                				// preference key for that orientation.
                				BrowserPreferences.getInstance().putInt( "page_landscape_updown_y", clientView.saveY);
                            } else {
                                BrowserPreferences.getInstance().sideToolbarY = clientView.saveY;
                                BrowserPreferences.getInstance().putInt( "page_updown_y", clientView.saveY);
                            }
                            // Any existing split view is removed before setupSideToolbar runs
                            // again with the new position.
                            View splitView = clientView.findViewById(R.id.sidetoolbar_split);
                            if (splitView != null) {
                                clientView.removeView(splitView);
                            }
                			clientView.setupSideToolbar();
                		}
                	}
                }
            }
                break;
            case 104: {
                // The view's activity must be an MxBrowserActivity, or the cast throws. Autosizing
                // is updated with whether this view is the active one.
                MxBrowserActivity activity = ((MxBrowserActivity) clientView.getActivity());
                activity.updateTextAutosizing(clientView.isActive());
                
            }
                break;
            case 105: {
                // Reinstalls the view's own web view client, and only when the web view exists.
                if (clientView.mWv != null) {
                    clientView.mWv.setWebViewClient(clientView.mWebViewClient);
                }
            } break;
            default:
                break;
        }
    }
}
