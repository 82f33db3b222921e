package com.vector.plugin;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package, so plugin code needs no generated R class.
 * A name that is not there gives 0.
 */
public class ResourceManager {

    /**
     * 0 is no valid resource id; check it before inflating or finding a view.
     */
    public static int getLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
