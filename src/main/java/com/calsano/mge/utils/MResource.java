/*
 * Looks up a resource id by type and name in this app; 0 when absent.
 */
package com.calsano.mge.utils;

import android.content.Context;

public class MResource {
    public static int getIdByName(Context context, String defType, String name) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
}
