/*
 * Sets up the GDT ad SDK once per process with the app key configured under "GDT", and does
 * nothing when setup already succeeded or no key is configured.
 */
package com.dravidor.fxad.adv.gdt;

import android.content.Context;

import com.dravidor.fxad.ConfigManager.AdConfigManager;
import com.qq.e.comm.managers.GDTADManager;

import lombok.val;

public class GdtInit {
    public static boolean initialized = false;

    public static void initialize(Context context) {
        if (GdtInit.initialized) {
            return;
        }
        val configManager = AdConfigManager.getInstance(context);
        String appKey = null;
        if (configManager.platformMap.containsKey("GDT")) {
            appKey = configManager.platformMap.get("GDT").appKey;
        }
        if (appKey == null) {
            return;
        }
        GDTADManager manager = GDTADManager.getInstance();
        // The flag takes the SDK's init result, so a failed init is tried again on the next call.
        GdtInit.initialized = manager.initWith(context, appKey);
    }
}
