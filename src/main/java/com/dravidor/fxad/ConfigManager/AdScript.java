/*
 * Describes one weighted ad entry of a strategy, including the weight range that
 * AdStrategy.pickScript matches against. It records shows and clicks as counters in the
 * advConfigData preferences.
 */
package com.dravidor.fxad.ConfigManager;

import android.content.Context;
import android.content.SharedPreferences;

public class AdScript {

    /**
     * rangeStart and rangeEnd are the inclusive bounds of this script's slice of 1 to totalWeight,
     * set by parseStrategies.
     */
    public int rangeStart;

    public int rangeEnd;

    public int chance;
    public String content;
    public int strategyId;
    public String platformName;
    public int orientation = 0;
    public int volumeOn = 1;
    public String packageName;

    public String adKey;


    public void recordClick(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("advConfigData", Context.MODE_PRIVATE);
        // The key combines strategyId and adKey, matching the key AdStrategy.isLimitReached reads.
        // The count is read, incremented and committed without locking.
        String keyClick = String.format("advConfigClickCount_%d_%s", this.strategyId, this.adKey);
        int curClick = preferences.getInt(keyClick, 0) + 1;
        preferences.edit().putInt(keyClick, curClick).commit();
    }

    public void recordShow(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("advConfigData", Context.MODE_PRIVATE);
        String keyLoad = String.format("advConfigShowCount_%d_%s", this.strategyId, this.adKey);
        int curLoad = preferences.getInt(keyLoad, 0) + 1;
        preferences.edit().putInt(keyLoad, curLoad).commit();
    }
}
