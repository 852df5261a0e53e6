/*
 * Serves as the SDK entry point through a lazily created singleton. init stores the context and
 * app credentials, checks for an emulator, starts the OAID library and its async fetch, and
 * triggers the first config download. Other classes read its public fields, notably appSecret in
 * SystemUtil.decryptAes, so init must run before any config is decrypted.
 */
package com.dravidor.fxad;

import android.app.Activity;
import android.content.Context;

import com.dravidor.fxad.CommonUtil.EmulatorChecker;
import com.dravidor.fxad.ConfigManager.AdConfigManager;
import com.dravidor.fxad.OAID.OaidHelper;
import com.dravidor.fxad.OAID.OaidLibrary;
import com.dravidor.fxad.adv.RewardVideoInterface.RewardVideoInterface;
import com.dravidor.fxad.adv.RewardVideoManager;

public class FxAdManager {

    public static FxAdManager Instance;
    public Context mContext;
    public String appid;
    public String appSecret;
    public String softName;
    public String qid;
    public boolean showLog;
    public boolean isSimulator;

    public String provinceName, cityName;

    public void setShowLog(boolean isShow) {
        this.showLog = isShow;
    }

    public boolean getShowLog() {
        return this.showLog;
    }

    public static synchronized FxAdManager getInstance() {
        if (Instance == null) {
            Instance = new FxAdManager();
        }
        return Instance;
    }

    public void init(Context context, String appid, String appSecret, String softName, String qid) {
        mContext = context;
        this.appid = appid;
        this.appSecret = appSecret;
        this.softName = softName;
        this.qid = qid;
        isSimulator = EmulatorChecker.isEmulator(mContext);
        OaidLibrary.initLibrary(context);
        OaidHelper.fetchOaidAsync(mContext);
        // On first use, getInstance already loads and applies any cached config in the
        // AdConfigManager constructor before this fetch starts.
        AdConfigManager.getInstance(context).fetchConfig();
    }

    /**
     * Each call builds a new RewardVideoManager for the activity and ad key, and hands it the
     * request and callback.
     */
    public void showRewardVideo(Activity act, String advKey, String extra, RewardVideoInterface cb) {
        RewardVideoManager v = new RewardVideoManager(act, advKey);
        v.showRewardVideo(advKey, extra, cb);
    }
}
