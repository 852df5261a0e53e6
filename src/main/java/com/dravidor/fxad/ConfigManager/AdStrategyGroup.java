/*
 * Holds the ordered strategies of one ad key. It returns the first strategy whose limits and
 * expiry are not yet reached, so earlier strategies take precedence until they are exhausted.
 */
package com.dravidor.fxad.ConfigManager;

import android.content.Context;

import java.util.ArrayList;

public class AdStrategyGroup {
    public ArrayList<AdStrategy> strategies;

    public AdStrategyGroup() {
        strategies = new ArrayList<AdStrategy>();
    }

    /**
     * Returns null when the list is null or empty, or when every strategy has reached a limit.
     */
    public AdStrategy pickAvailableStrategy(Context context) {

        if (this.strategies == null || this.strategies.size() == 0) {
            return null;
        }

        for (int i = 0; i < this.strategies.size(); ++i) {

            AdStrategy curStrategy = this.strategies.get(i);
            //当前策略在观看达到上限，跳过
            if (curStrategy.isLimitReached(context)) {
                continue;
            }

            return curStrategy;
        }
        return null;
    }

}
