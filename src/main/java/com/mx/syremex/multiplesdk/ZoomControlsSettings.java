package com.mx.syremex.multiplesdk;

import android.webkit.WebSettings;

import com.mx.util.ReflectionException;
import com.mx.util.ReflectionUtil;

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
