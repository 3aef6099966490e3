package com.mx.syremex.addons;

/**
 * "safe_url_check": the value names a class of the add-on with a public no-argument constructor
 * and the methods boolean isUrlSafe(String) and String getSafeFailUrl(), called by reflection.
 */
public class SafeUrlExPoint extends AddonExPoint {
    private Object checker;

    SafeUrlExPoint(String name, AndroidAddon addon, String value) {
        super(name, addon, value);
    }

    private Object call(String method, Class<?>[] types, Object... args) throws Exception {
        if (checker == null) {
            checker = addon.createPackageContext().getClassLoader().loadClass(value).newInstance();
        }
        return checker.getClass().getMethod(method, types).invoke(checker, args);
    }

    /**
     * A checker that cannot be loaded or fails lets the url through.
     */
    public boolean isUrlSafe(String url) {
        try {
            return (Boolean) call("isUrlSafe", new Class<?>[] {String.class}, url);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public String getSafeFailUrl() {
        try {
            return (String) call("getSafeFailUrl", new Class<?>[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
