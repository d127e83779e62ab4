package com.weather.forecast.updates.interfacees;

import com.mapbox.api.geocoding.v5.models.CarmenFeature;

/**
 * Hands the place chosen in the place picker (MainActivity.onActivityResult, request code 10012)
 * on to the screen that asked for it.
 */
public interface onActivityForResultCallback {
    void activityForResult(CarmenFeature carmenFeature);
}
