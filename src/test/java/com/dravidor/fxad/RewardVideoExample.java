/*
 * Drives one rewarded video by hand with the fx_demo credentials against a server at
 * AdHttpManager's default baseUrl, the port AdServer.main uses when given no argument. It waits
 * for the config, shows the ad through a CallbackLog, runs the queued main-thread work, then
 * pauses so the log posts can go out.
 */
package com.dravidor.fxad;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dravidor.fxad.ConfigManager.AdConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: plays an app's part under Robolectric against the ad server stand-in on its default port,
 * and prints each callback of the rewarded video for the ad position given as -Dpos.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FxAdManager.getInstance().init(activity, "fx_demo", "fxdemo2026secret", "FxAd example", "example");
        AdConfigManager config = AdConfigManager.getInstance(activity);
        // Gives up after 50 × 100 ms = 5 s without failing. showRewardVideo then still runs with
        // whatever config is present.
        for (int i = 0; i < 50 && config.platformMap.isEmpty(); i++) {
            Thread.sleep(100);
        }
        FxAdManager.getInstance().showRewardVideo(activity, System.getProperty("pos", "csj_video"), "example", new CallbackLog());
        // Robolectric's main looper runs posted work only when it is idled, so without this
        // nothing that showRewardVideo posted would run.
        shadowOf(getMainLooper()).idle();
        Thread.sleep(1000); // lets the events reach the ad server
    }
}
