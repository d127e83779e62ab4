/*
 * Callback reporting an ad load outcome as a boolean status.
 */
package com.weather.forecast.updates.fbadspackage.interfaces;

public interface AdLoaded  {

    void onAdLoaded(boolean status);
}
