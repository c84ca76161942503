// Stand-in for the device-identifier (OAID) SDK's library entry (not served by any registry).
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    /** The real SDK loads its native part here; the stand-in has none to load. */
    public static void InitEntry(Context context) {
    }
}
