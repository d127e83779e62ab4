package com.weather.forecast.updates.models;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "weather" array: condition text and icon code (for example "10d").
 */
public class Weather {

    @SerializedName("description")
    private String description;
    @SerializedName("icon")
    private String icon;

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
