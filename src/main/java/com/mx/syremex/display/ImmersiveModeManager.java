/*
 * Puts a phone on API 19 or later into immersive full-screen mode when the preference enables it,
 * and brings the system bars back when it is turned off. enterImmersiveMode records the window by
 * hash code, applies the visibility flags to its decor view and attaches a
 * SystemUiVisibilityListener once per window. That listener posts to the shared handler, which
 * calls applyImmersiveFlags again. setEnabled(false) arms showSystemUi, which both
 * applyImmersiveFlags and tryShowSystemUi use to restore the bars; only tryShowSystemUi clears it.
 */
package com.mx.syremex.display;

import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.MxBrowser;
import com.mx.syremex.preferences.BrowserPreferences;

import java.util.ArrayList;

public final class ImmersiveModeManager {
    /**
     * Created lazily by the first getInstance call.
     */
    private static ImmersiveModeManager instance;
    boolean enabled = false;
    private boolean showSystemUi = false;
    /**
     * Hash codes of windows whose decor view already has the listener; entries are never removed
     * here.
     */
    private ArrayList<Integer> listenedWindowHashes = new ArrayList<>();
    private boolean immersiveActive = false;
    private int lastWindowHashCode = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the manager, so
     * the first getInstance call must come from a thread with a Looper.
     */
    Handler handler = new ImmersiveHandler(this);

    private ImmersiveModeManager() {
    	// Preferences are initialised with the application context if nothing has done so yet, so
    	// the flag below can be read; it defaults to false.
    	if (BrowserPreferences.getInstance().getContext()==null) {
    		BrowserPreferences.getInstance().init(MxBrowser.getAppContext());
    	}
        this.enabled = BrowserPreferences.getInstance().getBoolean("enable_kitkat_immersive_mode", false);
    }

    public static ImmersiveModeManager getInstance() {
        if (instance == null) {
            instance = new ImmersiveModeManager();
        }
        return instance;
    }

    public static boolean isImmersiveSupported() {
        BrowserConfig.getInstance();
        return BrowserConfig.isPhone() && BrowserConfig.sdkInt >= 19;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            // restore the system UI on the next tryShowSystemUi call
            this.showSystemUi = true;
        }
    }

    public final void enterImmersiveMode(Window window) {
        if (this.enabled && isImmersiveSupported()) {
            View decorView = getDecorView(window);
            if (decorView != null) {
                int hashCode = window.hashCode();
                String str = "enterImmersiveMode window.hashcode=" + hashCode + ";mLastWindowHashCode=" + this.lastWindowHashCode;
                // Both branches mark immersive mode active; a window seen for the first time also
                // becomes the remembered one.
                if (this.lastWindowHashCode == hashCode) {
                    this.immersiveActive = true;
                } else {
                    this.immersiveActive = true;
                    this.lastWindowHashCode = hashCode;
                }
                if (this.immersiveActive) {
                    applyImmersiveFlags(decorView);
                    // register the visibility listener only once per window
                    if (!this.listenedWindowHashes.contains(Integer.valueOf(hashCode))) {
                        addVisibilityListener(decorView);
                        this.listenedWindowHashes.add(Integer.valueOf(hashCode));
                    }
                }
            }
        }
    }

    public final void addVisibilityListener(View view) {
        if (view != null) {
            view.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this, view));
        }
    }

    public final void applyImmersiveFlags(View view) {
        if (this.enabled && this.immersiveActive) {
            int systemUiVisibility = view.getSystemUiVisibility();
            // immersive | layout fullscreen | layout stable | fullscreen
            view.setSystemUiVisibility(3332);
            String str = "visibility=3332;PrevisousVisiblity=" + systemUiVisibility + ";current=" + view.getSystemUiVisibility();
        } else if (this.showSystemUi) {
            // Keeping only the layout-stable bit brings the status and navigation bars back.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public final void tryShowSystemUi(Window window) {
        String str = "tryShowSystemUI mShowSystemUI= " + this.showSystemUi;
        if (this.showSystemUi) {
            View decorView = getDecorView(window);
            if (decorView != null) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                WindowManager.LayoutParams attributes = window.getAttributes();
                // clear FLAG_FULLSCREEN
                attributes.flags &= -1025;
                window.setAttributes(attributes);
                // Reset so the bars are restored once per disable, not on every call.
                this.showSystemUi = false;
            }
        }
    }

    public final void handleKeyboardPop(Window window) {
        String str = "handleKeyboardPop mEnabled= " + this.enabled;
        if (this.enabled && isImmersiveSupported()) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // While enabled, a keyboard pop sets the window full-screen flag, the same flag
            // tryShowSystemUi clears.
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(attributes);
        }
    }

    private static View getDecorView(Window window) {
        return window != null ? window.getDecorView() : null;
    }
}
