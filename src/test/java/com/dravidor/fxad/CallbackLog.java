/*
 * A RewardVideoInterface for tests that records the callbacks in the order they arrive, so a whole
 * sequence can be compared with one assertEquals. onError folds its code and message into the call
 * word. For example, code 102 with message m, and with platform and id both null, gives "error 102
 * m null null".
 */
package com.dravidor.fxad;

import com.dravidor.fxad.adv.RewardVideoInterface.RewardVideoInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Prints each callback as one line ("show CSJ 945000001") and keeps the lines in order.
 */
public class CallbackLog implements RewardVideoInterface {

    /**
     * Public so that tests compare it directly. Nothing is ever removed, so one log spans every
     * play within a test.
     */
    public final List<String> calls = new ArrayList<>();

    private void add(String call, String platformName, String mediaId) {
        // Concatenation writes a null as "null", which is why errors that have no platform or slot
        // end in "null null".
        String line = call + " " + platformName + " " + mediaId;
        calls.add(line);
        System.out.println(line);
    }

    @Override
    public void onRewardVerify(String platformName, String mediaId) {
        add("reward", platformName, mediaId);
    }

    @Override
    public void onAdClick(String platformName, String mediaId) {
        add("click", platformName, mediaId);
    }

    @Override
    public void onAdShow(String platformName, String mediaId) {
        add("show", platformName, mediaId);
    }

    @Override
    public void onAdClose(String platformName, String mediaId) {
        add("close", platformName, mediaId);
    }

    @Override
    public void onRewardVideoCached(String platformName, String mediaId) {
        add("cached", platformName, mediaId);
    }

    @Override
    public void onError(String platformName, String mediaId, int errorCode, String message) {
        // onError(null, null, 103, "x") is recorded as "error 103 x null null".
        add("error " + errorCode + " " + message, platformName, mediaId);
    }

    @Override
    public void onVideoComplete(String platformName, String mediaId) {
        add("complete", platformName, mediaId);
    }

    @Override
    public void onSkippedVideo(String platformName, String mediaId) {
        add("skipped", platformName, mediaId);
    }

    @Override
    public void onVideoError(String platformName, String mediaId) {
        add("videoError", platformName, mediaId);
    }
}
