/*
 * Loads and shows one GDT rewarded video at a time through a shared instance. It relays the SDK's
 * callbacks to an optional RewardVideoInterface and logs load, show, click, play and close events
 * to the ad server. getInstance must run before loadAd, because the AdScript it stores supplies
 * the slot id, the volume flag and the names passed to every callback. When the SDK reports a
 * successful load, loadAd posts showAd, so each loaded ad goes straight to a show attempt. Show
 * and click events also update counters on the AdScript.
 */
package com.dravidor.fxad.adv.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.dravidor.fxad.CommonUtil.CommonFlags.AdEvent;
import com.dravidor.fxad.CommonUtil.CommonFlags.MediaType;
import com.dravidor.fxad.CommonUtil.CommonFlags.PlatformCode;
import com.dravidor.fxad.CommonUtil.CommonFlags.PlatformName;
import com.dravidor.fxad.ConfigManager.AdScript;
import com.dravidor.fxad.adv.RewardVideoInterface.RewardVideoInterface;
import com.dravidor.fxad.httpManager.AdHttpManager;
import com.google.gson.JsonObject;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GdtRewardVideo {
    public Context context;
    public RewardVideoInterface listener;
    public RewardVideoAD ad;
    /**
     * Shared by every caller; callbacks read config when they fire, so they report whichever
     * script the last getInstance call stored.
     */
    public static GdtRewardVideo instance;
    public AdScript config;

    public void setListener(RewardVideoInterface listener) {
        this.listener = listener;
    }

    public GdtRewardVideo(Context context) {
        this.context = context;
        // SDK setup runs before any ad is built; if no GDT key is configured, it is skipped
        // without any error.
        GdtInit.initialize(context);
    }

    /**
     * The context is used only when the instance is first created, and later contexts are ignored,
     * while config is replaced on every call.
     */
    public static synchronized GdtRewardVideo getInstance(Context context, AdScript config) {
        if (instance == null) {
            instance = new GdtRewardVideo(context);
        }
        GdtRewardVideo.instance.config = config;
        return GdtRewardVideo.instance;
    }

    /**
     * Requires a prior loadAd, since ad is otherwise null; an ad that was already shown or is
     * about to expire is reported to the listener as an error instead of being shown.
     */
    public final void showAd () {
        if (!ad.hasShown()) {
            long delta = 1000;  //提前1秒视为过期
            // An ad counts as expired one second early: with an expire timestamp of 60000, it
            // shows only while elapsedRealtime is below 59000.
            boolean loaded = SystemClock.elapsedRealtime() < (ad.getExpireTimestamp() - delta);
            if (loaded) {
                ad.showAD();
            } else {
                if (listener != null) {
                    listener.onError(config.platformName, config.content, PlatformCode.gdtCode, "激励视频广告已过期，请再次请求广告后进行广告展示！");
                }
            }
        } else {
            if (listener != null) {
                listener.onError(config.platformName, config.content, PlatformCode.gdtCode, "此条广告已经展示过，请再次请求广告后进行广告展示！");
            }
        }
    }

    /**
     * Show and click events are also counted on the AdScript before the log is posted, while other
     * events are only posted; act must not be null.
     */
    public final void reportEvent(String advPos, String scene, String act) {
        if (act.equals(AdEvent.clickEvent)) {
            config.recordClick(context);
        } else if (act.equals(AdEvent.showEvent)){
            config.recordShow(context);
        }

        JsonObject root = new JsonObject();
        root.addProperty("scene", scene);
        root.addProperty("advPos", advPos);
        root.addProperty("origin", PlatformName.gdtPlatform);
        root.addProperty("type", MediaType.video);
        root.addProperty("act", act);

        AdHttpManager httpManager = AdHttpManager.getInstance(context);
        httpManager.postLog(root, null);
    }

    public void loadAd(final Activity activity, final String advPos, final String scene) {
        // Each call builds a new ad that replaces the previous one; the final constructor argument
        // is true only when volumeOn equals 1.
        ad = new RewardVideoAD(activity, config.content, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // The show runs later on the activity's main looper, not inside the load callback.
                Handler handler = new Handler(activity.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAd();
                    }
                });
            }

            @Override
            public void onVideoCached() {
                if (listener != null) {
                    listener.onRewardVideoCached(config.platformName, config.content);
                }
            }

            @Override
            public void onADShow() {
                reportEvent(advPos, scene, AdEvent.showEvent);

                if (listener != null) {
                    listener.onAdShow(config.platformName, config.content);
                }
            }

            @Override
            public void onReward() {
                if (listener != null) {
                    listener.onRewardVerify(config.platformName, config.content);
                }
            }

            @Override
            public void onADClick() {
                if (listener != null) {
                    listener.onAdClick(config.platformName, config.content);
                }
                reportEvent(advPos, scene, AdEvent.clickEvent);
            }

            @Override
            public void onVideoComplete() {
                reportEvent(advPos, scene, AdEvent.playEvent);
                if (listener != null) {
                    listener.onVideoComplete(config.platformName, config.content);
                }
            }

            @Override
            public void onADClose() {
                reportEvent(advPos, scene, AdEvent.closeEvent);
                if (listener != null) {
                    listener.onAdClose(config.platformName, config.content);
                }
            }

            // Exposure is not logged here; the show event comes from onADShow.
            @Override
            public void onADExpose() {

            }

            @Override
            public void onError(AdError adError) {
                if (listener != null) {
                    // SDK errors reach the caller only through the listener and are not logged to
                    // the server.
                    String err = String.format("code:%d  message:%s", adError.getErrorCode(), adError.getErrorMsg());
                    listener.onError(config.platformName, config.content,
                            PlatformCode.gdtCode, err);
                }
            }
        }, config.volumeOn == 1);

        // The load event is logged before the request starts, so it is counted even when the
        // request ends in onError.
        reportEvent(advPos, scene, AdEvent.loadEvent);
        ad.loadAD();
    }
}
