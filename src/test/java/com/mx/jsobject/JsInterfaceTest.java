package com.mx.jsobject;

import static org.junit.Assert.assertSame;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class JsInterfaceTest {

    @Test
    public void registeredObjectIsInstalledOnAWebViewUnderItsName() {
        JsInterface js = JsInterface.getInstance();
        js.init(RuntimeEnvironment.getApplication());
        JsObjNextPage nextPage = new JsObjNextPage("nextpage", RuntimeEnvironment.getApplication());
        js.registerJsObject(nextPage);
        WebView view = new WebView(RuntimeEnvironment.getApplication());

        js.installJsObject(view, "nextpage");

        assertSame(nextPage, js.getJsObject("nextpage"));
        assertSame(nextPage, Shadows.shadowOf(view).getJavascriptInterface("nextpage"));
    }
}
