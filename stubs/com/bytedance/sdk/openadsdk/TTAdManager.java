// Stand-in for the CSJ ad SDK, which no package registry serves: it lets the library run without the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /**
     * Fixed here; the real SDK returns its version.
     */
    public String getSDKVersion() {
        return "stand-in";
    }
}
