/*
 * Loads one native feed ad for a code id and fills an inflated layout with its title, description,
 * cover image or video, and logo. bindAd must be called first: it stores the id and listener,
 * inflates the layout, looks up the child views and only then starts loadAd, whose callback writes
 * into those views. The loaded ad is kept in nativeAd, which the load callback,
 * onWindowVisibilityChanged and destroyAd all use. Load errors, show events, click events and
 * registration errors reach the FeedAdListener when one was given.
 */
package com.syrator.sdk.view.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.csh.ad.sdk.config.AdConfiguration;
import com.csh.ad.sdk.listener.CshFeedAdvancedListener;
import com.csh.ad.sdk.listener.CshNativeInteractionAdvancedListener;
import com.csh.ad.sdk.log.advanced.CshNativeAdvanced;
import com.syrator.sdk.R;
import com.syrator.sdk.h.FeedAdListener;
import com.syrator.sdk.o.BitmapLoader;
import com.syrator.sdk.o.Logger;
import com.syrator.sdk.o.ResourceUtil;

import java.util.List;

public class ScFeedNativeView extends LinearLayout {

    private Context context;
    private ViewGroup adContainer;
    private String codeId;
    private CshNativeAdvanced nativeAd;
    private View clickView;
    private ImageView coverImage;
    private FrameLayout mediaContainer;
    private TextView titleView;
    private TextView descView;
    private ImageView logoImage;
    private FeedAdListener listener;

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The ad resumes only when both the window and this view are visible; a window that
        // becomes visible while this view is hidden does nothing.
        if(visibility == View.VISIBLE && getVisibility() == View.VISIBLE){
            //从隐藏转变为显示
            if(nativeAd != null){
                nativeAd.resume();
            }
        }
    }

    /**
     * Only the context is stored here; no child views exist until bindAd inflates the layout.
     */
    public ScFeedNativeView(Context context,int width) {
        super(context);
        this.context = context;
    }

    private void loadAd() {
        // Only one ad is requested, so the load callback reads only the first list element.
        AdConfiguration adConfiguration = new AdConfiguration.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .build();
        com.csh.ad.sdk.base.b_2<CshFeedAdvancedListener> loader = new com.csh.ad.sdk.adtype.b_2(context, adConfiguration);
        loader.addListener(new CshFeedAdvancedListener() {
            @Override
            public void onFailed(int i, String s) {
                if(listener != null){
                    listener.onError(i,s);
                }
            }

            @Override
            public void onFeedLoad(List<CshNativeAdvanced> nativeAdvanceds) {
                // A null or empty list, or a null first entry, ends the callback without any
                // listener call, so the caller hears of neither success nor error.
                if (nativeAdvanceds != null && nativeAdvanceds.size() > 0) {
                    nativeAd = nativeAdvanceds.get(0);
                    if (null == nativeAd) {
                        return;
                    }
                    ViewGroup nativeAdView = nativeAd.getOriginalView();
                    // clickView is detached from its current parent before it is moved into the
                    // ad's own view, because Android refuses to add a view that already has a
                    // parent.
                    if(clickView.getParent()!=null){
                        ((ViewGroup)clickView.getParent()).removeView(clickView);
                    }
                    nativeAdView.addView(clickView);
                    // The ad view replaces any earlier content of adContainer.
                    adContainer.removeAllViews();
                    adContainer.addView(nativeAdView);
                    //native图片模式 3：视频
                    if (nativeAd.getImageMode() == 3) {
                        coverImage.setVisibility(View.GONE);
                        mediaContainer.setVisibility(View.VISIBLE);
                        View adView = nativeAd.getMediaView(true);
                        // The media view is added only when it has no parent; otherwise
                        // mediaContainer keeps its old content while still being made visible.
                        if (null != adView && null == adView.getParent()) {
                            mediaContainer.removeAllViews();
                            mediaContainer.addView(adView);
                        }
                    } else {
                        coverImage.setVisibility(View.VISIBLE);
                        mediaContainer.setVisibility(View.GONE);
                        List<String> imageArray = nativeAd.getImageList();
                        // Only the first image URL is used for the cover; with no images, the
                        // cover is hidden again.
                        if (imageArray != null && imageArray.size() > 0) {
                            coverImage.setVisibility(View.VISIBLE);
                            BitmapLoader bitmapLoader = new BitmapLoader();
                            bitmapLoader.load(context, 3, imageArray.get(0), new BitmapLoader.BitmapCallback() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap) {
                                    // A null bitmap leaves the previous cover image in place.
                                    if (bitmap != null){
                                        coverImage.setImageBitmap(bitmap);
                                    }
                                }
                            });
                        } else {
                            coverImage.setVisibility(View.GONE);
                        }
                    }

                    titleView.setText(nativeAd.getTitle());
                    descView.setText(nativeAd.getDesc());
                    // The logo is shown only for a non-empty icon URL, and its image is set only
                    // when the callback delivers a non-null bitmap.
                    if (!TextUtils.isEmpty(nativeAd.getIconUrl())) {
                        logoImage.setVisibility(VISIBLE);
                        BitmapLoader bitmapLoader = new BitmapLoader();
                        bitmapLoader.load(context, 3, nativeAd.getIconUrl(), new BitmapLoader.BitmapCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                if (bitmap != null){
                                    logoImage.setImageBitmap(bitmap);
                                }
                            }
                        });
                    } else {
                        logoImage.setVisibility(GONE);
                    }

                    // Registering adContainer and clickView with the ad lets the SDK report
                    // errors, clicks and shows. Each event is forwarded to the FeedAdListener when
                    // one is set, and it is logged either way.
                    nativeAd.registerViewForInteraction(adContainer, clickView, new CshNativeInteractionAdvancedListener() {
                        @Override
                        public void onAdError(int i, String s) {
                            if(listener != null){
                                listener.onError(i,s);
                            }
                            Logger.log("TAG","onAdError=("+i+", "+s+")");
                        }

                        @Override
                        public void onAdClicked(CshNativeAdvanced nativeAdvanced) {
                            if(listener != null){
                                listener.onAdClick();
                            }
                            Logger.log("TAG","onAdClicked");
                        }

                        @Override
                        public void onAdShow(CshNativeAdvanced nativeAdvanced) {
                            if(listener != null){
                                listener.onAdShow();
                            }
                            Logger.log("TAG","onAdShow");
                        }
                    });
                }
            }
        });
        // Loading starts after the listener is attached, and its results arrive through onFailed
        // or onFeedLoad.
        loader.loadAd();
    }

    public void bindAd(String codeId,FeedAdListener listener) {
        this.codeId = codeId;
        this.listener = listener;
        // The layout is resolved by its name through ResourceUtil, while the child ids come from
        // R.
        LayoutInflater.from(context).inflate(ResourceUtil.getLayout(context,"feed_advanced_simple"), this);
        adContainer = findViewById(R.id.native_ad_container);
        clickView = findViewById(R.id.view_child);
        coverImage = findViewById(R.id.iv_img);
        logoImage = findViewById(R.id.img_logo);
        titleView = findViewById(R.id.text_title);
        descView = findViewById(R.id.text_desc);
        mediaContainer = findViewById(R.id.fl_media_view);
        loadAd();
    }


    /**
     * Nothing happens when no ad has loaded yet; the views and the listener stay in place after
     * destroy.
     */
    public void destroyAd(){
        if(nativeAd != null){
            nativeAd.destroy();
        }
    }
}
