package com.weather.forecast.updates.models;

import com.google.gson.annotations.SerializedName;

/**
 * The "temp" block of a daily forecast entry, as text.
 */
public class Temp {

    @SerializedName("day")
    private String day;
    @SerializedName("min")
    private String min;
    @SerializedName("max")
    private String max;

    public String getDay() {
        return day;
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }
}
