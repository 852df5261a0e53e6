/*
 * Shared setup for the Robolectric tests. It keeps one AdServer per JVM, and reset points
 * AdHttpManager at it and clears every static the library holds, so each test starts from scratch.
 * waitFor polls a condition and fails the test if it never holds.
 */
package com.dravidor.fxad;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dravidor.fxad.CommonUtil.CommonFlags;
import com.dravidor.fxad.ConfigManager.AdConfigManager;
import com.dravidor.fxad.OAID.OaidHelper;
import com.dravidor.fxad.adv.csj.CsjRewardVideo;
import com.dravidor.fxad.adv.csj.CsjSdk;
import com.dravidor.fxad.adv.gdt.GdtInit;
import com.dravidor.fxad.adv.gdt.GdtRewardVideo;
import com.dravidor.fxad.adv.ks.KsInit;
import com.dravidor.fxad.adv.ks.KsRewardVideo;
import com.dravidor.fxad.httpManager.AdHttpManager;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * The ad server stand-in on a free loopback port, and a freshly started library for each test.
 */
public class TestApp {

    public static final String APPID = "fx_demo";
    public static final String SECRET = "fxdemo2026secret";

    public static AdServer server;

    public static void reset(Context context) throws IOException {
        if (server == null) {
            // Port 0 lets the system choose a free port, which is read back through port(). The
            // server is made once and kept across tests, so only its events list is cleared.
            server = new AdServer(AdServer.DATA_FILE, 0);
        }
        server.events.clear();
        // Set before AdHttpManager.instance is cleared, so the next getInstance builds its service
        // against this port.
        AdHttpManager.baseUrl = "http://127.0.0.1:" + server.port() + "/";
        AdHttpManager.instance = null;
        FxAdManager.Instance = null;
        CsjSdk.initialized = false;
        GdtInit.initialized = false;
        KsInit.initialized = false;
        CsjRewardVideo.instance = null;
        GdtRewardVideo.instance = null;
        KsRewardVideo.instance = null;
        OaidHelper.oidStr = null;
        OaidHelper.instance = null;
        CommonFlags.debugMode = false;
        // Made at once with this test's context, so that an answer still on its way from the last test finds it.
        AdConfigManager.instance = null;
        AdConfigManager.getInstance(context);
    }

    /**
     * Polls every 50 ms for up to 100 tries, about 5 s. The final assertTrue checks once more, so
     * a condition that turns true just after the last try still passes.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
