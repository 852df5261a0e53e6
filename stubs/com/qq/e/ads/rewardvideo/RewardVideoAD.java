// Stand-in for the GDT ad SDK, which no package registry serves: it lets the library run without the real SDK.
// A load answers at once (loaded and cached, or onError before init or without a position id) and expires
// some minutes later on the SystemClock.elapsedRealtime clock. Showing plays the whole video at once.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    private static final long LIFETIME_MS = 30 * 60 * 1000;

    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    /**
     * Context and volumeOn are ignored here, while the GDT SDK uses volumeOn to start the video
     * with sound on or off.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        if (!GDTADManager.getInstance().isInitialized()) {
            listener.onError(new AdError(-1, "sdk not initialized"));
        } else if (posId == null || posId.isEmpty()) {
            listener.onError(new AdError(-2, "empty position id"));
        } else {
            expireTimestamp = SystemClock.elapsedRealtime() + LIFETIME_MS;
            shown = false;
            listener.onADLoad();
            listener.onVideoCached();
        }
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        shown = true;
        listener.onADShow();
        listener.onADExpose();
        listener.onVideoComplete();
        listener.onReward();
        listener.onADClose();
    }
}
