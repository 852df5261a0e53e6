/*
 * Robolectric tests of the configuration path. FxAdManager.init fetches the encrypted config from
 * AdServer, AdConfigManager applies it and caches it in preferences, and the CSJ, GDT and KS SDKs
 * start from it. Further tests cover the OAID and IMEI values that go into every request. Each
 * test begins with TestApp.reset, which points AdHttpManager at AdServer and clears the library's
 * singletons and flags, so no state from an earlier test is seen.
 */
package com.dravidor.fxad;

import static com.dravidor.fxad.TestApp.APPID;
import static com.dravidor.fxad.TestApp.SECRET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.dravidor.fxad.CommonUtil.SystemUtil;
import com.dravidor.fxad.ConfigManager.AdConfigManager;
import com.dravidor.fxad.ConfigManager.AdStrategy;
import com.dravidor.fxad.OAID.OaidHelper;
import com.dravidor.fxad.OAID.OaidLibrary;
import com.dravidor.fxad.adv.csj.CsjSdk;
import com.dravidor.fxad.adv.gdt.GdtInit;
import com.dravidor.fxad.adv.ks.KsInit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestApp.reset(context);
    }

    /**
     * Reads the raw config text AdConfigManager stored. An empty string means nothing was cached.
     */
    private String cachedConfig() {
        return context.getSharedPreferences("fxadv_getAdvConfig", Context.MODE_PRIVATE).getString("advConfigdata", "");
    }

    /**
     * TestApp.reset sets all three flags to false, so true here means this test's config started
     * every SDK.
     */
    private static boolean sdksStarted() {
        return CsjSdk.initialized && GdtInit.initialized && KsInit.initialized;
    }

    /**
     * The expected values are the fx_demo entry of the apps.json that AdServer serves. The first
     * mix_video strategy must carry 3 scripts with totalWeight 100 and day limits of 1 load and 1
     * click.
     */
    private static void assertAllApplied(AdConfigManager manager) {
        assertEquals(new HashSet<>(Arrays.asList("csj_video", "gdt_video", "ks_video", "mix_video", "xw_video")),
                manager.strategyGroups.keySet());
        assertEquals("5100001", manager.platformMap.get("CSJ").appKey);
        assertEquals("1100000002", manager.platformMap.get("GDT").appKey);
        assertEquals("510000003", manager.platformMap.get("KS").appKey);
        AdStrategy capped = manager.strategyGroups.get("mix_video").strategies.get(0);
        assertEquals(1, capped.dayLoadLimit);
        assertEquals(1, capped.dayClickLimit);
        assertEquals(3, capped.scripts.size());
        assertEquals(100, capped.totalWeight);
        assertTrue(sdksStarted());
    }

    @Test
    public void initAppliesCachesAndStartsTheSdks() throws Exception {
        FxAdManager.getInstance().init(context, APPID, SECRET, "demo", "q1");
        // init returns before the answer arrives, so the test polls until the SDKs are started,
        // for at most about 5 s (100 tries of 50 ms).
        TestApp.waitFor(AdConfigTest::sdksStarted);
        assertAllApplied(AdConfigManager.getInstance(context));
        assertTrue(cachedConfig().contains("mix_video"));
    }

    @Test
    public void laterStartRestoresTheCachedConfigWithoutFetching() throws Exception {
        FxAdManager.getInstance().init(context, APPID, SECRET, "demo", "q1");
        TestApp.waitFor(AdConfigTest::sdksStarted);

        // reset drops the singletons but not the app's preferences, and builds a new
        // AdConfigManager. The asserts run straight afterwards with no wait and no init, so the
        // config can only come from what the first init cached.
        TestApp.reset(context);
        assertAllApplied(AdConfigManager.getInstance(context));
    }

    @Test
    public void undecryptableAnswerAppliesNothingAndFetchesAgain() throws Exception {
        // With a wrong secret, the answer does not decrypt into the config. An unknown appid gets
        // AdServer's plain reply with status 1. Both must end as a failed fetch.
        String[][] apps = {{APPID, "wrongsecret12345"}, {"no_such_app", SECRET}};
        for (String[] app : apps) {
            TestApp.reset(context);
            FxAdManager.getInstance().init(context, app[0], app[1], "demo", "q1");
            AdConfigManager manager = AdConfigManager.getInstance(context);
            // retryCount reaching 1 shows that the failed answer has been handled.
            TestApp.waitFor(() -> manager.retryCount >= 1);
            // Later answers wait an hour, so no retry runs on into other tests.
            manager.retryCount = 3;
            manager.cancelRefresh();

            // A bad answer must leave everything empty: no strategy groups, no platforms, no
            // cached text and no SDK started.
            assertTrue(manager.strategyGroups.isEmpty());
            assertTrue(manager.platformMap.isEmpty());
            assertEquals("", cachedConfig());
            assertFalse(sdksStarted());
        }
    }

    @Test
    public void oaidComesFromMemoryThenTheCacheAfterOneFetch() {
        OaidLibrary.initLibrary(context);
        // An empty id on the first call is the expected result; only later calls get the id.
        assertEquals("", OaidHelper.getOaid(context));
        String oaid = OaidHelper.getOaid(context);
        assertFalse(oaid.isEmpty());

        // Clearing the in-memory copy means the id can only come from the cache. Getting the same
        // id back, with oidStr filled again, shows the cached value is read and put back in
        // memory.
        OaidHelper.oidStr = null;
        assertEquals(oaid, OaidHelper.getOaid(context));
        assertEquals(oaid, OaidHelper.oidStr);
    }

    @Test
    public void imeiOnlyWithPhoneStatePermission() {
        // Robolectric's TelephonyManager shadow returns this IMEI, yet the library must answer ""
        // until READ_PHONE_STATE is granted.
        shadowOf(context.getSystemService(TelephonyManager.class)).setImei("867530900000001");
        assertEquals("", SystemUtil.getImei(context));
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("867530900000001", SystemUtil.getImei(context));
    }
}
