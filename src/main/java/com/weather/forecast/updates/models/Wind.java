package com.weather.forecast.updates.models;

import com.google.gson.annotations.SerializedName;

/**
 * The "wind" block; speed in m/s for metric units.
 */
public class Wind {

    @SerializedName("speed")
    private String speed;

    public String getSpeed() {
        return speed;
    }
}
