// Stand-in for the Audience Network ads SDK's AdView (an ad service, not reachable here): a banner that draws nothing; empty until loaded, then its AdSize height.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {

    private final String placementId;
    private final AdSize adSize;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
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
                    requestLayout();
                    if (adListener != null) {
                        adListener.onAdLoaded(AdView.this);
                    }
                } else if (adListener != null) {
                    adListener.onError(AdView.this, AdError.NO_FILL);
                }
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
