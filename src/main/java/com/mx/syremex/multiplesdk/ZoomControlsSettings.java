/*
 * Applies all base settings, then hides the on-screen zoom controls by calling
 * setDisplayZoomControls(false) through reflection. If that call fails, the trace is printed and
 * the base settings stay applied.
 */
package com.mx.syremex.multiplesdk;

import android.webkit.WebSettings;

import com.mx.common.ReflectionException;
import com.mx.common.ReflectionUtil;

public final class ZoomControlsSettings extends WebSettingsConfigurator {

    @Override
    public final void applySettings(WebSettings settings) {
        super.applySettings(settings);
        try {
            ReflectionUtil.invokeMethod(WebSettings.class, settings,
                    "setDisplayZoomControls", 
                    new Class<?>[] { boolean.class }, 
                    new Object[] { false });
        } catch (ReflectionException e) {
            e.printStackTrace();
        }
    }
}
