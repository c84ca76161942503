/*
 * Finds resource ids by name in the context's own package. Each public method fixes the type to
 * "layout", "id", "style" or "drawable" and delegates to getIdentifier.
 */
package com.symevex.ploy.sdk.utils;

import android.content.Context;

/**
 * 按名称查找本包的资源 id, 找不到时为 0
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches, for example getDrawableId(ctx,
        // "missing_icon"), so callers need to check for 0 before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
