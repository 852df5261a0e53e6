/*
 * Keeps the ad configuration. The constructor restores the last saved config from shared
 * preferences, and fetchConfig downloads a fresh encrypted one, decrypts it through
 * SystemUtil.decryptAes, stores it, parses it and starts the three platform modules. Parsed data
 * lives in two shared maps, strategyGroups keyed by ad key and platformMap keyed by platform name.
 * parseConfig fills them by put, so entries from an older config stay unless overwritten. Rejected
 * or failed fetches go to scheduleRefresh, which retries through a one-shot timer task calling
 * fetchConfig again; a status of 0 cancels any pending retry.
 */
package com.dravidor.fxad.ConfigManager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dravidor.fxad.CommonUtil.SystemUtil;
import com.dravidor.fxad.adv.csj.CsjSdk;
import com.dravidor.fxad.adv.gdt.GdtInit;
import com.dravidor.fxad.adv.ks.KsInit;
import com.dravidor.fxad.httpManager.AdHttpManager;
import com.dravidor.fxad.httpManager.ResultCallback;

import retrofit2.Response;

public class AdConfigManager {

    public Map<String, AdStrategyGroup> strategyGroups;
    public Map<String, AdPlatform> platformMap;

    public Timer refreshTimer;
    public TimerTask refreshTask;
    /**
     * Counts timer-driven retries. Nothing here resets it, so once it exceeds 2 every later retry
     * waits an hour.
     */
    public int retryCount;

    public static AdConfigManager instance;
    public Context context;

    /**
     * Creates the instance on the first call with that call's context; later calls ignore their
     * context argument.
     */
    public static synchronized AdConfigManager getInstance(Context context) {
        if (null == instance) {
            instance = new AdConfigManager(context);
        }
        return instance;
    }

