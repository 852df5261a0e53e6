/*
 * Represents one strategy for an ad key: its weighted scripts, daily show and click limits, and an
 * optional expiry. AdStrategyGroup uses isLimitReached to skip exhausted strategies. pickScript
 * chooses a script at random, in proportion to the scripts' chances.
 */
package com.dravidor.fxad.ConfigManager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class AdStrategy {
    public int dayClickLimit;
    public int dayLoadLimit;
    public ArrayList<AdScript> scripts;
    public int totalWeight;
    public long expireTime;        // 0 or unixtime seconds
    public String adKey;
    public int strategyId;

    public boolean isLimitReached(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("advConfigData", Context.MODE_PRIVATE);
        String keyLoad = String.format("advConfigShowCount_%d_%s", this.strategyId, this.adKey);
        String keyClick = String.format("advConfigClickCount_%d_%s", this.strategyId, this.adKey);
        int countLoad = preferences.getInt(keyLoad, 0);
        int countClick = preferences.getInt(keyClick, 0);
        // A limit of 0 or less means no limit. expireTime is in seconds, so it is multiplied by
        // 1000 before comparing with milliseconds. The counts are the ones written by
        // AdScript.recordShow and recordClick.
        if ((dayLoadLimit > 0 && countLoad >= dayLoadLimit) || (dayClickLimit > 0 && countClick >= dayClickLimit) || (this.expireTime > 0 && (System.currentTimeMillis() > this.expireTime * 1000))) {
            return true;
        }
        return false;
    }

    public AdScript pickScript() {
        if (this.scripts == null || this.scripts.size() == 0) {
            return null;
        }
        // Draws a key from 1 to totalWeight. With ranges 1–30 and 31–100, a key of 45 selects the
        // second script. If no range matches, the first script is returned.
        int key = 1 + ((int) (Math.random() * Integer.MAX_VALUE)) % this.totalWeight;
        for (int i = 0; i < this.scripts.size(); ++i) {
            AdScript item = this.scripts.get(i);
            if (key >= item.rangeStart && key <= item.rangeEnd) {
                return item;
            }
        }
        return this.scripts.get(0);
    }

    public AdStrategy() {
        this.scripts = new ArrayList<AdScript>();
    }

}
