// Stand-in for the KS ad SDK, which no package registry serves: it lets the library run without the real SDK.
package com.kwad.sdk.export.i;

import com.kwad.sdk.protocol.model.AdScene;

import java.util.List;

public interface IAdRequestManager {

    interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    void loadRewardVideoAd(AdScene scene, RewardVideoAdListener listener);
}
