/*
 * Guesses whether the app runs in an emulator by matching fixed markers in the android.os.Build
 * fields; any one match makes the answer true.
 */
package com.dravidor.fxad.CommonUtil;

import android.content.Context;
import android.os.Build;

public class EmulatorChecker {

    /**
     * 根据系统构建信息判断是否运行在模拟器上
     */
    public static boolean isEmulator(Context context) {
        // Every test is a case-sensitive prefix, substring or equality check, so a fingerprint
        // starting with "Generic" would not match the first test. BRAND and DEVICE count only when
        // both start with "generic".
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }
}
