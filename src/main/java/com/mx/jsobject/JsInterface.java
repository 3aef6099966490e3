/*
 * Singleton registry that maps names to script text loaded from assets and to Java objects exposed
 * to pages; init must supply a Context first. Registering fills the two maps. installJsObject and
 * runJsCodeWithName then look up a name and act on the given WebView, doing nothing for unknown
 * names. A LocalJsCode object brings its own script of the same name, which is stored in both
 * maps.
 */
package com.mx.jsobject;

import android.content.Context;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Registry of the scripts (assets js/&lt;name&gt;.js) and Java objects that pages of the browser's
 * WebViews can use.
 */
public final class JsInterface {
    private static JsInterface instance;
    private Context context;
    /**
     * Script source by name; a later registration under the same name replaces the earlier one.
     */
    private final HashMap<String, String> jsCodes = new HashMap<String, String>();
    private final HashMap<String, JsObject> jsObjects = new HashMap<String, JsObject>();

    private JsInterface() {
    }

    public static synchronized JsInterface getInstance() {
        if (instance == null) {
            instance = new JsInterface();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Loads the named script from the assets so runJsCodeWithName can run it.
     */
    public void registerJsObject(String jsName) {
        // A missing asset loads null and leaves any earlier script of that name in place.
        String code = loadJsCode(context, jsName);
        if (code != null) {
            jsCodes.put(jsName, code);
        }
    }

    public void registerJsObject(JsObject object) {
        jsObjects.put(object.getObjectName(), object);
        if (object instanceof LocalJsCode && ((LocalJsCode) object).jsCode != null) {
            jsCodes.put(object.getObjectName(), ((LocalJsCode) object).jsCode);
        }
    }

    public JsObject getJsObject(String name) {
        return jsObjects.get(name);
    }

    public void installJsObject(WebView view, String name) {
        JsObject object = jsObjects.get(name);
        if (object != null) {
            // The object is exposed under its own name. Pages see it only after they next load.
            view.addJavascriptInterface(object, object.getObjectName());
        }
    }

    public void runJsCodeWithName(WebView view, String jsName) {
        String code = jsCodes.get(jsName);
        if (code != null) {
            // Runs in the page currently loaded in that view, and the script's result is
            // discarded.
            view.evaluateJavascript(code, null);
        }
    }

    static String loadJsCode(Context context, String jsName) {
        try {
            InputStream in = context.getAssets().open("js/" + jsName + ".js");
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads until read returns 0 or -1.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A missing or unreadable asset gives null, which the callers treat as having no
            // script.
            return null;
        }
    }

    /**
     * A Java object made visible to pages under getObjectName().
     */
    public interface JsObject {
        String getObjectName();

        void setWebView(WebView view);
    }

    /**
     * A JavaScript object that comes with its own script, the asset of the same name.
     */
    public abstract static class LocalJsCode implements JsObject {
        private final String interfaceName;
        /**
         * Package-visible so registerJsObject can copy it. It is null when the asset is missing.
         */
        final String jsCode;
        protected WebView webView;

        public LocalJsCode(String interfaceName, Context context) {
            this.interfaceName = interfaceName;
            // The script is read once, at construction.
            this.jsCode = loadJsCode(context, interfaceName);
        }

        @Override
        public String getObjectName() {
            return interfaceName;
        }

        @Override
        public void setWebView(WebView view) {
            // Kept in the protected field for subclasses to use.
            webView = view;
        }
    }
}
