/*
 * Wraps one ad network behind the AdUnit contract. LGSDK provides the banner, and TTAdSdk provides
 * full-screen video, rewarded video and feed ads. configure must run first: it reads the four code
 * ids, starts LGSDK once per process and creates the Glide image loader. Each load method guards
 * itself with a loading flag plus the held ad, and the SDK listeners clear that flag and report to
 * displayListener, fullScreenListener, callback or feedListener. The show and hide methods post
 * their view work to the UI thread, cast context to Activity, and need the earlier load to have
 * succeeded.
 */
package com.vector.ads.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ss.union.game.sdk.LGSDK;
import com.ss.union.gamecommon.LGConfig;
import com.ss.union.sdk.ad.LGAdManager;
import com.ss.union.sdk.ad.dto.LGBaseConfigAdDTO;
import com.ss.union.sdk.ad.dto.LGNativeBannerAdDTO;
import com.ss.union.sdk.ad.type.LGNativeAd;
import com.vector.ads.ADlogout;
import com.vector.ads.InvokeParams;
import com.vector.ads.VectorAds;
import com.vector.ads.ui.BUFeedNativeAdView;
import com.vector.plugin.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter that drives four ad formats from one unit: a banner loaded through LGSDK, and
 * full-screen video, rewarded video and feed ads loaded through TTAdSdk.
 */
public class BuAdAdapter extends AdUnit {
    /**
     * Static, so the SDK is set up once even when several adapters are configured, until onDestroy
     * tears it down. It is set before appId is checked, so a first configure with an empty appId
     * stops any later adapter from initializing the SDK.
     */
    static boolean sdkInitialized = false;
    /**
     * Built around a fresh ImageView on every successful banner load. It is null before then and
     * again after releaseBanner.
     */
    PopupWindow bannerPopup;
    /**
     * True from the banner request until either listener callback, so loadBanner skips duplicate
     * requests while one is in flight.
     */
    boolean bannerLoading = false;
    LGNativeAd bannerAd = null;

    /**
     * Created lazily by the first loadInterstitial and reused for later requests. rewardAdNative
     * and feedAdNative follow the same pattern.
     */
    TTAdNative fullScreenAdNative;
    TTFullScreenVideoAd fullScreenVideoAd;
    boolean fullScreenLoading = false;

    /**
     * Null until the first non-empty feed result arrives, and set back to null by releasePopup.
     */
    List<TTFeedAd> feedAds;
    /**
     * Incremented on every popup show. releasePopup does not reset it, so the rotation carries on
     * into the next batch.
     */
    int feedIndex = 0;
    PopupWindow nativeAdPopup;
    boolean feedLoading = false;
    /**
     * Set only after at least one ad has been added to feedAds. While it is true, setPopupHidden
     * can index feedAds without hitting null or an empty list.
     */
    boolean feedLoaded = false;
    BUFeedNativeAdView nativeAdView;
    TTAdNative feedAdNative;

    TTAdNative rewardAdNative;
    TTRewardVideoAd rewardVideoAd;
    boolean rewardLoading = false;
    /**
     * Reset to false by showReward and set by onRewardVerify. It is read once, when the rewarded
     * ad closes.
     */
    boolean rewardVerified;

    String logTag;
    String appId;
    String bannerCodeId;
    String fullScreenCodeId;
    String rewardCodeId;
    String nativeCodeId;
    RectF nativeAdBounds;


