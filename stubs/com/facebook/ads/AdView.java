// Stand-in for the Audience Network ads SDK's AdView (an ad service, not reachable here): a banner that draws nothing; empty until loaded, then its AdSize height.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    private final AdSize adSize;
    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers on the main looper: onError with no fill, or onAdLoaded when AdSettings fill is on. */
    public void loadAd() {
        AdSettings.answerLoad(this, adListener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                requestLayout();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        if (loaded && adSize != null && adSize.getHeight() > 0) {
            height = Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density);
        }
        int width = loaded ? MeasureSpec.getSize(widthMeasureSpec) : 0;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
