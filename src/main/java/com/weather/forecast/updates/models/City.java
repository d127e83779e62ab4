package com.weather.forecast.updates.models;

import com.google.gson.annotations.SerializedName;

/**
 * The "city" block of the forecast answers.
 */
public class City {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
