/*
 * Loads and plays a CSJ rewarded video through the shared wrapper that getInstance returns. loadAd
 * builds an AdSlot from the current AdScript, posts a load event and passes a RewardLoadListener
 * to the SDK. onRewardVideoAdLoad stores the ad on the owner and attaches the interaction and
 * download listeners. onRewardVideoCached then posts a ShowVideoTask to the main thread, which
 * shows the ad and clears it. The nested listeners are static and reach the wrapper through
 * RewardLoadListener.owner, so they read its current listener and config rather than the values
 * from load time.
 */
package com.dravidor.fxad.adv.csj;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dravidor.fxad.CommonUtil.CommonFlags.AdEvent;
import com.dravidor.fxad.CommonUtil.CommonFlags.MediaType;
import com.dravidor.fxad.CommonUtil.CommonFlags.PlatformCode;
import com.dravidor.fxad.CommonUtil.CommonFlags.PlatformName;
import com.dravidor.fxad.CommonUtil.SystemUtil;
import com.dravidor.fxad.ConfigManager.AdScript;
import com.dravidor.fxad.FxAdManager;
import com.dravidor.fxad.adv.RewardVideoInterface.RewardVideoInterface;
import com.dravidor.fxad.httpManager.AdHttpManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.JsonObject;

public class CsjRewardVideo {

    /**
     * A single shared wrapper; every getInstance call replaces its config, so a load still in
     * progress reports with whichever script was set last.
     */
    public static CsjRewardVideo instance;
    public TTAdNative adNative;
    private TTRewardVideoAd ad;
    /**
     * Set by the first onDownloadActive so the downloading toast appears only once, and reset only
     * by onIdle.
     */
    private boolean downloading = false;
    private RewardVideoInterface listener;
    public AdScript config;
    /**
     * Taken from the first getInstance call; later calls with other contexts keep this one, and
     * adNative is built from it too.
     */
    private Context context;

    public CsjRewardVideo(Context context) {
        this.context = context;
        TTAdManager manager = CsjSdk.getAdManager(context);
        // 按 popSLA 配置决定是否申请权限
        if (context.getSharedPreferences("popSLA", Context.MODE_PRIVATE).getInt("sla",0) == 1) {
            manager.requestPermissionIfNecessary(context);
        }
        adNative = manager.createAdNative(context);
        String sdkVerStr = manager.getSDKVersion();
        if (FxAdManager.getInstance().getShowLog()) {
            Log.v("rewardVideoVersion", sdkVerStr);
        }

    }

    public void setListener(RewardVideoInterface listener) {
        this.listener = listener;
    }

    /**
     * Synchronization covers only the lazy creation and the config swap; setListener and loadAd
     * are separate calls, so the caller's set-then-load order is what pairs a listener with a
     * load.
     */
    public static synchronized CsjRewardVideo getInstance(Context context, AdScript config) {
        if (instance == null) instance = new CsjRewardVideo(context);
        instance.config = config;
        return instance;
    }

    /**
     * For show and click, the script's counters are updated through recordShow or recordClick
     * before the event is posted; every other act is only posted.
     */
    private void reportEvent(String advPos, String scene, String act) {
        if (act.equals(AdEvent.clickEvent)) {
            config.recordClick(context);
        } else if (act.equals(AdEvent.showEvent)) {
            config.recordShow(context);
        }

        JsonObject eventJson = new JsonObject();
        eventJson.addProperty("scene", scene);
        eventJson.addProperty("advPos", advPos);

        eventJson.addProperty("origin", PlatformName.csjPlatform);
        eventJson.addProperty("type", MediaType.video);
        eventJson.addProperty("act", act);
        AdHttpManager.getInstance(context).postLog(eventJson, null);
    }