    /**
     * Receives LGSDK banner results. Both the success and failure paths clear bannerLoading, so
     * the next loadBanner can retry.
     */
    LGAdManager.NativeAdListener bannerAdListener = new LGAdManager.NativeAdListener() {

        @Override
        public void onNativeAdLoad(List<LGNativeAd> list) {
            // Only the first ad is used. An empty list takes the failure path, as a null ad does.
            if (list == null || list.isEmpty() || list.get(0) == null) {
                ADlogout.info(logTag + " - BU Banner Received Failed by Onnativeadload");
                bannerLoading = false;
                // A failed load is reported to the listener; if this was the current banner, the
                // next ready one takes its place.
                displayListener.onBannerFailed(BuAdAdapter.this);
                return;
            }
            ADlogout.info(logTag + " - BU Banner Received");
            bannerLoading = false;
            // bannerAd and its popup are set before the listener is told, so onBannerLoaded can
            // show it.
            bannerAd = list.get(0);
            ImageView bannerView = new ImageView(context);
            // Glide fills the image asynchronously, so the popup may show before the picture
            // appears. imageLoader must already have been set by configure.
            imageLoader.load(bannerAd.getImageUrl()).into(bannerView);
            // Spans the full screen width and is only as tall as the image. showBannerPopup
            // decides whether it sits at the top or the bottom.
            bannerPopup = new PopupWindow(bannerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            displayListener.onBannerLoaded(BuAdAdapter.this);
        }

        @Override
        public void onError(int code, String message) {
            ADlogout.info(logTag + " - BU Banner Received Failed " + code);
            bannerLoading = false;
            displayListener.onBannerFailed(BuAdAdapter.this);
        }
    };

    /**
     * Reports each full-screen result to both the listener and the game. Success sends "2000", and
     * failure sends the SDK code followed by its message.
     */
    TTAdNative.FullScreenVideoAdListener fullScreenAdListener = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            fullScreenLoading = false;
            ADlogout.info(logTag + " - BU NGS Received Failed");
            fullScreenListener.onFullScreenFailed(BuAdAdapter.this);
            VectorAds.invokeGameInMainLooper(InvokeParams.VA_IG_NGS_SEND, code + " " + message);
        }

