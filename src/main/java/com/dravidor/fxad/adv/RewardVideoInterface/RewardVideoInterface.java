/*
 * Callbacks that a reward-video wrapper raises toward its caller. Each method receives a platform
 * name and a media id, and onError also gets a platform code and a message. In the shown callers,
 * both names are null when no plan, strategy or script exists.
 */
package com.dravidor.fxad.adv.RewardVideoInterface;

/**
 * 激励视频广告监听器
 */
public interface RewardVideoInterface {

    void onRewardVerify(String platformName, String mediaId);
    void onAdClick(String platformName, String mediaId);

    void onAdShow(String platformName, String mediaId);

    void onAdClose(String platformName, String mediaId);

    void onRewardVideoCached(String platformName, String mediaId);              // 视频缓存完成。

    void onError(String platformName, String mediaId, int errorCode, String message);  // 获取或加载失败。

    void onVideoComplete(String platformName, String mediaId);

    void onSkippedVideo(String platformName, String mediaId);

    void onVideoError(String platformName, String mediaId);


}
