/*
 * Starts KsAdSDK once from the app key configured under "KS", with a fixed app name, notifications
 * shown and debug off. It does nothing when already started or when no key is configured.
 */
package com.dravidor.fxad.adv.ks;

import android.content.Context;

import com.dravidor.fxad.ConfigManager.AdConfigManager;
import com.dravidor.fxad.ConfigManager.AdPlatform;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;

import lombok.val;

public class KsInit {
    public static boolean initialized = false;

    public static void initialize (Context context) {
        if (KsInit.initialized) {
            return;
        }
        val configManager = AdConfigManager.getInstance(context);
        AdPlatform platform = configManager.platformMap.get("KS");
        String appKey = null;
        if (platform != null) {
            appKey = platform.appKey;
        }
        if (appKey == null) {
            return;
        }
        // The flag is set before init is called, so init is attempted at most once even if it
        // fails or throws.
        KsInit.initialized = true;
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appKey)
                .appName("走薪")
                .showNotification(true)
                .debug(false)
                .build());
    }
}
