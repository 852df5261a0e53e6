// Stand-in for the KS ad SDK, which no package registry serves: it lets the library run without the real SDK.
// A load answers at once: one ad, or onError before init or without a position id.
package com.kwad.sdk;

import android.content.Context;

import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsRewardVideoAd;

import java.util.Collections;

public class KsAdSDK {

    private static SdkConfig config;

    private static final IAdRequestManager adManager = (scene, listener) -> {
        if (config == null || config.appId == null || config.appId.isEmpty()) {
            listener.onError(-1, "sdk not initialized");
        } else if (scene.posId <= 0) {
            listener.onError(-2, "invalid position id");
        } else {
            listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd()));
        }
    };

    public static void init(Context context, SdkConfig config) {
        KsAdSDK.config = config;
    }

    public static IAdRequestManager getAdManager() {
        return adManager;
    }
}
