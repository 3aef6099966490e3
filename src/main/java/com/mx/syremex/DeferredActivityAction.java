/*
 * Hot item whose execute shows its inherited title and priority through the activity.
 */
package com.mx.syremex;

final class DeferredActivityAction extends AbstractHotItem {
    final MxBrowserActivity activity;
    
    DeferredActivityAction(MxBrowserActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void execute() {
        activity.showHotItem(title, priority);
    }
}
