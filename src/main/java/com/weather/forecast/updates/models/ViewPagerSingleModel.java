package com.weather.forecast.updates.models;

/**
 * Everything the My Location page shows for one place: current values as display text, the icon
 * resource, "d" or "n" for day or night, the forecasts and sunrise and sunset in Unix seconds.
 */
public class ViewPagerSingleModel {

    private String cityName;
    private String temperature;
    private String dateTime;
    private String humidity;
    private String windSpeed;
    private String pressure;
    private int weatherIcon;
    private String latLng;
    private String dayNight;
    private WeatherForecastByCoordinatesModel hourlyWeatherDetails;
    private WeatherForecastDailyByCoordModel dailyWeatherDetails;
    private String sunrise;
    private String sunset;

    public ViewPagerSingleModel(String cityName, String temperature, String dateTime, String humidity,
                                String windSpeed, String pressure, int weatherIcon, String latLng, String dayNight,
                                WeatherForecastByCoordinatesModel hourlyWeatherDetails,
                                WeatherForecastDailyByCoordModel dailyWeatherDetails, String sunrise, String sunset) {
        this.cityName = cityName;
        this.temperature = temperature;
        this.dateTime = dateTime;
        this.humidity = humidity;
        this.windSpeed = windSpeed;
        this.pressure = pressure;
        this.weatherIcon = weatherIcon;
        this.latLng = latLng;
        this.dayNight = dayNight;
        this.hourlyWeatherDetails = hourlyWeatherDetails;
        this.dailyWeatherDetails = dailyWeatherDetails;
        this.sunrise = sunrise;
        this.sunset = sunset;
    }
}