    public void loadAd(Activity activity, String adPos, String scene) {

        // The slot id comes from config.content. Orientation 0 maps to vertical and any other
        // value to horizontal, while the reward name and the amount of 3 are fixed here.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(this.config.content)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID(SystemUtil.getImei(activity))
                .setOrientation(config.orientation == 0 ? TTAdConstant.VERTICAL : TTAdConstant.HORIZONTAL)
                .build();

        // The load event is posted before the SDK request, so it is logged even when loading then
        // fails.
        reportEvent(adPos, scene, AdEvent.loadEvent);

        adNative.loadRewardVideoAd(adSlot, new RewardLoadListener(this, activity, adPos, scene));
    }

    /**
     * Reads owner.ad when it is constructed, so run() shows the ad that was present at post time
     * even if owner.ad changes before then.
     */
    private static class ShowVideoTask implements Runnable {

        private final RewardLoadListener loadListener;
        private final TTRewardVideoAd ad;

        ShowVideoTask(RewardLoadListener loadListener) {
            this.loadListener = loadListener;
            this.ad = loadListener.owner.ad;
        }

        @Override
        public void run() {
            ad.showRewardVideoAd(loadListener.activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Once owner.ad is cleared, a later onRewardVideoCached without a new load finds no ad
            // and reports an error instead of replaying.
            loadListener.owner.ad = null;
        }
    }

    private static class DownloadListener implements TTAppDownloadListener {

        private final RewardLoadListener loadListener;

