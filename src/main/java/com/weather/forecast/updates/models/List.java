package com.weather.forecast.updates.models;

import com.google.gson.annotations.SerializedName;

/**
 * One 3-hourly entry of /data/2.5/forecast. dt is Unix seconds and dt_txt the GMT time as
 * "yyyy-MM-dd HH:mm:ss", both as text. The class name shadows java.util.List in this package, so
 * that one is written out in full.
 */
public class List {

    @SerializedName("dt")
    private String dt;
    @SerializedName("main")
    private Main main;
    @SerializedName("weather")
    private java.util.List<Weather> weather;
    @SerializedName("wind")
    private Wind wind;
    @SerializedName("dt_txt")
    private String dtTxt;

    public String getDt() {
        return dt;
    }

    public Main getMain() {
        return main;
    }

    public java.util.List<Weather> getWeather() {
        return weather;
    }

    public Wind getWind() {
        return wind;
    }

    public String getDtTxt() {
        return dtTxt;
    }
}
