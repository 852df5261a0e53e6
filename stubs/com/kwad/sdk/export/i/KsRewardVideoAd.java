// Stand-in for the KS ad SDK, which no package registry serves: it lets the library run without the real SDK.
// Showing plays the whole video at once: play start, play end, reward and dismiss; after that the ad is no longer enabled.
package com.kwad.sdk.export.i;

import android.app.Activity;

public class KsRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    private RewardAdInteractionListener listener;
    private boolean shown;

    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Activity and play config are ignored; the KS SDK instead opens its own full-screen video
     * page.
     */
    public void showRewardVideoAd(Activity activity, Object playConfig) {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        listener.onVideoPlayStart();
        listener.onVideoPlayEnd();
        listener.onRewardVerify();
        listener.onPageDismiss();
    }
}
