package com.weather.forecast.updates.interfacees;

/**
 * Reports the outcome of the native ad load started by AdsManagerP.loadNativeAd: true when the ad
 * loaded, false when it failed.
 */
public interface onAdLoadedInterface {
    void OnAdLoaded(boolean isClose);
}
