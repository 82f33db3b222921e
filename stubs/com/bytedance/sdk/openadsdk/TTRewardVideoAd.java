/*
 * Stand-in for a loaded rewarded video ad (the ad service is not available here): showing it plays
 * it to its end, verifies the reward and closes it, on the main looper. On an activity that is
 * finishing it cannot play: it reports a video error and closes with no reward.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;

public class TTRewardVideoAd {
    private final Handler handler;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(Handler handler) {
        this.handler = handler;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(final Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    listener.onVideoError();
                } else {
                    listener.onAdShow();
                    listener.onVideoComplete();
                    // The request names no reward, so none is given beyond the verification.
                    listener.onRewardVerify(true, 0, "");
                }
                listener.onAdClose();
            }
        });
    }
}
