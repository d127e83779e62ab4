package com.weather.forecast.updates.interfacees;

/**
 * Called by MyDialog's error dialog when the user taps Re-try, so the screen can fetch again.
 */
public interface MDialogCallBackInter {
    void fetchWeatherServiceCallBack();
}
