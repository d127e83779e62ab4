// Stand-in for the Audience Network ads SDK's NativeAd (an ad service, not reachable here): an ad whose parts the app lays out itself; the stand-in's parts are plain strings.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {

    private NativeAdListener adListener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers on the main looper: onError with no fill, or onAdLoaded when AdSettings fill is on. */
    public void loadAd() {
        AdSettings.answerLoad(this, adListener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdvertiserName() {
        return "Sponsored";
    }

    public String getAdCallToAction() {
        return "Learn more";
    }
}