        DownloadListener(RewardLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        @Override
        public void onIdle() {
            loadListener.owner.downloading = false;
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (!loadListener.owner.downloading) {
                loadListener.owner.downloading = true;
                SystemUtil.showToast("下载中，点击下载区域暂停", loadListener.owner.context);
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            // Paused, failed, finished and installed states only show a toast and leave the
            // downloading flag unchanged.
            SystemUtil.showToast("下载暂停，点击下载区域继续", loadListener.owner.context);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            SystemUtil.showToast("下载失败，点击下载区域重新下载", loadListener.owner.context);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            SystemUtil.showToast("下载完成，点击下载区域重新下载", loadListener.owner.context);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            SystemUtil.showToast("安装完成，点击下载区域打开", loadListener.owner.context);
        }
    }

    /**
     * Forwards each playback event to the wrapper's current caller listener when one is set, and
     * shows a toast.
     */
    private static class RewardAdListener implements TTRewardVideoAd.RewardAdInteractionListener {

        private final RewardLoadListener loadListener;

        RewardAdListener(RewardLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        @Override
        public void onAdShow() {
            if (loadListener.owner.listener != null) {
                loadListener.owner.listener.onAdShow(loadListener.owner.config.platformName, loadListener.owner.config.content);
            }
            SystemUtil.showToast("rewardVideoAd show", loadListener.owner.context);
            loadListener.owner.reportEvent(loadListener.adPos, loadListener.scene, AdEvent.showEvent);
        }

        @Override
        public void onAdVideoBarClick() {
            if (loadListener.owner.listener != null) {
                loadListener.owner.listener.onAdClick(loadListener.owner.config.platformName, loadListener.owner.config.content);
            }
            SystemUtil.showToast("rewardVideoAd bar click", loadListener.owner.context);
            loadListener.owner.reportEvent(loadListener.adPos, loadListener.scene, AdEvent.clickEvent);
        }

        @Override
        public void onAdClose() {
            // Close is logged before the caller is told, while the show, click and completion
            // callbacks notify the caller first.
            loadListener.owner.reportEvent(loadListener.adPos, loadListener.scene, AdEvent.closeEvent);
            if (loadListener.owner.listener != null) {
                loadListener.owner.listener.onAdClose(loadListener.owner.config.platformName, loadListener.owner.config.content);
            }
            SystemUtil.showToast("rewardVideoAd close", loadListener.owner.context);
        }

        @Override
        public void onVideoComplete() {
            if (loadListener.owner.listener != null) {
                loadListener.owner.listener.onVideoComplete(loadListener.owner.config.platformName, loadListener.owner.config.content);
            }
            // Completion is logged as a play event.
            loadListener.owner.reportEvent(loadListener.adPos, loadListener.scene, AdEvent.playEvent);
            SystemUtil.showToast("rewardVideoAd complete", loadListener.owner.context);
        }

        @Override
        public void onVideoError() {
            if (loadListener.owner.listener != null) {
                loadListener.owner.listener.onVideoError(loadListener.owner.config.platformName, loadListener.owner.config.content);
            }
            // Video errors are forwarded and toasted but never logged.
            SystemUtil.showToast("rewardVideoAd error", loadListener.owner.context);
        }

        /**
         * The rewardVerify flag, amount and name appear only in the toast; the caller's
         * onRewardVerify runs even when rewardVerify is false.
         */
        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            if (loadListener.owner.listener != null) {
                loadListener.owner.listener.onRewardVerify(loadListener.owner.config.platformName, loadListener.owner.config.content);
            }

            SystemUtil.showToast("verify:" + rewardVerify + " amount:" + rewardAmount +
                    " name:" + rewardName, loadListener.owner.context);
        }

        @Override
        public void onSkippedVideo() {
            // Skips are forwarded and toasted but not logged.
            if (loadListener.owner.listener != null) {
                loadListener.owner.listener.onSkippedVideo(loadListener.owner.config.platformName, loadListener.owner.config.content);
            }
            SystemUtil.showToast("rewardVideoAd has onSkippedVideo", loadListener.owner.context);
        }
    }

    /**
     * Carries the activity, position and scene of one loadAd call, so the nested listeners log
     * events and show the ad against that call.
     */
    private static class RewardLoadListener implements TTAdNative.RewardVideoAdListener {

        private final CsjRewardVideo owner;
        private final Activity activity;
        private final String adPos;
        private final String scene;

        RewardLoadListener(CsjRewardVideo owner, Activity activity, String adPos, String scene) {
            this.owner = owner;
            this.activity = activity;
            this.adPos = adPos;
            this.scene = scene;
        }

        @Override
        public void onError(int code, String message) {
            // The raw SDK message is toasted, and the caller gets csjCode with the code and
            // message combined; for example, code 5 with message x becomes "code:5 message:x".
            SystemUtil.showToast(message, owner.context);
            if (owner.listener != null) {
                owner.listener.onError(owner.config.platformName, owner.config.content, PlatformCode.csjCode, "code:" + code + " message:" + message);
            }
        }

        @Override
        public void onRewardVideoCached() {
            if(owner.listener != null)
            {
                owner.listener.onRewardVideoCached(owner.config.platformName, owner.config.content);
            }
            SystemUtil.showToast("rewardVideoAd video cached", owner.context);
            // Depends on onRewardVideoAdLoad having stored the ad first; if caching is reported
            // while no ad is stored, the caller gets an error instead.
            if (owner.ad != null) {
                if (FxAdManager.getInstance().getShowLog()) {
                    Log.e("fxadvsdk", "CSJ_showVideo");
                }
                // Posting to the activity's main looper makes the show run on the UI thread,
                // whatever thread delivered this callback.
                new Handler(activity.getMainLooper()).post(new ShowVideoTask(this));
            } else {
                if(owner.listener != null)
                {
                    owner.listener.onError(owner.config.platformName, owner.config.content,PlatformCode.csjCode,"未获取到广告");
                }
            }
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            SystemUtil.showToast("rewardVideoAd loaded", owner.context);
            // Stored on the shared owner, so a later load overwrites an ad that has not been shown
            // yet.
            owner.ad = ttRewardVideoAd;

            if (FxAdManager.getInstance().getShowLog()) {
                Log.e("fxadvsdk", "CSJ_loadVideo:" + (owner.ad == null ? "广告获取失败" : "广告获取成功"));
            }
            // Both listeners wrap this load listener, so the events they log carry this load's
            // position and scene.
            owner.ad.setRewardAdInteractionListener(new RewardAdListener(this));
            owner.ad.setDownloadListener(new DownloadListener(this));
        }
    }
}
