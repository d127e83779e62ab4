package com.weather.forecast.updates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.weather.forecast.updates.interfacees.onAdLoadedInterface;

/**
 * Banner placement id and the one native ad the screens share. The splash starts the load and is
 * told the outcome; the other screens inflate the ad once it has loaded.
 */
public class AdsManagerP {

    /**
     * Null until loadNativeAd runs; check isAdLoaded() before inflating it.
     */
    public static NativeAd nativeAdFB;
    private static onAdLoadedInterface adLoadedInterface;

    public static String getFbBannerId() {
        return "YOUR_PLACEMENT_ID";
    }

    /**
     * Keeps the listener loadNativeAd reports to. The splash passes itself.
     */
    public static void initAdInterface(onAdLoadedInterface onAdLoadedInterface) {
        adLoadedInterface = onAdLoadedInterface;
    }

    /**
     * Starts a new native ad load. The kept listener hears OnAdLoaded(true) when the ad loaded and
     * OnAdLoaded(false) when it failed.
     */
    public static void loadNativeAd(Context context) {
        nativeAdFB = new NativeAd(context, "YOUR_NATIVE_PLACEMENT_ID");
        nativeAdFB.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (adLoadedInterface != null) {
                    adLoadedInterface.OnAdLoaded(false);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (adLoadedInterface != null) {
                    adLoadedInterface.OnAdLoaded(true);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAdFB.loadAd();
    }

    /**
     * Replaces whatever the layout holds with a plain ad view showing the advertiser name and the
     * call to action.
     */
    public static void inflateAd(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        nativeAdLayout.removeAllViews();
        View adView = LayoutInflater.from(context).inflate(R.layout._native_ad_view, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        TextView nativeAdTitle = adView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdCallToAction = adView.findViewById(R.id.nativeAdCallToAction);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
    }
}
