package com.mx.jsobject;

import android.content.Context;

/**
 * The app center pages' object; its script is the asset of the same name.
 */
public class JsObjAppcenter extends JsInterface.LocalJsCode {

    public JsObjAppcenter(String interfaceName, Context context) {
        super(interfaceName, context);
    }
}