    /**
     * Cancels the old timer first and builds a new Timer and TimerTask, because cancelled ones
     * cannot be scheduled again. The delay is 1 second while retryCount is 0 to 2 and 1 hour once
     * it is 3 or more. For example, after three timer runs have failed, the fourth retry waits an
     * hour. The task runs on the Timer's thread, so fetchConfig is started from there.
     */
    public final void scheduleRefresh() {
        cancelRefresh();
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        if (refreshTask == null) {
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    retryCount++;
                    fetchConfig(); // 重新拉取广告信息
                }
            };
        }
        if (refreshTimer != null && refreshTask != null) {
            long delay = (retryCount > 2) ? 60 * 60 * 1000 : 1000;
            refreshTimer.schedule(refreshTask, delay);
        }
    }

    /**
     * Does nothing when nothing is scheduled. Nulling the fields makes scheduleRefresh build fresh
     * ones.
     */
    public final void cancelRefresh() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    public AdConfigManager(Context context) {
        instance = this; // initAdModules below calls getInstance again
        this.context = context;
        strategyGroups = new HashMap<>();
        platformMap = new HashMap<>();
        // 从缓存中加载上一次的配置
        SharedPreferences preferences = context.getSharedPreferences("fxadv_getAdvConfig", Context.MODE_PRIVATE);
        String advConfigData = preferences.getString("advConfigdata", "");
        // A missing or empty cache skips parsing and module start-up, leaving both maps empty
        // until a fetch succeeds. Cached text that is not valid JSON is ignored the same way.
        if (advConfigData != null && advConfigData.length() > 0) {
            JSONObject config = null;
            try {
                config = new JSONObject(advConfigData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (config != null) {
                parseConfig(config);
                initAdModules();
            }
        }
    }

    /**
     * Turns one ad key's JSON array of strategies into AdStrategy objects in array order. Returns
     * null when the array is null or empty. Entries that are not objects, are empty, or lack a
     * non-empty script array are skipped.
     */
    public ArrayList<AdStrategy> parseStrategies(JSONArray dataArray, String key) {
        ArrayList<AdStrategy> resultArray = null;

        if (dataArray != null && dataArray.length() > 0) {
            resultArray = new ArrayList<AdStrategy>();
            for (int i = 0; i < dataArray.length(); ++i) {
                JSONObject strategyDict = dataArray.optJSONObject(i);
                if (strategyDict == null || strategyDict.length() == 0) {
                    continue;
                }
                AdStrategy curStrategy = new AdStrategy();
                curStrategy.dayClickLimit = strategyDict.optInt("day_uv_click");
                curStrategy.dayLoadLimit = strategyDict.optInt("day_uv_load");
                int priority = strategyDict.optInt("priority");
                curStrategy.strategyId = strategyDict.optInt("strategy_id");
                curStrategy.adKey = key;

                JSONArray scriptArray = strategyDict.optJSONArray("script");
                if (scriptArray == null || scriptArray.length() == 0) {
                    continue;
                }
                // The running total spans every inner script group of the strategy, so each
                // script's weight range continues where the previous one ended. With chances 30
                // and 70, the first script covers 1 to 30, the second 31 to 100, and totalWeight
                // becomes 100.
                int preValue = 0;
                for (int m = 0; m < scriptArray.length(); ++m) {
                    JSONArray scriptGroup = scriptArray.optJSONArray(m);
                    if (scriptGroup == null || scriptGroup.length() <= 0) {
                        continue;
                    }
                    for (int n = 0; n < scriptGroup.length(); ++n) {
                        AdScript adScript = new AdScript();
                        JSONObject scriptDict = scriptGroup.optJSONObject(n);
                        adScript.chance = scriptDict.optInt("chance");
                        int materielId = scriptDict.optInt("materiel_id");
                        adScript.strategyId = scriptDict.optInt("strategy_id");
                        int platformId = scriptDict.optInt("platform_id");
                        int type = scriptDict.optInt("type");
                        adScript.content = scriptDict.optString("content");
                        adScript.platformName = scriptDict.optString("platform_name");
                        adScript.rangeStart = preValue + 1;
                        // A chance of 0 gives an empty range, with end below start, so that script
                        // never matches a drawn key.
                        adScript.rangeEnd = preValue + adScript.chance;
                        preValue = adScript.rangeEnd;
                        adScript.adKey = key;
                        //params为各个广告平台的配置项，包括id，key，name等
                        JSONObject params = scriptDict.optJSONObject("params");
                        // volumeOn and orientation keep their AdScript defaults of 1 and 0 unless
                        // params contain volumeon or orientation.
                        if (params != null) {
                            double spadvshowRate = 0;
                            if (params.has("spadvshow_rate")) {
                                spadvshowRate = params.optDouble("spadvshow_rate");
                            }
                            int loadadCount = 0;
                            if (params.has("loadad_count")) {
                                loadadCount = params.optInt("loadad_count");
                            }
                            if (params.has("volumeon")) {
                                adScript.volumeOn = params.optInt("volumeon");
                            }
                            if (params.has("orientation")) {
                                adScript.orientation = params.optInt("orientation");
                            }
                            int downAppConfirm = 0;
                            if (params.has("downappconfirm")) {
                                downAppConfirm = params.optInt("downappconfirm");
                            }
                            int autoPlayMuted = 0;
                            if (params.has("autoplaymuted")) {
                                autoPlayMuted = params.optInt("autoplaymuted");
                            }
                            int autoPlay = 0;
                            if (params.has("auto_play")) {
                                autoPlay = params.optInt("auto_play");
                            }
                            String appid = params.optString("app_id");
                            String appkey = params.optString("app_key");
                            String appname = params.optString("app_name");
                            int coin = params.optInt("coin");
                            String downloadUrl = params.optString("download_url");

                            String title = params.optString("title");

                            String logo = params.optString("logo");
                            adScript.packageName = params.optString("package_name");
                            String subTitle = params.optString("subtitle");
                            String slogan = params.optString("slogen");

                            int duration = params.optInt("duration");
                            String video = params.optString("video");
                        }

                        curStrategy.scripts.add(adScript);
                    }
                }
                // The sum of all chances is the upper bound pickScript draws from. A strategy
                // whose script groups were all empty is still added, with no scripts.
                curStrategy.totalWeight = preValue;
                resultArray.add(curStrategy);
            }

        }
        return resultArray;
    }

    /**
     * Fills the two maps from a decrypted config. ad_list maps each ad key to a strategy array,
     * and platforms lists each platform's app key. Entries are put into the existing maps rather
     * than new ones, so this adds to and overwrites earlier results; both the constructor and a
     * successful fetch call it.
     */
    public void parseConfig(JSONObject dictConfig) {
        JSONObject ad_list = dictConfig.optJSONObject("ad_list");
        if (ad_list != null) {
            Iterator<String> it = ad_list.keys();
            while (it.hasNext()) {
                String key = it.next();
                JSONArray strategiesArray = ad_list.optJSONArray(key);
                AdStrategyGroup group = new AdStrategyGroup();
                // Sets strategies to null when the key's array is missing or empty, replacing the
                // list made by the AdStrategyGroup constructor; pickAvailableStrategy treats null
                // as having no strategy.
                group.strategies = parseStrategies(strategiesArray, key);

                //  AdStrategyGroup 是AdStrategy的数组

                //  AdStrategy 是AdScript的数组
                this.strategyGroups.put(key, group);
            }
        }

        // 解析不同平台的appKey
        JSONArray platforms = dictConfig.optJSONArray("platforms");

        if (platforms != null && platforms.length() > 0) {
            for (int i = 0; i < platforms.length(); ++i) {
                JSONObject obj = platforms.optJSONObject(i);
                if (obj != null) {
                    AdPlatform item = new AdPlatform();
                    item.appKey = obj.optString("app_key");
                    int platformId = obj.optInt("platform_id");
                    String secret = obj.optString("app_secret");
                    JSONObject params = obj.optJSONObject("params");
                    item.platformName = obj.optString("platform_name");
                    // Keyed by platform_name, so of two entries with the same name only the last
                    // remains. An entry without a name is stored under the empty string that
                    // optString returns.
                    this.platformMap.put(item.platformName, item);
                }
            }
        }
    }

    /**
     * Requests the config asynchronously through AdHttpManager and handles the result in the
     * callback. A blank decrypted body, unparsable or empty JSON, a non-zero status or a transport
     * failure all lead to scheduleRefresh. Status 0 cancels pending retries and sets today's flag;
     * when data is present, it is saved, parsed and applied.
     */
    public void fetchConfig() {
        SharedPreferences preferences = context.getSharedPreferences("fxadv_getAdvConfig", Context.MODE_PRIVATE);
        // Combines today's yyyyMMdd number and the app version code, so a different flag key is
        // written each day and for each version.
        String cacheKey = String.format("fxadv_loadAdvConfig_%d_%d", SystemUtil.getTodayDate(), SystemUtil.getVersionCode(context));

        AdHttpManager.getInstance(context).fetchAdConfig(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                String result = ((Response<String>) response).body();

                String realResult = "";
                // Any exception from decryption, including one caused by a null body, is caught
                // here. It leaves realResult empty, which leads to a retry below.
                try {
                    realResult = SystemUtil.decryptAes(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (realResult == null || realResult.length() == 0) {
                    scheduleRefresh();
                    return;
                }

                JSONObject config = null;
                try {
                    config = new JSONObject(realResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (config == null || config.length() == 0) {
                    scheduleRefresh();
                    return;
                }
                int status = config.optInt("status");
                if (status == 0) {
                    // Stops the retry loop but leaves retryCount unchanged.
                    cancelRefresh();
                    // 将今天的标志位置1
                    preferences.edit().putInt(cacheKey, 1).commit();
                    // 获取数据部分
                    JSONObject data = config.optJSONObject("data");
                    if (data != null) {
                        // 保存缓存
                        preferences.edit().putString("advConfigdata", data.toString()).commit();
                        // 解析并生效
                        parseConfig(data);        // data解析出AdStrategyGroup及appKey广告信息
                        // 初始化各广告模块
                        initAdModules();
                    }
                } else {
                    // 其它错误情况，稍后重新拉取
                    scheduleRefresh();
                }
            }

            @Override
            public void onFailure(Object response) {
                scheduleRefresh();
            }
        });
    }

    /**
     * Starts the three platform modules with the stored context. It runs after every successful
     * parse, from the cache in the constructor and after each successful fetch, so the modules can
     * be started more than once.
     */
    public void initAdModules() {

        CsjSdk.start(context);
        GdtInit.initialize(context);
        KsInit.initialize(context);
    }
}
