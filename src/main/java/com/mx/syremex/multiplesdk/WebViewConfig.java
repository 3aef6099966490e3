/*
 * Lazily created singleton that picks the web view class name, settings configurator and
 * preference binder for the running platform. From ICE_CREAM_SANDWICH up it uses the zoom-controls
 * subclass, and below that the base configurator. Both branches name the same view class and
 * binder.
 */
package com.mx.syremex.multiplesdk;

import com.mx.syremex.BrowserConfig;

public final class WebViewConfig {
    private static WebViewConfig instance;
    
    private String viewClassName;
    private WebSettingsConfig settingsConfig;
    private PreferenceBinder preferenceBinder;
    
    private WebViewConfig() {
        if (BrowserConfig.sdkInt >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.viewClassName = "com.mx.syremex.multiplesdk.MxWebClientViewV8";
            this.settingsConfig = new ZoomControlsSettings();
            this.preferenceBinder = new SettingsPreferenceHandler();
        } else {
            this.viewClassName = "com.mx.syremex.multiplesdk.MxWebClientViewV8";
            this.settingsConfig = new WebSettingsConfigurator();
            this.preferenceBinder = new SettingsPreferenceHandler();
        }
    }
    
    /**
     * Get WebViewConfig instance
     * @return instance
     */
    public static WebViewConfig getInstance() {
        if (null == instance) {
            instance = new WebViewConfig();
        }
        return instance;
    }
    
    /**
     * Creates the instance before the first web view is built.
     */
    public static void init() {
        // Calling this early fixes the platform choice before any getter is used; later calls
        // return the same instance.
        getInstance();
    }

    public final String getViewClassName() {
        return this.viewClassName;
    }
    
    public final WebSettingsConfig getSettingsConfig() {
        return this.settingsConfig;
    }
    
    public final PreferenceBinder getPreferenceBinder() {
        return this.preferenceBinder;
    }
}
