/*
 * Picks, loads and shows ads from units configured out of a JSON config, and answers the units'
 * load, close and reward events. loadConfig accepts a new config, recomputes whether ads are
 * removed, updates the unit kept in adUnits and calls rebuildQueues. rebuildQueues sorts enabled
 * units into four queues by priority, starts a repeating refresh task and loads every queued unit.
 * The next*Ad methods, the banner state (currentBanner, bannerHidden, bannerPosition) and the
 * popup state all read those queues, so nothing can be shown before a config is accepted.
 * adsRemoved, persisted under LC_ADREMOVED, stops loading, showing and refreshing.
 */
package com.vector.ads.core;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;

import com.vector.ads.ADlogout;
import com.vector.ads.VectorAds;
import com.vector.plugin.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager implements AdDisplayListener, FullScreenAdCallback, AdCallback, FeedAdCallback {
    Context context;
    List<AdUnit> bannerQueue = new ArrayList<>();
    List<AdUnit> interstitialQueue = new ArrayList<>();
    List<AdUnit> rewardQueue = new ArrayList<>();
    List<AdUnit> popupQueue = new ArrayList<>();
    /**
     * Marks that no config has been accepted yet. It differs from DEFAULT_VERSION so that a config
     * without "ver" (read as -1) still pins the version.
     */
    private static int UNSET_VERSION = -2;
    private static int DEFAULT_VERSION = -1;

    /**
     * Set by the first accepted config; loadConfig refuses any later config whose "ver" differs.
     */
    int configVersion = UNSET_VERSION;
    String configJson;

    /**
     * Keyed by each unit's initAdTag(). It stays null until a config passes the version check,
     * which is why the lifecycle methods test it for null.
     */
    HashMap<String, AdUnit> adUnits;
    /**
     * The banner that setBannerHidden and setBannerPosition act on; null until a banner loads or
     * is promoted from the queue.
     */
    AdUnit currentBanner;

    /**
     * Rotation counter. Each show advances it, and nextInterstitialAd picks among the ready units
     * by this index modulo their count; rebuildQueues resets it and the other two counters to 0.
     */
    int interstitialIndex;
    int rewardIndex;
    AdUnit currentPopup;

    int popupIndex;
    /**
     * Last value given to setBannerPosition, passed along with every banner show or hide.
     */
    float bannerPosition;
    boolean bannerHidden;
    boolean adsRemoved;

    public AdManager(Context con) {
        context = con;
    }

    /**
     * Returns true only when the config is accepted and applied. Empty input, a string identical
     * to the last accepted one, a different "ver" or any exception give false. configVersion and
     * configJson are stored before the rest is read, so a config that throws later still blocks an
     * identical retry.
     */
    public boolean loadConfig(String jsonConfig) {
        try {
            if (TextUtils.isEmpty(jsonConfig) || (!TextUtils.isEmpty(configJson) && jsonConfig.equals(configJson))) {
                return false;
            }
            JSONObject json = new JSONObject(jsonConfig);

            int ver = json.optInt("ver", DEFAULT_VERSION);
            // Example: the first config has ver 3, so configVersion becomes 3; a later config with
            // ver 4, or with no ver (-1), is refused here.
            if (configVersion != UNSET_VERSION && configVersion != ver) {
                return false;
            }
            configVersion = ver;
            configJson = jsonConfig;

            // Starts from the persisted flag: any stored value other than "no" counts as removed,
            // and removeAds writes "yes".
            String removed = Utility.readPlatConfig(context, "LC_ADREMOVED", "no");

            if (removed.equals("no")) {
                adsRemoved = false;
            } else {
                adsRemoved = true;
            }

            JSONObject swts = json.optJSONObject("swt");
            if (swts != null) {
                // When a "swt" block is present, ads stay on only if they were not already removed
                // and "kp" is 1; a missing or different "kp" turns them off.
                if (!adsRemoved && swts.optInt("kp", 0) == 1) {
                    adsRemoved = false;
                } else {
                    adsRemoved = true;
                }
                // Listing the app's current version code in "clsver" turns ads off for that build.
                JSONArray clsVers = swts.optJSONArray("clsver");
                if(clsVers != null) {
                    String versionCode = Utility.getVersionCode(context);
                    for (int i = 0; i < clsVers.length(); i ++) {
                        if (clsVers.getString(i).equals(versionCode)) {
                            adsRemoved = true;
                            break;
                        }
                    }
                }

                // Refresh interval in seconds, default 30. Without a "swt" block it keeps its
                // previous value.
                refreshSeconds = swts.optInt("re", 30);
            }

            if (adUnits == null) {
                adUnits = new HashMap<>(10);
            }

            // A fresh adapter is built on every call. Its tag selects the existing unit, and the
            // fresh one is stored only when no unit with that tag exists yet.
            BuAdAdapter adunit = new BuAdAdapter();

            if (adUnits.get(adunit.initAdTag()) != null) {
                BuAdAdapter adapter = (BuAdAdapter)adUnits.get(adunit.initAdTag());
                // An existing unit is reconfigured in place. If its section is missing or its "kp"
                // is not 1, it releases its banner and popup and is dropped from the map.
                if (!adapter.configure(this, json.optJSONObject(adapter.initAdTag()))) {
                    adapter.reset();
                    adUnits.remove(adapter.initAdTag());
                }
            } else {
                if (adunit.configure(this, json.optJSONObject(adunit.initAdTag()))) {
                    adUnits.put(adunit.initAdTag(), adunit);
                }
            }
            // Runs even when the map is empty, which clears every queue and restarts the refresh
            // timer.
            rebuildQueues();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Collects ready units from the head of the queue and stops after a ready unit whose successor
     * has a different priority. It then rotates among them with interstitialIndex. Example:
     * priorities [5 ready, 5 not ready, 3 ready] gather the first and third units, because unready
     * units are skipped without stopping; with interstitialIndex 3 it returns ads[3 % 2], the
     * third unit.
     */
    public AdUnit nextInterstitialAd() {
        if (adsRemoved) {
            return null;
        }

        if (interstitialQueue != null && interstitialQueue.size() > 0) {
            List<AdUnit> ads = new ArrayList<>();

            for (int i = 0; i < interstitialQueue.size(); i ++) {
                AdUnit ad = interstitialQueue.get(i);
                if (ad.isInterstitialReady()) {
                    ads.add(ad);
                } else {
                    continue;
                }

                if ((i + 1 < interstitialQueue.size()) && interstitialQueue.get(i + 1).interstitialPriority == interstitialQueue.get(i).interstitialPriority) {
                    continue;
                }
                break;
            }

            return ads.size() > 0 ? ads.get(interstitialIndex % ads.size()) : null;
        }

        return null;
    }

    /**
     * Same selection as nextInterstitialAd, over rewardQueue and rotated by rewardIndex.
     */
    public AdUnit nextRewardAd() {
        if (adsRemoved) {
            return null;
        }
        if (rewardQueue != null && rewardQueue.size() > 0) {
            List<AdUnit> ads = new ArrayList<>();

            for (int i = 0; i < rewardQueue.size(); i ++) {
                AdUnit ad = rewardQueue.get(i);

                if (ad.isRewardReady()) {
                    ads.add(ad);
                } else {
                    continue;
                }

                if ((i + 1 < rewardQueue.size()) && rewardQueue.get(i + 1).rewardPriority == rewardQueue.get(i).rewardPriority) {
                    continue;
                }
                break;
            }

            return ads.size() > 0 ? ads.get(rewardIndex % ads.size()) : null;
        }

        return null;
    }

    /**
     * Acts only once. It persists "yes" so later loadConfig calls start out removed, and it
     * releases the shown banner and popup. Interstitials and rewards stop because the next*Ad
     * methods then return null.
     */
    public void removeAds() {
        if (adsRemoved) {
            return;
        }
        adsRemoved = true;

        Utility.writePlatConfig(context,"LC_ADREMOVED", "yes");

        if (currentBanner != null) {
            currentBanner.releaseBanner();
            currentBanner = null;
        }

        if (currentPopup != null) {
            currentPopup.releasePopup();
            currentPopup = null;
        }
    }

    public void showInterstitial() {
        AdUnit ad = nextInterstitialAd();
        if (ad == null) {
            return;
        }

        ad.showInterstitial();

        // Advanced only after a show, so the next call moves on to the following ready unit in the
        // tier.
        interstitialIndex ++;
    }

    public void showReward() {
        AdUnit ad = nextRewardAd();
        if (ad == null) {
            return;
        }

        ad.showReward();

        rewardIndex ++;
    }

    /**
     * Each queue is kept sorted by descending priority. Units with a false enabled flag or a
     * negative priority (the -1 default) are left out.
     */
    void rebuildQueues() {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshTask);
        }

        // The old task is cancelled before the new Handler is made, so only one timer runs. The
        // Handler binds to the calling thread's Looper.
        refreshHandler = new Handler();

        // refreshSeconds 0 (no "swt" block yet, or "re" 0) starts no timer, since a task posted
        // with no delay would repost itself at once on every run.
        if (refreshSeconds > 0) {
            refreshHandler.postDelayed(refreshTask, refreshSeconds * 1000);
        }

        bannerQueue = new ArrayList<>();
        interstitialQueue = new ArrayList<>();
        rewardQueue = new ArrayList<>();
        popupQueue = new ArrayList<>();

        // The queues have changed, so rotation restarts from the first ready unit.
        interstitialIndex = 0;
        rewardIndex = 0;
        popupIndex = 0;

        // Breaks priority ties at random, so equal-priority units can land in a different order on
        // each rebuild.
        Random rand = new Random();

        for (AdUnit unit : adUnits.values()) {
            if (unit.bannerEnabled && unit.bannerPriority >= 0) {
                int i = 0;
                while (true) {
                    // The unit is inserted before the first lower-priority entry or at the end,
                    // and higher entries are stepped past. Example: with priorities [5, 3, 3] and
                    // a new unit of 3, index 0 holds 5, so i becomes 1, and the tie branch runs
                    // there.
                    if (bannerQueue.size() == i || bannerQueue.get(i).bannerPriority < unit.bannerPriority) {
                        bannerQueue.add(i, unit);
                        break;
                    } else if (i >= bannerQueue.size() || bannerQueue.get(i).bannerPriority != unit.bannerPriority) {
                        if (i < bannerQueue.size()) {
                            i ++;
                        } else {
                            break;
                        }
                    } else {
                        // count is the tie group's size plus one, so the new unit takes a random
                        // slot anywhere in the group, including after its last member. For [5, 3,
                        // 3] count is 3, and the unit goes to index 1, 2 or 3.
                        int count = 1;
                        for (int j = i; j < bannerQueue.size(); j++) {
                            if (bannerQueue.get(j).bannerPriority == unit.bannerPriority) {
                                count ++;
                            }
                        }
                        bannerQueue.add(i + rand.nextInt(count), unit);

                        break;
                    }
                }
            }

            // Same ordered insertion with random tie placement, keyed by interstitialPriority.
            if (unit.interstitialEnabled && unit.interstitialPriority >= 0) {
                int i = 0;
                while (true) {
                    if (interstitialQueue.size() == i || interstitialQueue.get(i).interstitialPriority < unit.interstitialPriority) {
                        interstitialQueue.add(i, unit);
                        break;
                    } else if (i >= interstitialQueue.size() || interstitialQueue.get(i).interstitialPriority != unit.interstitialPriority) {
                        if (i < interstitialQueue.size()) {
                            i ++;
                        } else {
                            break;
                        }
                    } else {
                        int count = 1;
                        for (int j = i; j < interstitialQueue.size(); j ++) {
                            if (interstitialQueue.get(j).interstitialPriority == unit.interstitialPriority) {
                                count ++;
                            }
                        }
                        interstitialQueue.add(i + rand.nextInt(count), unit);
                        break;
                    }
                }
            }

            // Same ordered insertion, keyed by rewardPriority.
            if (unit.rewardEnabled && unit.rewardPriority >= 0) {
                int i = 0;
                while (true) {
                    if (rewardQueue.size() == i || rewardQueue.get(i).rewardPriority < unit.rewardPriority) {
                        rewardQueue.add(i, unit);
                        break;
                    } else if (i >= rewardQueue.size() || rewardQueue.get(i).rewardPriority != unit.rewardPriority) {
                        if (i < rewardQueue.size()) {
                            i ++;
                        } else {
                            break;
                        }
                    } else {
                        int count = 1;
                        for (int j = i; j < rewardQueue.size(); j ++) {
                            if (rewardQueue.get(j).rewardPriority == unit.rewardPriority) {
                                count ++;
                            }
                        }
                        rewardQueue.add(i + rand.nextInt(count), unit);
                        break;
                    }
                }
            }

            // Same ordered insertion, keyed by popupPriority.
            if (unit.popupEnabled && unit.popupPriority >= 0) {
                int i = 0;
                while (true) {
                    if (popupQueue.size() == i || popupQueue.get(i).popupPriority < unit.popupPriority) {
                        popupQueue.add(i, unit);
                        break;
                    } else if (i >= popupQueue.size() || popupQueue.get(i).popupPriority != unit.popupPriority) {
                        if (i < popupQueue.size()) {
                            i ++;
                        } else {
                            break;
                        }
                    } else {
                        int count = 1;
                        for (int j = i; j < popupQueue.size(); j ++) {
                            if (popupQueue.get(j).popupPriority == unit.popupPriority) {
                                count ++;
                            }
                        }
                        popupQueue.add(i + rand.nextInt(count), unit);
                        break;
                    }
                }
            }
        }
        
        // The queues are still built when ads are removed, but nothing is loaded.
        if (adsRemoved) {
            return;
        }

        // Every queued unit starts loading, not just the top tier. Banner results come back
        // through onBannerLoaded and onBannerFailed.
        for (int i = 0; i < bannerQueue.size(); i ++) {
            bannerQueue.get(i).loadBanner();
        }

        for(int i = 0; i < interstitialQueue.size(); i ++) {
            interstitialQueue.get(i).loadInterstitial();
        }

        for (int i = 0; i < rewardQueue.size(); i ++) {
            rewardQueue.get(i).loadReward();
        }

        for (int i = 0; i < popupQueue.size(); i ++) {
            popupQueue.get(i).loadPopup();
        }
    }

    public void onStart() {
    }

    /**
     * Lifecycle calls reach every configured unit, whether queued or not; before a config is
     * accepted there are no units.
     */
    public void onPause() {
        if (adUnits == null) return;

        for (AdUnit unit : adUnits.values()) {
            unit.onPause();
        }
    }

    public void onResume() {
        if (adUnits == null) return;

        for (AdUnit unit : adUnits.values())
        {
            unit.onResume();
        }
    }

    public void onDestroy() {
        if (adUnits == null) return;

        for (AdUnit unit : adUnits.values())
        {
            unit.onDestroy();
        }
    }

    public void onStop() {
        if (adUnits == null) return;

        for (AdUnit unit : adUnits.values())
        {
            unit.onStop();
        }
    }

    public void onLowMemory() {
        if (adUnits == null) return;

        for (AdUnit unit : adUnits.values())
        {
            unit.onLowMemory();
        }
    }

    @Override
    public void onAdLoaded(AdUnit adUnit) {

    }

    @Override
    public void onAdFailed(AdUnit adUnit) {

    }

    /**
     * Tracks the banner that is showing. A newly loaded unit replaces the current one only if it
     * ranks earlier in bannerQueue, and the replaced one is hidden first.
     */
    @Override
    public void onBannerLoaded(AdUnit adUnit) {
        if (adsRemoved) {
            return;
        }

        if (currentBanner == null) {
            currentBanner = adUnit;
        } else {
            // A lower queue index means a higher priority, so a better banner that finishes
            // loading takes over and the old one is hidden.
            if (bannerQueue.indexOf(adUnit) < bannerQueue.indexOf(currentBanner)) {
                currentBanner.setBannerHidden(true, bannerPosition);
                currentBanner = adUnit;
            }
        }

        // The chosen banner is shown again at the stored position, even if it was already current.
        if (!bannerHidden) {
            currentBanner.setBannerHidden(bannerHidden, bannerPosition);
        }
    }

    /**
     * When the current banner fails to load and banners are not hidden, it is hidden and the first
     * ready banner in queue order becomes current and is shown.
     */
    @Override
    public void onBannerFailed(AdUnit adUnit) {
        // Failures of banners that are not current are ignored. If no queued banner is ready,
        // currentBanner stays the failed unit, now hidden.
        if (adUnit == currentBanner && !bannerHidden) {
            currentBanner.setBannerHidden(true, bannerPosition);
            for (int i = 0; i < bannerQueue.size(); i ++) {
                if (bannerQueue.get(i).isBannerReady()) {
                    currentBanner = bannerQueue.get(i);
                    currentBanner.setBannerHidden(bannerHidden, bannerPosition);
                    break;
                }
            }
        }
    }

    @Override
    public void onFullScreenLoaded(AdUnit adUnit) {

    }

    @Override
    public void onFullScreenFailed(AdUnit adUnit) {

    }

    @Override
    public void onFullScreenClosed(AdUnit adUnit) {
        // Reports the view through VectorAds, then reloads an interstitial on the same unit so it
        // can be shown again.
        VectorAds.ngsViewWatched();

        adUnit.loadInterstitial();
    }

    @Override
    public void onRewardVideoWatched(AdUnit adUnit, boolean completed) {
        // Passes on whether the video was completed, then reloads a reward video on the same unit.
        VectorAds.rewardVideoWatched(completed);

        adUnit.loadReward();
    }

    @Override
    public void onFeedAdFailed(AdUnit adUnit) {

    }

    /**
     * Zero until a "swt" block sets it. It is read on each repost, so a new value takes effect
     * from the next run.
     */
    int refreshSeconds;
    Handler refreshHandler;
    /**
     * Runs every refreshSeconds on refreshHandler. It walks each queue in order and reloads units
     * that are not ready. It stops at the first ready unit whose successor has a different
     * priority or that is last in the queue.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Returning here without reposting ends the timer once ads are removed.
            if (adsRemoved) {
                return;
            }
            ADlogout.info( "REFRESH ADS");
            // Reposted before the loads; each run schedules the next with the current
            // refreshSeconds.
            refreshHandler.postDelayed(refreshTask, refreshSeconds * 1000);

            for (int i = 0; i < bannerQueue.size(); i ++) {
                AdUnit ad = bannerQueue.get(i);
                if (!ad.isBannerReady()) {
                    ad.loadBanner();
                } else {
                    if(i + 1 < bannerQueue.size() && bannerQueue.get(i + 1).bannerPriority == bannerQueue.get(i).bannerPriority) {
                        continue;
                    }
                    break;
                }
            }

            for (int i = 0; i < interstitialQueue.size(); i ++) {
                AdUnit ad = interstitialQueue.get(i);
                if (!ad.isInterstitialReady()) {
                    ad.loadInterstitial();
                } else {
                    // The same stopping rule as the other queues, written as a single condition.
                    if (i + 1 >= interstitialQueue.size() || interstitialQueue.get(i + 1).interstitialPriority != interstitialQueue.get(i).interstitialPriority) {
                        break;
                    }
                }
            }

            for (int i = 0; i < rewardQueue.size(); i ++) {
                AdUnit ad = rewardQueue.get(i);
                if (!ad.isRewardReady()) {
                    ad.loadReward();
                } else {
                    if(i + 1 < rewardQueue.size() && rewardQueue.get(i + 1).rewardPriority == rewardQueue.get(i).rewardPriority) {
                        continue;
                    }
                    break;
                }
            }

            for (int i = 0; i < popupQueue.size(); i ++) {
                AdUnit ad = popupQueue.get(i);
                if (!ad.isPopupReady()) {
                    ad.loadPopup();
                } else {
                    if(i + 1 < popupQueue.size() && popupQueue.get(i + 1).popupPriority == popupQueue.get(i).popupPriority) {
                        continue;
                    }
                    break;
                }
            }
        }
    };

    /**
     * Resends the position to the current banner only when ads are not removed and it is not
     * hidden.
     */
    public void setBannerPosition(float position) {
        bannerPosition = position;
        if (!adsRemoved && currentBanner != null) {
            if (!bannerHidden) {
                // Hiding and then showing makes the banner apply the new position.
                currentBanner.setBannerHidden(true, bannerPosition);
                currentBanner.setBannerHidden(bannerHidden, bannerPosition);
            }
        }
    }

    /**
     * With no current banner, showing promotes the first ready banner in queue order.
     */
    public void setBannerHidden(boolean hidden) {
        // Stored before the removed check, so onBannerLoaded and onBannerFailed see the latest
        // value.
        bannerHidden = hidden;
        if (adsRemoved) {
            return;
        }

        if (currentBanner != null) {
            currentBanner.setBannerHidden(bannerHidden, bannerPosition);
        } else if (!hidden) {
            for (int i = 0; i < bannerQueue.size(); i ++) {
               if (bannerQueue.get(i).isBannerReady()) {
                   currentBanner = bannerQueue.get(i);
                   currentBanner.setBannerHidden(bannerHidden, bannerPosition);
                   break;
               }
            }
        }
    }

    /**
     * Same selection as nextInterstitialAd, over popupQueue and rotated by popupIndex, which only
     * setPopupHidden advances.
     */
    public AdUnit nextPopupAd() {
        if (adsRemoved) {
            return null;
        }
        if (popupQueue != null && popupQueue.size() > 0) {
            List<AdUnit> ads = new ArrayList<>();

            for (int i = 0; i < popupQueue.size(); i ++) {
                AdUnit ad = popupQueue.get(i);

                if (ad.isPopupReady()) {
                    ads.add(ad);
                } else {
                    continue;
                }

                if ((i + 1 < popupQueue.size()) && popupQueue.get(i + 1).popupPriority == popupQueue.get(i).popupPriority) {
                    continue;
                }
                break;
            }

            return ads.size() > 0 ? ads.get(popupIndex % ads.size()) : null;
        }

        return null;
    }

    /**
     * Any popup already shown is hidden and dropped first. A new popup is shown only when hide is
     * false, and it is stored in currentPopup.
     */
    public void setPopupHidden(boolean hide, RectF bounds) {

        if (currentPopup != null) {
            // The old popup is hidden using the bounds passed to this call.
            currentPopup.setPopupHidden(true, bounds);
            currentPopup = null;
        }

        AdUnit ad;

        if (!hide) {
            ad = nextPopupAd();
            if (ad != null) {
                currentPopup = ad;
                currentPopup.setPopupHidden(false, bounds);

                // Advanced only when a popup is shown, so the next show moves on to the following
                // ready popup in its tier.
                popupIndex ++;
            }
        }
    }
}
