/*
 * Chooses an ad network for one ad position and starts a rewarded video on it. The constructor
 * caches that position's strategy group from AdConfigManager. showRewardVideo narrows the group to
 * an available strategy and then to a script, and dispatches on the script's platform name to the
 * CSJ, GDT or KS wrapper. If the plan, strategy or script is missing, it reports onError to the
 * caller and asks AdConfigManager to fetch config again.
 */
package com.dravidor.fxad.adv;

import android.app.Activity;

import com.dravidor.fxad.CommonUtil.CommonFlags.PlatformCode;
import com.dravidor.fxad.ConfigManager.AdConfigManager;
import com.dravidor.fxad.ConfigManager.AdScript;
import com.dravidor.fxad.ConfigManager.AdStrategy;
import com.dravidor.fxad.ConfigManager.AdStrategyGroup;
import com.dravidor.fxad.adv.RewardVideoInterface.RewardVideoInterface;
import com.dravidor.fxad.adv.csj.CsjRewardVideo;
import com.dravidor.fxad.adv.gdt.GdtRewardVideo;
import com.dravidor.fxad.adv.ks.KsRewardVideo;

public class RewardVideoManager
{
    static {
        String[] defaultOrder = new String[]{
                "GDT",
                "CSJ",
                "TZ",
                "SOUGO",
                "KS",
                "XW",
                "LETO",
                "XMNOVEL",
                "STR"
        };
    }
    // 当前的投放计划
    public AdStrategyGroup plan;
    public Activity activity;
    public String adPosition;

    public RewardVideoManager(Activity activity, String adPos){
        this.activity = activity;
        adPosition = adPos;
        loadPlan();
    }

    //获取当前广告位的投放计划
    public final void loadPlan(){
        // Null when the config has no group for adPosition; showRewardVideo never reloads it, so
        // after a fetchConfig the plan stays as it was until loadPlan runs again.
        plan = AdConfigManager.getInstance(activity).strategyGroups.get(adPosition);
    }


    /**
     * The adPos argument is only passed on to the wrapper's loadAd; the plan itself was chosen by
     * the constructor's adPosition, so the two can differ.
     */
    public void showRewardVideo(String adPos, String scene, RewardVideoInterface rewardVideoInterface) {
        AdConfigManager adConfigManager = AdConfigManager.getInstance(activity);
        // Each early exit below reports onError with a null platform and media id, calls
        // fetchConfig, and returns without loading anything.
        if (plan == null) {
                rewardVideoInterface.onError(null,null, PlatformCode.gdtCode,"投放计划获取失败");
                adConfigManager.fetchConfig();
            return;
        }
        AdStrategy strategy = plan.pickAvailableStrategy(activity);
        if (strategy == null){
                rewardVideoInterface.onError(null, null, PlatformCode.gdtCode, "投放计划获取失败");

            adConfigManager.fetchConfig();
            return;
        }
        AdScript adScript = strategy.pickScript();
        if (adScript == null){
            rewardVideoInterface.onError(null, null, PlatformCode.gdtCode, "广告物料获取失败");

            adConfigManager.fetchConfig();
            return;
        }
        // Each wrapper is a shared singleton, so this replaces its script and listener on every
        // call. scene reaches the wrapper's third parameter; the slot id itself comes from
        // adScript.content.
        switch (adScript.platformName)
        {    case "CSJ":
            CsjRewardVideo  csjRewardVideo = CsjRewardVideo.getInstance(activity,adScript);
            csjRewardVideo.setListener(rewardVideoInterface);
            csjRewardVideo.loadAd(activity, adPos,scene);
            break;
            case "GDT":
                GdtRewardVideo gdtRewardVideo = GdtRewardVideo.getInstance(activity, adScript);
                gdtRewardVideo.setListener(rewardVideoInterface);
                gdtRewardVideo.loadAd(activity, adPos, scene);
                break;
            case "KS":
                KsRewardVideo ksRewardVideo = KsRewardVideo.getInstance(activity,adScript);
                ksRewardVideo.setListener(rewardVideoInterface);
                ksRewardVideo.loadAd(activity,adPos,scene);
                break;
            // Any other platform name ends with an onError and no load.
            default:
                rewardVideoInterface.onError(null,null,PlatformCode.ksCode,"当前广告类型或渠道不支持");
                break;
        }
    }

}
