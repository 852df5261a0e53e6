// Stand-in for the CSJ ad SDK, which no package registry serves: it lets the library run without the real SDK.
// A load answers at once: the loaded and cached callbacks, or onError before init or without a slot id.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (TTAdSdk.config == null || TTAdSdk.config.appId == null || TTAdSdk.config.appId.isEmpty()) {
            listener.onError(-1, "sdk not initialized");
        } else if (slot.codeId == null || slot.codeId.isEmpty()) {
            listener.onError(-2, "empty code id");
        } else {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        }
    }
}
