package com.weather.forecast.updates.models;

/**
 * One city shown by the home-screen widget. The temperature is the raw Celsius text, the icon a
 * drawable resource id.
 */
public class ModelsForWidget {

    private String cityName;
    private String temperature;
    private String dateTime;
    private int weatherIcon;

    public ModelsForWidget(String cityName, String temperature, String dateTime, int weatherIcon) {
        this.cityName = cityName;
        this.temperature = temperature;
        this.dateTime = dateTime;
        this.weatherIcon = weatherIcon;
    }

    public String getCityName() {
        return cityName;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }
}
