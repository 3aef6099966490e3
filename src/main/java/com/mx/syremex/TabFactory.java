/*
 * View manager that builds tab pages by class name through reflection, loading classes with the
 * activity's class loader. Each page it creates receives the browser activity as both its activity
 * and its tab event listener.
 */
package com.mx.syremex;

import java.lang.reflect.Constructor;

import com.mx.braretro.ClientView;
import com.mx.braretro.GroupListener;
import com.mx.braretro.MxActivity;
import com.mx.braretro.ViewListener;
import com.mx.braretro.ViewManager;

final class TabFactory extends ViewManager {
    final MxBrowserActivity browserActivity;
    
    TabFactory(MxBrowserActivity browserActivity, MxActivity activity, GroupListener listener, ViewListener children) {
        super(activity, listener, children);
        this.browserActivity = browserActivity;
    }
    
    @Override
    public ClientView createViewByName(String className) {
        // The requested class name goes unchanged to createPage, so the returned view may be null.
        return createPage(className);
    }
    
    /**
     * The class must be a BrowserPage with a public (MxActivity, TabEventListener) constructor,
     * and browserActivity fills both arguments. Any failure is logged and null is returned.
     */
    private BrowserPage createPage(String name) {
        BrowserPage page = null;
        try {
            // The catch below covers a missing class, a missing constructor, an exception thrown
            // by the constructor and a class that is not a BrowserPage.
            Class cls = browserActivity.getClassLoader().loadClass(name);
            Constructor ct = cls.getConstructor(new Class[] {
                MxActivity.class, TabEventListener.class});
            page = (BrowserPage) ct.newInstance(new Object[] {browserActivity, browserActivity});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }    
}
