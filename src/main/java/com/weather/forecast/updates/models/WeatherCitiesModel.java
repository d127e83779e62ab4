/*
 * The id, name and coordinate text are fixed when the object is built. The three weather results
 * have setters, so a refresh can replace them in place while lists keep the same object.
 * CitiesListAdapter reads the name and current weather for each row, and passes the id to its
 * delete path.
 */
package com.weather.forecast.updates.models;

/**
 * One saved city of the Cities tab: its store id, name, "lat,lng" and its stored weather. The
 * forecasts are null until they have been fetched for this city.
 */
public class WeatherCitiesModel {

    /**
     * The store key that the delete path passes to the fragment.
     */
    private int cityId;
    private String cityName;
    /**
     * While this is null, the city's row shows no temperature and no icon.
     */
    private WeatherByCoordinatesModel searchedLocationTemp;
    private WeatherForecastByCoordinatesModel weatherByCoordinatesModelHourly;
    private WeatherForecastDailyByCoordModel weatherByCoordinatesModelDaily;
    /**
     * Has no setter, so new coordinates need a new object.
     */
    private String currentCityLatLng;

    public WeatherCitiesModel(int cityId, String cityName, WeatherByCoordinatesModel searchedLocationTemp,
                              WeatherForecastByCoordinatesModel weatherByCoordinatesModelHourly,
                              WeatherForecastDailyByCoordModel weatherByCoordinatesModelDaily, String currentCityLatLng) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.searchedLocationTemp = searchedLocationTemp;
        this.weatherByCoordinatesModelHourly = weatherByCoordinatesModelHourly;
        this.weatherByCoordinatesModelDaily = weatherByCoordinatesModelDaily;
        this.currentCityLatLng = currentCityLatLng;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public WeatherByCoordinatesModel getSearchedLocationTemp() {
        return searchedLocationTemp;
    }

    /**
     * Changes the shared object itself, so every list holding it shows the new weather on its next
     * bind.
     */
    public void setSearchedLocationTemp(WeatherByCoordinatesModel searchedLocationTemp) {
        this.searchedLocationTemp = searchedLocationTemp;
    }

    public WeatherForecastByCoordinatesModel getWeatherByCoordinatesModelHourly() {
        return weatherByCoordinatesModelHourly;
    }

    public void setWeatherByCoordinatesModelHourly(WeatherForecastByCoordinatesModel weatherByCoordinatesModelHourly) {
        this.weatherByCoordinatesModelHourly = weatherByCoordinatesModelHourly;
    }

    public WeatherForecastDailyByCoordModel getWeatherByCoordinatesModelDaily() {
        return weatherByCoordinatesModelDaily;
    }

    public void setWeatherByCoordinatesModelDaily(WeatherForecastDailyByCoordModel weatherByCoordinatesModelDaily) {
        this.weatherByCoordinatesModelDaily = weatherByCoordinatesModelDaily;
    }

    public String getCurrentCityLatLng() {
        return currentCityLatLng;
    }
}
