/*
 * Initializes the CSJ ad SDK from the CSJ appKey in AdConfigManager's platformMap and hands out
 * its TTAdManager. getAdManager runs initSdk lazily with the application context, while start runs
 * it with the given context. The initialized flag is set only after TTAdSdk.init returns, so init
 * runs at most once while the flag holds.
 */
package com.dravidor.fxad.adv.csj;

import android.content.Context;

import com.dravidor.fxad.ConfigManager.AdConfigManager;
import com.dravidor.fxad.ConfigManager.AdPlatform;
import com.dravidor.fxad.FxAdManager;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 1. 负责初始化 CSJ SDK
 * 2. 提供对外获取 TTAdManager 的接口
 */
public class CsjSdk {
    // 已初始化标志，防止重复初始化
    public static boolean initialized = false;

    /**
     * 获取 TTAdManager；若未初始化会自动执行 initSdk()
     */
    public static TTAdManager getAdManager(Context context) {
        // Without a CSJ appKey, initSdk returns without initializing and this still returns
        // TTAdSdk.getAdManager(); the flag stays false, so the next call tries again.
        if (!initialized) {
            initSdk(context.getApplicationContext());
        }
        return TTAdSdk.getAdManager();
    }

    /** 提供给上层手动初始化 */
    public static void start(Context context) {
        initSdk(context);
    }

    public static void initSdk(Context context) {
        String appId = null;
        AdPlatform csjPlatform = AdConfigManager.getInstance(context).platformMap.get("CSJ");
        if(csjPlatform != null)
        {
            appId = csjPlatform.appKey;
        }
        if (appId == null)  return;

        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context,appId));
            initialized = true;
        }
    }

    /**
     * Debug output follows FxAdManager's showLog flag, and the app name comes from its softName.
     */
    public static TTAdConfig buildConfig(Context context,String appId) {
        FxAdManager fxSdk = FxAdManager.getInstance();
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(fxSdk.softName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(FxAdManager.getInstance().getShowLog())
                // 允许直接下载的网络类型
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build();
    }
}
