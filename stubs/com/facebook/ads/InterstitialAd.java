// Stand-in for the Audience Network ads SDK's InterstitialAd (an ad service, not reachable here): a full-screen ad with no screen; show() only reports it displayed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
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

    /**
     * When loaded: the ad is used up, and onInterstitialDisplayed then onLoggingImpression follow
     * on the main looper. Returns whether it was shown.
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onInterstitialDisplayed(InterstitialAd.this);
                    adListener.onLoggingImpression(InterstitialAd.this);
                }
            }
        });
        return true;
    }
}
