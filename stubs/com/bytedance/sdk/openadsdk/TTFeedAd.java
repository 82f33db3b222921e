/*
 * Stand-in for a loaded feed ad (the ad service is not available here), made from its request:
 * titled from the code id and its place in the batch, which also picks its image mode (2 small
 * image, 3 large image, 5 video) and interaction type (3 landing page, 4 download, 5 call), so a
 * batch of three holds each once. A video ad's view is a plain dark panel that reports play and
 * pause as it is attached and detached.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTFeedAd implements TTNativeAd {
    private static final int[] IMAGE_MODES = {2, 3, 5};
    private static final int[] INTERACTION_TYPES = {3, 4, 5};

    private final Context context;
    private final String title;
    private final int imageMode;
    private final int interactionType;
    private VideoAdListener videoAdListener;
    private View adView;

    TTFeedAd(Context context, String codeId, int index) {
        this.context = context;
        title = codeId + " #" + (index + 1);
        imageMode = IMAGE_MODES[index % IMAGE_MODES.length];
        interactionType = INTERACTION_TYPES[index % INTERACTION_TYPES.length];
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }

    public String getTitle() {
        return title;
    }

    public int getImageMode() {
        return imageMode;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(TTImage.PLACEHOLDER_URL));
    }

    /**
     * The video's view for a video ad, the same one on every call; null for an image ad.
     */
    public View getAdView() {
        if (imageMode != 5) {
            return null;
        }
        if (adView == null) {
            adView = new View(context);
            adView.setBackgroundColor(Color.DKGRAY);
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    if (videoAdListener != null) videoAdListener.onVideoAdStartPlay(TTFeedAd.this);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    if (videoAdListener != null) videoAdListener.onVideoAdPaused(TTFeedAd.this);
                }
            });
        }
        return adView;
    }

    /**
     * A tap on a click view reports onAdClicked, one on a creative view onAdCreativeClick.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, TTFeedAd.this);
                }
            });
        }
        for (View view : creativeViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdCreativeClick(v, TTFeedAd.this);
                }
            });
        }
    }
}
