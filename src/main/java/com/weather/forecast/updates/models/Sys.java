package com.weather.forecast.updates.models;

import com.google.gson.annotations.SerializedName;

/**
 * The "sys" block of current weather; sunrise and sunset in Unix seconds, as text.
 */
public class Sys {

    @SerializedName("sunrise")
    private String sunrise;
    @SerializedName("sunset")
    private String sunset;

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }
}
