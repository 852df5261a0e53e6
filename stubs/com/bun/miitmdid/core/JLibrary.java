// Stand-in for the MSA device-id (OAID) SDK, which no package registry serves: it lets the library run without the real SDK.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    static boolean initialized;

    public static void InitEntry(Context context) {
        initialized = true;
    }
}
