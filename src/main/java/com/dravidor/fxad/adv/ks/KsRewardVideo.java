/*
 * Shows KS rewarded videos through a shared instance, reusing a loaded ad when one is ready and
 * otherwise requesting one and showing it when it arrives. The ad field holds at most one pending
 * ad. showCachedAd consumes that ad by attaching the interaction callbacks and posting the show to
 * the main thread, then clears the field there. Callbacks go to an optional RewardVideoInterface,
 * and load, show, click, play and close events are posted to the ad server log. getInstance must
 * run first, because its AdScript supplies the slot id and the names used in every callback.
 */
package com.dravidor.fxad.adv.ks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.dravidor.fxad.CommonUtil.CommonFlags.AdEvent;
import com.dravidor.fxad.CommonUtil.CommonFlags.MediaType;
import com.dravidor.fxad.CommonUtil.CommonFlags.PlatformCode;
import com.dravidor.fxad.CommonUtil.CommonFlags.PlatformName;
import com.dravidor.fxad.ConfigManager.AdScript;
import com.dravidor.fxad.adv.RewardVideoInterface.RewardVideoInterface;
import com.dravidor.fxad.httpManager.AdHttpManager;
import com.google.gson.JsonObject;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.List;

public class KsRewardVideo {
    public static KsRewardVideo instance;
    public Context context;
    public KsRewardVideoAd ad;
    public RewardVideoInterface listener;
    public AdScript config;

    public void setListener(RewardVideoInterface listener) {
        this.listener = listener;
    }
    
    public KsRewardVideo(Context context) {
        this.context = context;
        KsInit.initialize(context);
    }

    /**
     * The context matters only on first creation; config is overwritten on every call, and
     * callbacks read it when they fire.
     */
    public static synchronized KsRewardVideo getInstance(Context context, AdScript config) {
        if (instance == null) {
            instance = new KsRewardVideo(context);
        }
        KsRewardVideo.instance.config = config;
        return KsRewardVideo.instance;
    }

    /**
     * Show and click events also update the AdScript's local counters before the log is posted.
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
        root.addProperty("origin", PlatformName.ksPlatform);
        root.addProperty("type", MediaType.video);
        root.addProperty("act", act);

        AdHttpManager httpManager = AdHttpManager.getInstance(context);
        httpManager.postLog(root, null);
    }

    /**
     * Returns true when a stored ad is enabled, meaning the show has been scheduled on the main
     * thread, not that it has already played.
     */
    public final boolean showCachedAd(final Activity activity, final String advPos, final String scene) {
        if (ad != null && ad.isAdEnable()) {
            ad.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    reportEvent(advPos, scene, AdEvent.clickEvent);
                    if (listener != null) {
                        listener.onAdClick(config.platformName, config.content);
                    }
                }

                @Override
                public void onPageDismiss() {
                    reportEvent(advPos, scene, AdEvent.closeEvent);
                    if (listener != null) {
                        listener.onAdClose(config.platformName, config.content);
                    }
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    if (listener != null) {
                        listener.onVideoError(config.platformName, config.content);
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    reportEvent(advPos, scene, AdEvent.playEvent);
                    if (listener != null) {
                        listener.onVideoComplete(config.platformName, config.content);
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    reportEvent(advPos, scene, AdEvent.showEvent);
                    if (listener != null) {
                        listener.onAdShow(config.platformName, config.content);
                    }
                }

                @Override
                public void onRewardVerify() {
                    if (listener != null) {
                        listener.onRewardVerify(config.platformName, config.content);
                    }
                }
            });

            // The local copy pins the ad that is shown; clearing the field afterwards makes the
            // next loadAd request a fresh ad instead of reusing this one.
            final KsRewardVideoAd shownAd = ad;
            Handler handler = new Handler(activity.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    shownAd.showRewardVideoAd(activity, null);
                    KsRewardVideo.this.ad = null;
                }
            });
            return true;
        }
        return false;
    }

    public void loadAd(final Activity activity, final String advPos, final String scene) {
        // A ready stored ad is shown without any network request or load event.
        boolean success = showCachedAd(activity, advPos, scene);

        if (! success) {  //没有缓存广告
            // The slot id in content must be a numeric string, for example "123" becomes 123; any
            // other text makes parseLong throw.
            AdScene adScene = new AdScene(Long.parseLong(config.content));
            reportEvent(advPos, scene, AdEvent.loadEvent);
            KsAdSDK.getAdManager().loadRewardVideoAd(adScene,
                    new IAdRequestManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    if (listener != null) {
                        listener.onError(
                                config.platformName,
                                config.content,
                                PlatformCode.ksCode,
                                "code:" + code + " message:" + msg);
                    }
                }

                @Override
                public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> adList) {
                    // Only the first ad is kept. A null or empty list leaves the field as it was,
                    // and showCachedAd then decides from that without sending any error callback.
                    if (adList != null && adList.size() > 0) {
                        ad = adList.get(0);
                    }
                    showCachedAd(activity, advPos, scene);
                }
            });
        }
    }
}