        @Override
        public void onFullScreenVideoCached() {
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            fullScreenLoading = false;
            ADlogout.info(logTag + " - BU NGS Received");
            fullScreenListener.onFullScreenLoaded(BuAdAdapter.this);
            fullScreenVideoAd = ad;
            VectorAds.invokeGameInMainLooper(InvokeParams.VA_IG_NGS_SEND, "2000");
            // A new interaction listener is attached to each loaded ad. Only its close callback
            // acts.
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdVideoBarClick() {
                }

                @Override
                public void onAdClose() {
                    // Clearing the ad on close makes isInterstitialReady false and lets the next
                    // loadInterstitial request a fresh ad.
                    fullScreenVideoAd = null;
                    ADlogout.info(logTag + " - BU NGS DISMISS");
                    fullScreenListener.onFullScreenClosed(BuAdAdapter.this);
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onSkippedVideo() {
                }
            });
        }
    };

    /**
     * Mirrors the full-screen listener for rewarded video, reporting through callback and the
     * game's AV channel.
     */
    TTAdNative.RewardVideoAdListener rewardAdListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            ADlogout.info(logTag + " - BU AV Received Failed");
            rewardLoading = false;
            callback.onAdFailed(BuAdAdapter.this);
            VectorAds.invokeGameInMainLooper(InvokeParams.VA_IG_AV_SEND, code + " " + message);
        }

        @Override
        public void onRewardVideoCached() {
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            ADlogout.info(logTag + " - BU AV Received");
            rewardLoading = false;
            callback.onAdLoaded(BuAdAdapter.this);
            rewardVideoAd = ad;
            VectorAds.invokeGameInMainLooper(InvokeParams.VA_IG_AV_SEND, "2000");
            rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdVideoBarClick() {
                }

                @Override
                public void onAdClose() {
                    // Clearing the ad on close lets the next loadReward request again.
                    rewardVideoAd = null;
                    ADlogout.info(logTag + " - BU AV DISMISS " + rewardVerified);
                    // The reward counts as watched only when onRewardVerify confirmed it.
                    callback.onRewardVideoWatched(BuAdAdapter.this, rewardVerified);
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onVideoError() {
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    rewardVerified = rewardVerify;
                    ADlogout.info(logTag + " - BU AV onRewardVerify " + rewardVerified);
                }

                @Override
                public void onSkippedVideo() {
                }

            });
        }
    };

    Runnable feedViewRunnable = new Runnable() {
        @Override
        public void run() {
            BUFeedNativeAdView view = nativeAdView;
        }
    };

    Handler feedHandler = null;
    /**
     * A successful load does not notify feedListener. Callers learn of success by polling
     * isPopupReady.
     */
    TTAdNative.FeedAdListener feedAdListener = new TTAdNative.FeedAdListener() {
        @Override
        public void onError(int code, String message) {
            ADlogout.info(logTag + " - BU Native Received Failed");
            feedLoading = false;
            feedListener.onFeedAdFailed(BuAdAdapter.this);
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> list) {
            // An empty result clears feedLoading, as onError does, so the refresh can request again.
            if (list == null || list.size() <= 0) {
                feedLoading = false;
                return;
            }
            feedLoaded = true;
            feedLoading = false;
            ADlogout.info(logTag + " - BU Native Received");
            if (feedAds == null) {
                feedAds = new ArrayList<>();
            }
            // Ads are appended across loads. feedIndex keeps counting, and the modulo in
            // setPopupHidden keeps it in range.
            for (TTFeedAd ad : list) {
                feedAds.add(ad);
            }
        }
    };

    /**
     * Registered on each feed ad as that ad is shown in setPopupHidden.
     */
    TTNativeAd.AdInteractionListener nativeInteractionListener = new TTNativeAd.AdInteractionListener() {
        @Override
        public void onAdCreativeClick(View view, TTNativeAd ad) {
        }

        @Override
        public void onAdShow(TTNativeAd ad) {
        }

        @Override
        public void onAdClicked(View view, TTNativeAd ad) {
            ADlogout.info(logTag + " - BU Native Click");
            // A click hides the feed popup.
            setPopupHidden(true, nativeAdBounds);
        }
    };
    /**
     * Attached to each feed ad before it is shown. Every callback here is a no-op.
     */
    TTFeedAd.VideoAdListener videoAdListener = new TTFeedAd.VideoAdListener() {
        @Override
        public void onVideoLoad(TTFeedAd ttFeedAd) {
        }

        @Override
        public void onVideoError(int i, int i1) {
        }

        @Override
        public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
        }

        @Override
        public void onVideoAdPaused(TTFeedAd ttFeedAd) {
        }

        @Override
        public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
        }

        @Override
        public void onProgressUpdate(long l, long l1) {
        }

        @Override
        public void onVideoAdComplete(TTFeedAd ttFeedAd) {
        }
    };

    /**
     * Reuses nativeAdView when one exists. loadPopup, however, calls releasePopup first, which
     * nulls it, so on that path a new view is always inflated from the "bu_native" layout. The
     * popup starts at 0x0 and gets its real size from update in positionNativeAdPopup.
     */
    private void createNativeAdPopup() {
        if (nativeAdView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            nativeAdView = (BUFeedNativeAdView) inflater.inflate(ResourceManager.getLayout(context, "bu_native"), null);
        }
        nativeAdPopup = new PopupWindow(nativeAdView, 0, 0);
        // Copies the activity's system UI visibility onto the popup content, so an immersive or
        // fullscreen game is not broken when the popup appears.
        int flags = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();
        nativeAdPopup.getContentView().setSystemUiVisibility(flags);
        // Passes the sub-panel window type to the helper inherited from AdUnit.
        setPopupWindowLayoutType(nativeAdPopup, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
    }

    /**
     * Assigned in configure and null before that. Both the banner and the feed image loads depend
     * on it.
     */
    private RequestManager imageLoader;

    @Override
    public void loadInterstitial() {
        // Allows one request at a time and no new request while a loaded ad is still unshown.
        // onAdClose is what clears the held ad.
        if (fullScreenLoading == false && fullScreenVideoAd == null) {
            fullScreenLoading = true;
            fullScreenVideoAd = null;
            if (fullScreenAdNative == null) {
                TTAdManager ttAdManager = TTAdSdk.getAdManager();
                fullScreenAdNative = ttAdManager.createAdNative(context);
            }
            // Portrait uses 1080x1920. Any other orientation, including undefined, swaps this to
            // 1920x1080 and uses orientation 2.
            int width = 1080;
            int height = 1920;
            // 1 = vertical, 2 = horizontal
            int orientation = 1;
            if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                orientation = 2;
                width = 1920;
                height = 1080;
            }
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(fullScreenCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(width, height)
                    .setOrientation(orientation)
                    .build();
            fullScreenAdNative.loadFullScreenVideoAd(adSlot, fullScreenAdListener);
            // Tells the game which code id was requested. The outcome follows later on the same
            // NGS channel.
            VectorAds.invokeGameInMainLooper(InvokeParams.VA_IG_NGS_REQUEST, fullScreenCodeId);
            ADlogout.info(logTag + " - BU NGS request");
        } else {
            ADlogout.info(logTag + " - BU NGS loading");
        }
    }

    @Override
    public void loadReward() {
        // Uses the same guard as loadInterstitial: no request while one is in flight or while an
        // unshown rewarded ad is held.
        if (rewardLoading == false && rewardVideoAd == null) {
            rewardLoading = true;
            if (rewardAdNative == null) {
                TTAdManager ttAdManager = TTAdSdk.getAdManager();
                rewardAdNative = ttAdManager.createAdNative(context);
            }
            int width = 1080;
            int height = 1920;
            // 1 = vertical, 2 = horizontal
            int orientation = 1;
            if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                orientation = 2;
                width = 1920;
                height = 1080;
            }
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(rewardCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(width, height)
                    .setUserID("123")
                    .setOrientation(orientation)
                    .build();
            rewardAdNative.loadRewardVideoAd(adSlot, rewardAdListener);
            VectorAds.invokeGameInMainLooper(InvokeParams.VA_IG_AV_REQUEST, rewardCodeId);
            ADlogout.info(logTag + " - BU AV Requested");
        } else {
            ADlogout.info(logTag + " - BU AV Loading ");
        }
    }

    @Override
    public boolean isBannerReady() {
        return bannerAd != null;
    }

    @Override
    public boolean isPopupReady() {
        // Ready once any feed batch has arrived. It stays true until releasePopup clears it.
        return feedLoaded;
    }

    @Override
    public boolean isInterstitialReady() {
        return fullScreenVideoAd != null;
    }

    @Override
    public boolean isRewardReady() {
        return rewardVideoAd != null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // LGSDK is torn down with the activity, not at every pause; clearing sdkInitialized lets
        // the next launch's configure set it up again.
        LGSDK.destroy();
        sdkInitialized = false;
    }

    /**
     * Resets only the banner state. Feed state is handled by releasePopup.
     */
    @Override
    public void releaseBanner() {
        // Dismisses the popup before the references are dropped. If it were not dismissed, a shown
        // banner would stay on screen with nothing pointing to it.
        if (bannerPopup != null) bannerPopup.dismiss();
        bannerLoading = false;
        bannerAd = null;
        bannerPopup = null;
    }

    @Override
    public void releasePopup() {
        // Resets the view and detaches it from any parent. nativeAdView is then set to null, so
        // the next loadPopup works on a freshly inflated view.
        if (nativeAdPopup != null) nativeAdPopup.dismiss();
        if (nativeAdView != null) {
            nativeAdView.reset(context);
            ViewParent parent = nativeAdView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(nativeAdView);
            }
        }
        if (feedAds != null) {
            feedAds.clear();
        }
        feedAds = null;
        feedLoading = false;
        feedLoaded = false;
        nativeAdView = null;
        nativeAdPopup = null;
        // Cancels any pending feedViewRunnable post before the handler reference is dropped.
        if (feedHandler != null) {
            feedHandler.removeCallbacks(feedViewRunnable);
            feedHandler = null;
        }
    }

    @Override
    public void loadBanner() {
        // Requests only when idle and no banner is held. Once a banner is loaded, releaseBanner
        // must run before another load happens.
        if (bannerLoading == false && bannerAd == null) {
            // releaseBanner() runs first so an old popup is dismissed before a new request.
            // bannerAd and bannerPopup are set when the load succeeds.
            releaseBanner();
            bannerLoading = true;
            final LGNativeBannerAdDTO dto = new LGNativeBannerAdDTO();
            dto.context = context;
            dto.codeID = bannerCodeId;
            // Asks for a 600x90 banner image.
            dto.expectedImageSize = new LGBaseConfigAdDTO.ExpectedImageSize(600, 90);
            LGSDK.getAdManager().loadNativeAd(dto, bannerAdListener);
            ADlogout.info(logTag + " - BU Banner request");
        }
    }

    @Override
    public void loadPopup() {
        // After a batch has loaded, no new request happens until releasePopup clears feedLoaded.
        if (feedLoading == false && feedLoaded == false) {
            // releasePopup() drops the ads loaded earlier and the popup before a new batch.
            // createNativeAdPopup then builds a new popup right away, before any ads arrive.
            releasePopup();
            feedLoading = true;
            feedLoaded = false;
            if (feedAdNative == null) {
                TTAdManager ttAdManager = TTAdSdk.getAdManager();
                feedAdNative = ttAdManager.createAdNative(context);
            }
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(nativeCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(690, 388)
                    .setAdCount(3)
                    .build();
            feedAdNative.loadFeedAd(adSlot, feedAdListener);
            createNativeAdPopup();
            ADlogout.info(logTag + " - BU Native request");
        }
    }

    @Override
    public void showInterstitial() {
        // Does nothing when no ad is held. context must be an Activity.
        if (isInterstitialReady()) fullScreenVideoAd.showFullScreenVideoAd((Activity) context);
    }

    @Override
    public void showReward() {
        if (isRewardReady()) {
            // Clears any earlier verification, so onAdClose reports only the result for this
            // showing.
            rewardVerified = false;
            rewardVideoAd.showRewardVideoAd((Activity) context);
        }
    }

    /**
     * The returned tag prefixes every log line this adapter writes.
     */
    public String initAdTag() {
        logTag = "bu";
        return logTag;
    }

    @Override
    public boolean configure(AdManager manager, JSONObject config) {
        // Stops immediately if the base class rejects the config.
        if (super.configure(manager, config) == false) {
            return false;
        }

        // These flags are set before the ids are checked, so they remain true even when configure
        // returns false.
        bannerEnabled = true;
        interstitialEnabled = true;
        rewardEnabled = true;
        popupEnabled = true;


        JSONArray jsonIds = config.optJSONArray("ids");
        // Needs exactly four ids, in the order banner, full-screen, reward, native. A missing
        // entry becomes "". Any other array length returns false without touching the SDK or the
        // image loader.
        if (jsonIds != null && jsonIds.length() == 4) {
            bannerCodeId = jsonIds.optString(0, "");
            fullScreenCodeId = jsonIds.optString(1, "");
            rewardCodeId = jsonIds.optString(2, "");
            nativeCodeId = jsonIds.optString(3, "");
            if (sdkInitialized == false) {
                sdkInitialized = true;
                appId = config.optString("appId");
                if (appId != null && appId.length() > 0) {
                    // Builds the LGSDK config from the appId, channel and appName keys. It
                    // initializes with the application context, then requests permissions through
                    // the adapter's context.
                    LGConfig lgConfig = new LGConfig.Builder()
                            .appID(appId)
                            .loginMode(2)
                            .mChannel(config.optString("channel"))
                            .appName(config.optString("appName"))
                            .build();
                    LGSDK.init(context.getApplicationContext(), lgConfig);
                    LGSDK.requestPermissionIfNecessary(context);
                }
            }
            // Every adapter needs its own loader for banner and feed images, not only the one
            // that set up the SDK.
            imageLoader = Glide.with((Activity) context);
            return true;
        }
        return false;
    }

    /**
     * Anchors the popup to the activity's root decor view with zero offsets.
     */
    private void showBannerPopup(float bottomPos) {
        // 0 places the banner at the top, any other value places it at the bottom.
        if (bottomPos == 0) {
            bannerPopup.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(), Gravity.TOP, 0, 0);
        } else {
            bannerPopup.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void setBannerHidden(final boolean hide, final float position) {
        // The check on the calling thread skips posting when there is no banner. Inside the
        // runnable, bannerPopup is checked again, because releaseBanner may null it before the
        // post runs.
        if (bannerAd != null && bannerPopup != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hide == true) {
                        if (bannerPopup != null && bannerPopup.isShowing() == true) {
                            bannerPopup.dismiss();
                            ADlogout.info(logTag + " - BU Banner HIDE");
                        }
                    }
                    if (hide == false) {
                        if (bannerPopup != null && bannerPopup.isShowing() == false) {
                            showBannerPopup(position);
                            ADlogout.info(logTag + " - BU Banner SHOW");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setPopupHidden(final boolean hide, final RectF bounds) {
        // Cancels any pending runnable first, even when no feed has loaded.
        if (feedHandler != null) {
            feedHandler.removeCallbacks(feedViewRunnable);
            feedHandler = null;
        }
        // With no feed ads there is nothing to show or hide. The call ends here, apart from the
        // runnable cancellation above.
        if (feedLoaded == false) {
            return;
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding applies only when the popup is showing. Hiding an already hidden popup
                // falls through both branches and does nothing.
                if (hide == true) {
                    if (nativeAdPopup != null && nativeAdPopup.isShowing() == true) {
                        nativeAdView.setVisibility(View.GONE);
                        nativeAdPopup.dismiss();
                        ADlogout.info(logTag + " - BU Native HIDE");
                        return;
                    }
                }
                if (hide == false) {
                    // A fresh show always reloads the view from the next ad in rotation. Showing
                    // again while already visible does nothing.
                    if (nativeAdPopup != null && nativeAdPopup.isShowing() == false) {
                        nativeAdView.reset(context);
                        // Rotates through the batch. For example, with 3 ads and feedIndex 4, ad 1
                        // is shown, and the following show uses index 5 % 3 = 2.
                        nativeAdView.feedAd = feedAds.get(feedIndex % feedAds.size());
                        nativeAdView.feedAd.setVideoAdListener(videoAdListener);
                        List<View> clickViews = new ArrayList<>();
                        clickViews.add(nativeAdView);
                        List<View> creativeViews = new ArrayList<>();
                        creativeViews.add(nativeAdView.getCreateButton(context));
                        // The whole view is registered as the click target and the create button
                        // as the creative view. Clicks are routed to nativeInteractionListener,
                        // which hides the popup.
                        nativeAdView.feedAd.registerViewForInteraction(nativeAdView, clickViews, creativeViews, nativeInteractionListener);
                        // image modes: 2 = small image, 3 = large image, 5 = video
                        switch (nativeAdView.feedAd.getImageMode()) {
                            case 5:
                                // The SDK view is detached from any previous parent before
                                // showVideo adds it. A View can belong to only one parent, and
                                // Android throws IllegalStateException otherwise.
                                View adView = nativeAdView.feedAd.getAdView();
                                if (adView != null) {
                                    ViewParent parent = adView.getParent();
                                    if (parent != null && parent instanceof ViewGroup) {
                                        ((ViewGroup) parent).removeView(adView);
                                    }
                                    nativeAdView.showVideo(context, adView);
                                }
                                break;
                            case 2:
                            case 3:
                                List<TTImage> imageList = nativeAdView.feedAd.getImageList();
                                // Only the first image is used. If it is missing or invalid,
                                // showImage is skipped for this ad.
                                if (imageList != null && !imageList.isEmpty()) {
                                    TTImage image = imageList.get(0);
                                    if (image != null && image.isValid()) {
                                        imageLoader.load(image.getImageUrl()).into(nativeAdView.getImageView(context));
                                        nativeAdView.showImage(context);
                                    }
                                }
                                break;
                        }
                        // The ad title is placed in the description view.
                        nativeAdView.getDescView(context).setText(nativeAdView.feedAd.getTitle());

                        // Interaction types 4 and 5 each get their own button label. Every other
                        // value gets the default label.
                        switch (nativeAdView.feedAd.getInteractionType()) {
                            case 4:
                                nativeAdView.getCreateButton(context).setText("立即下载");
                                break;
                            case 5:
                                nativeAdView.getCreateButton(context).setText("立即拨打");
                                break;
                            case 2:
                            case 3:
                            default:
                                nativeAdView.getCreateButton(context).setText("查看详情");
                                break;

                        }

                        // Advances only after this ad has been filled in, so the next show picks
                        // the following ad.
                        feedIndex++;
                        // Positioning happens before the view is made visible, so the content
                        // appears already at its final size and place.
                        positionNativeAdPopup(bounds);
                        nativeAdView.setVisibility(View.VISIBLE);
                        nativeAdView.requestLayout();
                        nativeAdView.requestFocus();
                        ADlogout.info(logTag + " - BU Native SHOW");
                    }
                }
            }
        });
    }

    /**
     * bounds holds screen fractions: left and top give the center, right gives the width and
     * bottom gives the height. For example, on 1080x1920 with left 0.5, top 0.2, right 0.8, bottom
     * 0.25, the popup is 864x480 at x = 540 - 432 = 108 and y = 384 - 240 = 144.
     */
    private void positionNativeAdPopup(RectF bounds) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int displayWidth = point.x;
        int displayHeight = point.y;
        int popupWidth = (int) (displayWidth * bounds.right);
        int popupHeight = (int) (displayHeight * bounds.bottom);
        int popupX = (int) (displayWidth * bounds.left - popupWidth / 2f);
        int popupY = (int) (displayHeight * bounds.top - popupHeight / 2f);
        // BOTTOM|LEFT gravity means popupY is measured up from the bottom edge, so top counts from
        // the bottom of the screen. update then replaces the 0x0 size given at creation.
        nativeAdPopup.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(), Gravity.BOTTOM | Gravity.LEFT, popupX, popupY);
        nativeAdPopup.update(popupWidth, popupHeight);
    }
}
