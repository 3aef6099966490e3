/*
 * Receives the next-page URL found by the nextpage script object and stores it on the V8 client
 * view. It then tells the view's listener, along with whether that view is the active one.
 */
package com.mx.syremex.multiplesdk;

import com.mx.jsobject.JsInterface;
import com.mx.jsobject.JsObjNextPage;

final class NextPageUrlListener implements JsObjNextPage.NextPageListener{
	final MxWebClientViewV8 clientView;
    public NextPageUrlListener(MxWebClientViewV8 clientView){
    	this.clientView = clientView;
        ((JsObjNextPage) JsInterface.getInstance().getJsObject("nextpage")).setNextPageListener( this );
    }
    @Override
    public final void onFoundNextPage(String nextPageUrl){
        clientView.nextPageUrl = nextPageUrl; 
        clientView.getClientViewListener().onFlagChanged(nextPageUrl, clientView.getActivity().getViewManager().isActiveView(clientView));
    }
    
}
