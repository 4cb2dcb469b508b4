/*
 * Finds a resource id from its name and type at runtime instead of through R.
 */
package com.telveza.ads.utils;

import android.content.Context;

public class ResourceUtils {

    /**
     * The id of the named resource in the app's own package, or 0 when it has none.
     */
    public static int getIdentifier(String name, String type, Context context) {
        // Because the name is looked up at runtime, a misspelled name yields 0 rather than a
        // compile error.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
