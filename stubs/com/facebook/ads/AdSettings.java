// Stand-in for the Audience Network ads SDK's AdSettings (an ad service, not reachable here): setFill decides whether loads answer with an ad (default: no fill).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdSettings {

    private static volatile boolean fill = false;

    private AdSettings() {
    }

    public static void setFill(boolean fill) {
        AdSettings.fill = fill;
    }

    /**
     * Answers a load on the main looper: with fill, marks the ad loaded and reports onAdLoaded;
     * without, reports onError with no fill.
     */
    static void answerLoad(final Ad ad, final AdListener adListener, final Runnable markLoaded) {
        final boolean fill = AdSettings.fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    markLoaded.run();
                    if (adListener != null) {
                        adListener.onAdLoaded(ad);
                    }
                } else if (adListener != null) {
                    adListener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }
}
