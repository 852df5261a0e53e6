/*
 * Robolectric tests that play rewarded videos end to end through the CSJ, GDT and KS SDK classes
 * and AdServer. setUp starts the library fresh and waits for KS to be initialized before any test
 * shows an ad. play calls showRewardVideo and then idles the main looper so the queued callbacks
 * run. Each play is checked three ways: the CallbackLog sequence, the events posted to /adv/log,
 * and the per-strategy show counter kept in the advConfigData preferences.
 */
package com.dravidor.fxad;

import static android.os.Looper.getMainLooper;
import static com.dravidor.fxad.TestApp.APPID;
import static com.dravidor.fxad.TestApp.SECRET;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.dravidor.fxad.CommonUtil.CommonFlags;
import com.dravidor.fxad.ConfigManager.AdConfigManager;
import com.dravidor.fxad.adv.ks.KsInit;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    private Activity activity;
    private final CallbackLog log = new CallbackLog();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestApp.reset(activity);
        FxAdManager.getInstance().init(activity, APPID, SECRET, "demo", "q1");
        // Every test shows an ad straight away, so setUp waits for KsInit.initialized; if it is
        // still false after about 5 s, waitFor fails the test here.
        TestApp.waitFor(() -> KsInit.initialized);
    }

    private void play(String adPos) {
        FxAdManager.getInstance().showRewardVideo(activity, adPos, "scene1", log);
        // Work the library posts to the paused main looper would not run before the assertions
        // without this idle.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * For example, strategy 11 at csj_video reads the key advConfigShowCount_11_csj_video, and
     * gives 0 when the key is absent.
     */
    private int showCount(int strategyId, String adPos) {
        return activity.getSharedPreferences("advConfigData", Context.MODE_PRIVATE)
                .getInt(String.format("advConfigShowCount_%d_%s", strategyId, adPos), 0);
    }

    /**
     * Only events whose advPos matches count, so posts for other positions are not counted.
     */
    private List<JsonObject> eventsOf(String adPos) {
        return TestApp.server.events.stream()
                .filter(event -> event.get("advPos").getAsString().equals(adPos))
                .collect(Collectors.toList());
    }

    /**
     * calls are the expected callback words in order. Each becomes a line such as "show CSJ
     * 945000001", the same format CallbackLog writes.
     */
    private void assertPlayed(String adPos, int strategyId, String platform, String slot, String... calls) throws Exception {
        play(adPos);

        List<String> expected = new ArrayList<>();
        for (String call : calls) {
            expected.add(call + " " + platform + " " + slot);
        }
        assertEquals(expected, log.calls);

        // The log posts are asynchronous, so the test waits until all four (load, show, play,
        // close) have reached AdServer.
        TestApp.waitFor(() -> eventsOf(adPos).size() == 4);
        List<String> acts = new ArrayList<>();
        for (JsonObject event : eventsOf(adPos)) {
            assertEquals(platform, event.get("origin").getAsString());
            assertEquals("scene1", event.get("scene").getAsString());
            assertEquals("video", event.get("type").getAsString());
            assertEquals(APPID, event.get("appid").getAsString());
            assertEquals("q1", event.get("qid").getAsString());
            acts.add(event.get("act").getAsString());
        }
        // Sorted because the four posts may arrive in any order.
        Collections.sort(acts);
        assertEquals(Arrays.asList("close", "load", "play", "show"), acts);
        // One play must raise that strategy's show count at this position by exactly one.
        assertEquals(1, showCount(strategyId, adPos));
    }

    @Test
    public void csjPlaysAndLogs() throws Exception {
        assertPlayed("csj_video", 11, "CSJ", "945000001", "cached", "show", "complete", "reward", "close");
    }

    @Test
    public void gdtPlaysAndLogs() throws Exception {
        assertPlayed("gdt_video", 21, "GDT", "5000000021", "cached", "show", "complete", "reward", "close");
    }

    @Test
    public void ksPlaysAndLogs() throws Exception {
        // KS is expected to report no "cached" line, unlike CSJ and GDT.
        assertPlayed("ks_video", 31, "KS", "90010031", "show", "complete", "reward", "close");
    }

    @Test
    public void twoQuickShowsBeforeTheFirstRunsDoNotCrash() {
        // Each round calls showRewardVideo once and then play calls it again, so two shows are
        // queued before the looper runs either. The test expects two CSJ closes but only one KS
        // close.
        for (String adPos : Arrays.asList("csj_video", "ks_video")) {
            FxAdManager.getInstance().showRewardVideo(activity, adPos, "scene1", log);
            play(adPos);
        }
        assertEquals(2, Collections.frequency(log.calls, "close CSJ 945000001"));
        assertEquals(1, Collections.frequency(log.calls, "close KS 90010031"));
    }

    @Test
    public void cappedStrategiesAreSkippedUntilNoneIsLeft() {
        // A click on the first strategy reaches its day_uv_click, so the second one serves.
        AdConfigManager.getInstance(activity).strategyGroups.get("mix_video").strategies.get(0).scripts.get(0).recordClick(activity);
        play("mix_video");
        assertEquals("close GDT 5000000042", log.calls.get(log.calls.size() - 1));
        assertEquals(1, showCount(42, "mix_video"));

        // That show reaches the second one's day_uv_load.
        play("mix_video");
        // With both strategies capped, no plan is found: error 102, with platform and slot both
        // null.
        assertEquals("error 102 投放计划获取失败 null null", log.calls.get(log.calls.size() - 1));
    }

    @Test
    public void errorsReachTheCallback() {
        // An unknown position gives 102. xw_video is in the config (AdConfigTest lists it), but
        // its platform is not supported, which gives 103.
        play("no_such_position");
        play("xw_video");
        assertEquals(Arrays.asList("error 102 投放计划获取失败 null null", "error 103 当前广告类型或渠道不支持 null null"), log.calls);
    }

    @Test
    public void toastsOnlyInDebugMode() {
        play("csj_video");
        // debugMode is false after reset, so no toast may appear; after it is switched on, the
        // close toast must show.
        assertEquals(0, ShadowToast.shownToastCount());

        CommonFlags.debugMode = true;
        play("csj_video");
        assertEquals("rewardVideoAd close", ShadowToast.getTextOfLatestToast());
    }
}
