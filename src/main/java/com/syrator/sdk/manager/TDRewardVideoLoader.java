/*
 * Loads and shows one rewarded video slot, either through a third-party ad network or from a
 * self-served list of videos, and relays each stage to a TDRewardVideoListener. A load runs
 * retryLoad, then requestAd, then handleAdResponse. That method reads the platform id and either
 * parses an AdConfig and starts one network's loader, or parses AdInfo items and caches the first
 * video. show then plays whichever result is held. setListener should come before loading, because
 * it registers the broadcast receiver through which self-served playback reports back to onCall.
 * Network callbacks forward to the listener and report numbered events through AdManager;
 * adConfig, orderNo, platformId and retryCount are shared by every stage.
 */
package com.syrator.sdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.csh.ad.sdk.CshSDK;
import com.csh.ad.sdk.config.RewardVideoAdConfiguration;
import com.csh.ad.sdk.listener.CshRewardVideoI;
import com.csh.ad.sdk.listener.CshRewardVideoListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;
import com.syrator.sdk.AdManager;
import com.syrator.sdk.SdkChecker;
import com.syrator.sdk.TTAdNativeFactory;
import com.syrator.sdk.VideoCacheManager;
import com.syrator.sdk.activity.TDLandscapeVideoActivity;
import com.syrator.sdk.activity.TDPortraitVideoActivity;
import com.syrator.sdk.activity.TDWebRewardActivity;
import com.syrator.sdk.listener.TDRewardVideoListener;
import com.syrator.sdk.model.AdConfig;
import com.syrator.sdk.model.AdInfo;
import com.syrator.sdk.net.ClickReporter;
import com.syrator.sdk.receiver.VideoCallReceiver;
import com.syrator.sdk.util.ContextHolder;
import com.syrator.sdk.util.ErrorCodes;
import com.syrator.sdk.util.Logger;
import com.syrator.sdk.util.VideoCache;
import com.wangxiong.sdk.MainSDK;
import com.wangxiong.sdk.callBack.RewardVideoAdCallBack;
import com.wangxiong.sdk.view.RewardVideoLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TDRewardVideoLoader implements VideoCallReceiver.CallListener {

    /**
     * Null until setListener; every callback checks it, so events arriving before setListener or
     * after release are dropped without error.
     */
    private TDRewardVideoListener listener;

    private TTAdNative ttAdNative;
    private TTRewardVideoAd ttAd;
    private RewardVideoAD gdtAd;
    private RewardVideoLoader wxAd;
    private AdConfig adConfig;
    private AdInfo itemConfig;
    private String orderNo;
    private String adId;
    /**
     * Set from "platID" of each response; 0 (the initial value) or anything over 10 selects the
     * self-served path in both handleAdResponse and show, while 1 to 4 select a network.
     */
    private int platformId = 0;
    private Activity activity;
    /**
     * Passed as the slot type in every event report and stamped into each parsed AdInfo as adType.
     */
    private int slotType = 3;
    // 1 = portrait, 0 = landscape
    private int orientation = 1;
    /**
     * Guards show against playing the same load twice; set when an ad is displayed and cleared by
     * a successful response or by release.
     */
    private boolean adShown = false;
    private RewardInfo currentItem = null;
    /**
     * Full self-served playlist handed to the video activities; itemConfig is parsed from the same
     * first element.
     */
    private List<AdInfo> rewardItems = new ArrayList<>();

    CshRewardVideoI csAd;
    /**
     * One counter shared by the request, parse and network retry paths, each comparing it against
     * its own limit, so retries spent in one stage reduce what a later stage allows until the
     * counter is reset.
     */
    private int retryCount = 0;

    VideoCallReceiver callbackReceiver;

    /**
     * The same action is registered in setListener and resolved in unregisterCallbackReceiver, so
     * both must keep using this field.
     */
    private String rewardCallbackAction = "com.call.REWARDCALLBACK";
    // Value of Context.RECEIVER_NOT_EXPORTED (API 33)
    private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;
    // Below API 33 only holders of this signature permission, which the manifest declares, may send
    private static final String RECEIVER_PERMISSION_SUFFIX = ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
    /**
     * itemIds of the first and last playlist entries; onCall matches broadcast values against
     * them, forwarding show only for the first entry and reward and close only for the last.
     */
    private String firstPosId;
    private String lastPosId;

    /**
     * Captures the orientation of the current display but requests nothing; loading starts with
     * retryLoad.
     */
    public TDRewardVideoLoader(Activity activity, String adId) {
        currentItem = null;
        this.activity = activity;
        this.adId = adId;
        initOrientation();
    }

    /**
     * When the file for videoUrl already exists at its cache path, success is reported at once.
     * Otherwise a download starts, and on completion the file is checked again, reporting
     * VIDEO_LOAD_FAILED if it is still missing.
     */
    private void cacheVideo(final Activity activity) {
        String path = VideoCache.getCachePath(activity, itemConfig.videoUrl);
        File file = new File(path);
        if (file.exists()) {
            Logger.log("Syrator_RewardAD", "视频已缓存path文件存在 = " + path);
            if (listener != null) {
                listener.onCacheResult("缓存成功");
            }
        } else {
            VideoCache videoCache = VideoCacheManager.getVideoCache(itemConfig.videoUrl);
            videoCache.setListener(new VideoCache.VideoCacheListener() {
                @Override
                public void onComplete(String path) {
                    if (new File(path).exists()) {
                        Logger.log("Syrator_RewardAD", "视频缓存完成path文件存在 = " + path);
                        if (listener != null) {
                            listener.onCacheResult("缓存成功");
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(ErrorCodes.VIDEO_LOAD_FAILED, "视频加载失败");
                        }
                    }
                }
            });
            // itemConfig.id must parse as an int; a NumberFormatException here propagates into
            // handleAdResponse's catch block, which re-requests the ad.
            videoCache.start(activity, Integer.parseInt(itemConfig.id));
        }
    }

    /**
     * Initialises the GDT manager with the response's appId and loads a RewardVideoAD. Its
     * listener forwards each callback and reports an event: 2 on click, 5 on close, 0 on show, 1
     * on video complete, and 4 on final error.
     */
    private void loadGdtAd() {
        if (adConfig == null) {
            if (listener != null) {
                listener.onError(ErrorCodes.LOAD_FAILED, "加载失败");
            }
            return;
        }
        GDTADManager.getInstance().initWith(activity, adConfig.appId);
        gdtAd = new RewardVideoAD(activity, adConfig.posId, new RewardVideoADListener() {
            @Override
            public void onADClick() {
                if (listener != null) {
                    listener.onAdClick();
                }
                // Event reports parse adConfig.id as an int, so they are skipped entirely when
                // there is no id.
                if (adConfig == null || adConfig.id == null) {
                    return;
                }
                AdManager.getInstance().reportEvent(
                        adId,
                        slotType,
                        Integer.parseInt(adConfig.id),
                        2,
                        null,
                        platformId,
                        orderNo,
                        "",
                        "",
                        ""
                );
            }

            @Override
            public void onADClose() {
                if (listener != null) {
                    listener.onAdClose();
                }
                if (adConfig == null || adConfig.id == null) {
                    return;
                }
                AdManager.getInstance().reportEvent(
                        adId,
                        slotType,
                        Integer.parseInt(adConfig.id),
                        5,
                        null,
                        platformId,
                        orderNo,
                        "",
                        "",
                        ""
                );
            }

            @Override
            public void onADExpose() {
                Logger.log("Syrator_RewardAD", "onADExpose");
            }

            @Override
            public void onADLoad() {
                if (listener != null) {
                    listener.onADLoad();
                }
            }

            @Override
            public void onADShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
                // Marks this load as consumed, so a second show call gets AD_ALREADY_SHOWN instead
                // of replaying.
                adShown = true;
                if (adConfig == null || adConfig.id == null) {
                    return;
                }
                AdManager.getInstance().reportEvent(
                        adId,
                        slotType,
                        Integer.parseInt(adConfig.id),
                        0,
                        null,
                        platformId,
                        orderNo,
                        "",
                        "",
                        ""
                );
            }

            @Override
            public void onError(AdError error) {
                // With retryCount at 0, the first failure sets it to 1 and reloads once. A later
                // failure goes to the listener and is reported as event 4 with "code-message".
                if (retryCount == 0){
                    retryCount++;
                    loadGdtAd();
                }else{
                    if (listener != null) {
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                    if (adConfig == null || adConfig.id == null) {
                        return;
                    }
                    AdManager.getInstance().reportEvent(
                            adId,
                            slotType,
                            Integer.parseInt(adConfig.id),
                            4,
                            null,
                            platformId,
                            orderNo,
                            error.getErrorCode() + "-" + error.getErrorMsg(),
                            "",
                            ""
                    );
                }

                Logger.log("onFail" + error.getErrorCode() + error.getErrorMsg());

            }

            @Override
            public void onReward(Map<String, Object> map) {
                if (listener != null) {
                    listener.onReward();
                }
                // The listener always hears the reward, but the server-side reward report needs
                // adConfig.id, a RewardInfo and an activity.
                if (adConfig == null || adConfig.id == null || currentItem == null || activity == null) {
                    return;
                }
                AdManager.getInstance().reportReward(
                        activity,
                        adConfig.id,
                        platformId,
                        currentItem.rewardAmount,
                        adId,
                        currentItem.rewardName,
                        currentItem.userId,
                        currentItem.extra
                );
            }

            @Override
            public void onVideoCached() {
                if (listener != null) {
                    listener.onCacheResult("缓存成功");
                }
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
                if (adConfig == null || adConfig.id == null) {
                    return;
                }
                AdManager.getInstance().reportEvent(
                        adId,
                        slotType,
                        Integer.parseInt(adConfig.id),
                        1,
                        null,
                        platformId,
                        orderNo,
                        "",
                        "",
                        ""
                );
            }
        });
        gdtAd.loadAD();
    }

    /**
     * Initialises the Csh SDK and loads through the configured loader. The reward name, amount,
     * user id and extra on the builder are fixed values, while server-side reward reports use
     * currentItem instead.
     */
    private void loadCsAd() {
        if (adConfig == null) {
            if (listener != null) {
                listener.onError(ErrorCodes.LOAD_FAILED, "加载失败");
            }
            return;
        }

        CshSDK.init(activity, adConfig.appId);

        RewardVideoAdConfiguration config = new RewardVideoAdConfiguration.Builder(

        )

                .setCodeId(adConfig.posId)
                .setImageAcceptedSize(1080, 1920)
                .setUseTextureView(false)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID("user123")
                .setMediaExtra("media_extra")
                .build();

        com.csh.ad.sdk.base.b_2<CshRewardVideoListener> adLoader = new com.csh.ad.sdk.adtype.d_2(activity, config);

        adLoader.addListener(new CshRewardVideoListener() {
            @Override
            public void onADLoad(CshRewardVideoI ad) {
                // Keeps the loaded ad so show can call startPlayer on it.
                csAd = ad;
                if (listener != null) {
                    listener.onADLoad();
                }
            }

            @Override
            public void onVideoCached() {
                if (listener != null) {
                    listener.onCacheResult("缓存成功");
                }
            }

            @Override
            public void onADExpose() {
                if (listener != null) {
                    listener.onAdShow();
                }
                adShown = true;
                reportEvent(0, "");
            }

            @Override
            public void onVideoClose() {
                if (listener != null) {
                    listener.onAdClose();
                }
                reportEvent(5, "");
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
                reportEvent(1, "");
            }

            @Override
            public void onAdVideoBarClick() {
                if (listener != null) {
                    listener.onAdClick();
                }
                reportEvent(2, "");
            }

            @Override
            public void onFailed(int code, String message) {

                // Retries while retryCount is under 2. Starting from 0, failures raise it to 1 and
                // then 2 with a reload each time, and the third failure reaches the listener, so
                // there are three attempts in all.
                if (retryCount < 2) {
                    retryCount++;
                    loadCsAd();
                } else {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                    reportEvent(4, code + "-" + message);
                }
                Logger.log("onFail" + code + message);
            }

            @Override
            public void onRewardVerify(boolean verified) {
                if (listener != null) {
                    listener.onReward();
                }
                if (adConfig == null || adConfig.id == null || currentItem == null) {
                    return;
                }
                AdManager.getInstance().reportReward(
                        activity,
                        adConfig.id,
                        platformId,
                        currentItem.rewardAmount,
                        adId,
                        currentItem.rewardName,
                        currentItem.userId,
                        currentItem.extra
                );
            }
        });
        adLoader.loadAd();
    }

    /**
     * Requests a portrait rewarded video through a TTAdNative built for the response's appId. The
     * loaded ad is kept in ttAd for show.
     */
    private void loadTtAd() {
        if (adConfig == null) {
            if (listener != null) {
                listener.onError(ErrorCodes.LOAD_FAILED, "加载失败");
            }
            return;
        }
        ttAdNative = TTAdNativeFactory.create(adConfig.appId);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adConfig.posId)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Same single retry as the GDT path; the final error report also appends the appId
                // and posId of the slot.
                if (retryCount == 0) {
                    retryCount++;
                    loadTtAd();
                } else {
                    if (listener != null) {
                        listener.onError(code, message);
                    }

                    reportEvent(4, code + "-" + message + "appID-" + adConfig.appId + "posID-" + adConfig.posId);
                }

                Logger.log("onFail" + code + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                ttAd = ttRewardVideoAd;
                ttAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        adShown = true;
                        if (listener != null) {
                            listener.onAdShow();
                        }
                        reportEvent(0, "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if (listener != null) {
                            listener.onAdClick();
                        }
                        reportEvent(2, "");
                    }

                    @Override
                    public void onAdClose() {
                        if (listener != null) {
                            listener.onAdClose();
                        }
                        reportEvent(5, "");
                    }

                    @Override
                    public void onVideoComplete() {
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                        reportEvent(1, "");
                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                               int errorCode, String errorMsg) {
                        if (listener != null) {
                            listener.onReward();
                        }
                        if (adConfig == null || adConfig.id == null || currentItem == null) {
                            return;
                        }
                        AdManager.getInstance().reportReward(
                                activity,
                                adConfig.id,
                                platformId,
                                currentItem.rewardAmount,
                                adId,
                                currentItem.rewardName,
                                currentItem.userId,
                                currentItem.extra
                        );
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // onADLoad fires only after the interaction listener is attached, so a show
                // started from that callback already has its events wired.
                if (listener != null) {
                    listener.onADLoad();
                }
            }

            @Override
            public void onRewardVideoCached() {
                if (listener != null) {
                    listener.onCacheResult("缓存成功");
                }
            }
        });
    }

    /**
     * Initialises the Wx SDK with appId and appKey and loads a RewardVideoLoader for posId, kept
     * in wxAd so show can display it.
     */
    private void loadWxAd() {
        MainSDK.getInstance().initSdk(activity, adConfig.appId, adConfig.appKey, true);
        wxAd = new RewardVideoLoader(activity, adConfig.posId, 1);
        wxAd.setRewardVideoCallBack(new RewardVideoAdCallBack() {
        });
        wxAd.loadAd();
    }

    /**
     * Chooses 0 (landscape) only when width exceeds height: 1920x1080 gives 0, 1080x1920 gives 1,
     * and a square screen counts as portrait.
     */
    private void initOrientation() {
        DisplayMetrics dm = activity.getApplicationContext().getResources().getDisplayMetrics();
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
        orientation = mScreenWidth > mScreenHeight ? 0 : 1;
    }

    /**
     * Unregisters only when the package manager resolves at least one receiver for the callback
     * action. Any exception, such as the receiver not being registered, is caught and printed so
     * the caller carries on.
     */
    private void unregisterCallbackReceiver() {
        try {
            Intent callbackIntent = new Intent();
            callbackIntent.setAction(rewardCallbackAction);
            PackageManager manager = ContextHolder.getContext().getPackageManager();
            List<ResolveInfo> list = manager.queryBroadcastReceivers(callbackIntent, 0);
            if (callbackReceiver != null && list != null && !list.isEmpty()) {
                AdManager.context.unregisterReceiver(callbackReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCall(int type, String posId, String valuePost) {
        if (posId.equals(adId) && listener != null) {

            switch (type) {

                case 1:
                    // Type 1 signals show, forwarded only for the first playlist entry.
                    if (firstPosId.equals(valuePost)) {
                        listener.onAdShow();
                    }
                    break;
                case 4:
                    // Type 4 signals close; only the last entry's close is forwarded, and it also
                    // drops the receiver.
                    if(lastPosId.equals(valuePost)) {
                        listener.onAdClose();
                        unregisterCallbackReceiver();
                    }
                    break;
                case 2:

                    // Type 2 for the last entry reports reward and then completion. When a
                    // RewardInfo is held, it also sends the server reward report with itemConfig's
                    // id, platId and adId.
                    if(lastPosId.equals(valuePost)) {
                        listener.onReward();
                        listener.onVideoComplete();
                        if (currentItem != null && itemConfig != null) {
                            AdManager.getInstance().reportReward(
                                    activity,
                                    itemConfig.id,
                                    itemConfig.platId,
                                    currentItem.rewardAmount,
                                    itemConfig.adId,
                                    currentItem.rewardName,
                                    currentItem.userId,
                                    currentItem.extra
                            );
                        }
                    }
                    break;
                case 3:
                    // Type 3 is a playback error, forwarded whatever valuePost holds, and it also
                    // drops the receiver.
                    listener.onError(ErrorCodes.PLAY_ERROR, "视频播放错误");
                    unregisterCallbackReceiver();
                    break;


            }

        }
        Logger.log("taoooo",type + "  posId : " + posId + "  mAdId : " + adId);
    }

    /**
     * Clears listener, configs and adId and drops the receiver. The empty adId makes a later
     * retryLoad fail with PARAM_ERROR and stops onCall from matching broadcasts.
     */
    public void release() {
        if (gdtAd != null) {
            gdtAd = null;
        }
        listener = null;
        currentItem = null;
        adConfig = null;
        itemConfig = null;
        adId = "";
        unregisterCallbackReceiver();
        adShown = false;
    }

    /**
     * Asks AdManager for an ad for adId in the current orientation. Success hands the raw results
     * to handleAdResponse; failure retries once, then reports event 4 with platform 0.
     */
    private void requestAd(final Activity activity, final String adId) {
        AdManager.getInstance().requestAd(activity, adId, orientation, new ClickReporter.RequestCallback() {
            @Override
            public void onMessage(String message) {

            }

            @Override
            public void onSuccess(Object... results) {
                // A fresh response clears adShown so the newly loaded ad can be shown.
                adShown = false;
                handleAdResponse(results);
            }

            @Override
            public void onError(int code, String error) {
                if (retryCount == 0){
                    retryCount++;
                    retryLoad();
                }else{
                    // Resetting after the final failure gives the next manual load a fresh retry.
                    retryCount = 0;
                    if (listener != null) {
                        listener.onError(code, error);
                    }

                    AdManager.getInstance().reportEvent(
                            TDRewardVideoLoader.this.adId,
                            slotType,
                            0,
                            4,
                            null,
                            0,
                            "1111",
                            code + "-" + error,
                            "",
                            ""
                    );
                }

                Logger.log("onFail" + error);
            }
        });
    }

    /**
     * Public entry for loading; it needs a non-null activity and a non-empty adId, both of which
     * release can leave unusable.
     */
    public void retryLoad() {
        if (activity == null || TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onError(ErrorCodes.PARAM_ERROR, "参数错误");
            }
            return;
        }

        requestAd(activity, adId);
    }

    /**
     * Expects results[0] to be a JSONObject with "platID". Any exception from parsing, from
     * starting a network loader or from starting the cache is caught below. That path retries
     * through retryLoad before LOAD_FAILED reaches the listener.
     */
    private void handleAdResponse(Object... results) {
        try {
            JSONObject data = (JSONObject) results[0];
            platformId = data.getInt("platID");

            // Ids 1..10 are delegated to a third-party network; anything else carries its own video list
            if (platformId == 0 || platformId > 10) {
                // Self-served path: itemConfig holds the first entry for caching and show, while
                // every entry goes into rewardItems.
                JSONArray jsonArray = data.optJSONArray("data");

                itemConfig = new AdInfo();
                itemConfig.parse(jsonArray.optJSONObject(0));

                itemConfig.platId = platformId;
                itemConfig.adId = adId;
                itemConfig.adType = slotType;
                itemConfig.allDxClickRate = data.optInt("isAllDxClickRate");

                // Clearing first keeps entries from a previous load out of the new playlist.
                rewardItems.clear();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AdInfo item = new AdInfo();
                        item.parse(jsonArray.optJSONObject(i));
                        item.platId = platformId;
                        item.adId = adId;
                        item.adType = slotType;
                        // With three entries, firstPosId is entry 0's itemId and lastPosId entry
                        // 2's; with a single entry both hold the same id, so show, reward and
                        // close all match it.
                        if(i == 0) {
                            firstPosId = item.itemId;
                        }
                        if (i == jsonArray.length() - 1) {
                            lastPosId = item.itemId;
                        }
                        item.allDxClickRate = data.optInt("isAllDxClickRate");


                        rewardItems.add(item);
                    }
                }

                // Load is reported before caching starts, so onCacheResult follows onADLoad.
                if (listener != null) {
                    listener.onADLoad();
                }

                // Only direct video files are cached. A url ending in m3u8 in any case (uppercased
                // first, so "a.m3u8" matches) or a type 2 web item reports that caching is
                // unsupported instead.
                if (!itemConfig.videoUrl.toUpperCase().endsWith("M3U8") && itemConfig.type != 2) {
                    cacheVideo(activity);
                } else {
                    if (listener != null) {
                        listener.onCacheResult("当前格式不支持缓存");
                    }
                }


            } else {
                // Network path: getString throws when "orderNo" is absent, sending control to the
                // catch block's retry; the value is attached to every event report.
                orderNo = data.getString("orderNo");

                JSONObject configJson = data.optJSONObject("data");
                AdConfig config = new AdConfig();
                config.parse(configJson);
                adConfig = config;

                // Each network loads only if SdkChecker reports its SDK enabled; ids 5 to 10 fall
                // to default and fail with LOAD_FAILED.
                switch (platformId) {
                    case 1:
                        if (SdkChecker.isTtEnabled()) {
                            loadTtAd();
                        } else if (listener != null) {
                            listener.onError(ErrorCodes.LOAD_FAILED, "加载失败");
                        }
                        break;
                    case 2:
                        if (SdkChecker.isGdtEnabled()) {
                            loadGdtAd();
                        } else if (listener != null) {
                            listener.onError(ErrorCodes.LOAD_FAILED, "加载失败");
                        }
                        break;
                    case 3:
                        if (SdkChecker.isCshEnabled()) {
                            loadCsAd();
                        } else if (listener != null) {
                            listener.onError(ErrorCodes.LOAD_FAILED, "加载失败");
                        }
                        break;
                    case 4:
                        if (SdkChecker.isWxEnabled()) {
                            loadWxAd();
                        } else if (listener != null) {
                            listener.onError(ErrorCodes.LOAD_FAILED, "加载失败");
                        }
                        break;
                    default:
                        if (listener != null) {
                            listener.onError(ErrorCodes.LOAD_FAILED, "加载失败");
                        }
                }
            }
            // Reset after the selected loader or cache has been started, so a network failure
            // reported after this point counts its retries from 0.
            retryCount = 0;

        } catch (Exception e) {

            // Starting at 0, the first exception sets retryCount to 1 and re-requests, and the
            // second sets 2 and re-requests. The third resets it and reports the message, with ""
            // appended so a null message becomes the text "null".
            if (retryCount < 2) {
                retryCount++;
                retryLoad();
            } else {
                retryCount = 0;
                Logger.logException(e);

                if (listener != null) {
                    listener.onError(ErrorCodes.LOAD_FAILED, e.getMessage() + "");
                }
            }

        }
    }

    /**
     * Replaces any earlier receiver before registering a new one, so each loader keeps one
     * receiver listening for the callback action.
     */
    public void setListener(TDRewardVideoListener listener) {

        try {
            unregisterCallbackReceiver();
            callbackReceiver = new VideoCallReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(rewardCallbackAction);
            if (Build.VERSION.SDK_INT >= 33) {
                AdManager.context.registerReceiver(callbackReceiver, filter, RECEIVER_NOT_EXPORTED_FLAG);
            } else {
                AdManager.context.registerReceiver(callbackReceiver, filter,
                        AdManager.context.getPackageName() + RECEIVER_PERMISSION_SUFFIX, null);
            }
            // Registration errors are swallowed and the listener is assigned regardless, so
            // network callbacks still reach it even without a receiver.
            callbackReceiver.setCallListener(this);
        } catch (Exception e) {
        }
        this.listener = listener;
    }

    /**
     * Stores the activity for later reward reports and refuses a second show of the same load. It
     * then dispatches by platformId: to the held network ad, or, for self-served ads, to a
     * playback activity.
     */
    public void show(Activity activity) {
        this.activity = activity;
        if (adShown) {
            if (listener != null) {
                Logger.log("视频已经播放过");
                listener.onError(ErrorCodes.AD_ALREADY_SHOWN, "视频已经播放过");
            }
            return;
        }
        switch (platformId) {
            case 1:
                // Each network case needs the ad object from a finished load; without it NO_AD is
                // reported.
                if (ttAd != null) {
                    ttAd.showRewardVideoAd(activity);
                } else if (listener != null) {
                    listener.onError(ErrorCodes.NO_AD, "No Ad to Show, Please Load Ad TT");
                }
                break;
            case 2:

                if (gdtAd != null) {
                    gdtAd.showAD();
                } else if (listener != null) {
                    listener.onError(ErrorCodes.NO_AD, "No Ad to Show, Please Load Ad GDT");
                }
                break;
            case 3:
                if (csAd != null) {
                    csAd.startPlayer();
                } else if (listener != null) {
                    listener.onError(ErrorCodes.NO_AD, "No Ad to Show, Please Load Ad Sc");
                }
                break;
            case 4:
                if (wxAd != null) {
                    wxAd.showAd();
                } else if (listener != null) {
                    listener.onError(ErrorCodes.NO_AD, "No Ad to Show, Please Load Ad Wx");
                }
                break;
            default:
                // Self-served branch re-reads orientation at show time, so a rotation since
                // construction selects the matching activity.
                if (itemConfig != null && itemConfig.videoUrl != null) {
                    initOrientation();
                    // Set here before starting the activity, because this path gets no show
                    // callback from a network SDK.
                    adShown = true;
                    if (itemConfig.type == 2) {
                        // Type 2 items open webUrl in TDWebRewardActivity with the item config
                        // instead of playing the video playlist.
                        if (itemConfig.webUrl != null) {
                            TDWebRewardActivity.start(activity, itemConfig.webUrl, itemConfig);
                        }
                    } else {
                        if (orientation == 1) {
                            TDPortraitVideoActivity.start(activity, rewardItems);
                        } else {
                            TDLandscapeVideoActivity.start(activity, rewardItems);
                        }
                    }
                } else if (listener != null) {
                    listener.onError(ErrorCodes.NO_AD, "视频未加载成功");
                }
        }
    }

    /**
     * Shared event report for the Csh and TT paths; adConfig.id must parse as an int, and the
     * report is skipped when there is no adConfig or id.
     */
    private void reportEvent(int eventType, String errorMsg) {
        if (adConfig == null || adConfig.id == null) {
            return;
        }
        AdManager.getInstance().reportEvent(
                adId,
                slotType,
                Integer.parseInt(adConfig.id),
                eventType,
                null,
                platformId,
                orderNo,
                errorMsg,
                "",
                ""
        );
    }
}
