// Stand-in for the Audience Network ads SDK's NativeAd (an ad service, not reachable here): an ad whose parts the app lays out itself; the stand-in's parts are plain strings.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {

    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NativeAdListener adListener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers on the main looper: onError with no fill, or onAdLoaded when AdSettings fill is on. */
    public void loadAd() {
        final boolean fill = AdSettings.isFill();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    loaded = true;
                    if (adListener != null) {
                        adListener.onAdLoaded(NativeAd.this);
                    }
                } else if (adListener != null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                }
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
