/*
 * Holds one platform's app key and name, as stored in AdConfigManager.platformMap.
 */
package com.dravidor.fxad.ConfigManager;

public class AdPlatform {
    public String appKey;
    public String platformName;
}
