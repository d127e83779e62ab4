/*
 * Gson fills each field from the JSON key in its SerializedName. A block missing from the answer
 * stays null, so readers such as the city list check getMain and getWeather before using them.
 */
package com.weather.forecast.updates.models;

import com.google.gson.annotations.SerializedName;

/**
 * Current weather, the answer of /data/2.5/weather. dt is Unix seconds, as text.
 */
public class WeatherByCoordinatesModel {

    /**
     * An array of conditions; the city list reads only entry 0, for its icon.
     */
    @SerializedName("weather")
    private java.util.List<Weather> weather;
    @SerializedName("main")
    private Main main;
    @SerializedName("wind")
    private Wind wind;
    @SerializedName("dt")
    private String dt;
    @SerializedName("sys")
    private Sys sys;

    public java.util.List<Weather> getWeather() {
        return weather;
    }

    public Main getMain() {
        return main;
    }

    public Wind getWind() {
        return wind;
    }

    public String getDt() {
        return dt;
    }

    public Sys getSys() {
        return sys;
    }
}
