/*
 * Each bind reads the row's WeatherCitiesModel and the global scale flag in AppUtils, so a scale
 * change shows only once the rows are bound again. The two click handlers do not use the position
 * given at bind time: they ask the holder for its current adapter position when tapped. The delete
 * handler then hands the city id and that position to the fragment. The row handler publishes the
 * list and position through AppUtils before it starts the city screen.
 */
package com.weather.forecast.updates.adapters;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.weather.forecast.updates.R;
import com.weather.forecast.updates.activities.MainActivity;
import com.weather.forecast.updates.activities.SelectedCityWeatherActivity;
import com.weather.forecast.updates.appUtils.AppUtils;
import com.weather.forecast.updates.fragments.FragmentCities;
import com.weather.forecast.updates.models.WeatherByCoordinatesModel;
import com.weather.forecast.updates.models.WeatherCitiesModel;

import java.util.ArrayList;

/**
 * Rows of the Cities tab: name, temperature in the selected scale and weather icon. The delete
 * control removes the city through the fragment; a tap on the row opens the city screen.
 */
public class CitiesListAdapter extends RecyclerView.Adapter<CitiesListAdapter.CityViewHolder> {

    /**
     * Supplies the resources and package name that turn icon names into drawable ids, and starts
     * the city screen.
     */
    private MainActivity mainActivity;
    /**
     * Receives delete requests as a city id plus the row position.
     */
    private FragmentCities fragmentCities;
    /**
     * Shared with the fragment, so its adds and removes show after notifyDataSetChanged.
     */
    private ArrayList<WeatherCitiesModel> citiesList;

    /**
     * Stores the list reference it is given, not a copy; a null list gives zero rows.
     */
    public CitiesListAdapter(MainActivity mainActivity, FragmentCities fragmentCities, ArrayList<WeatherCitiesModel> citiesList) {
        this.mainActivity = mainActivity;
        this.fragmentCities = fragmentCities;
        this.citiesList = citiesList;
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._cities_list_item, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CityViewHolder holder, int position) {
        // The position is valid for this bind only; the click handlers below look it up again when
        // tapped.
        final WeatherCitiesModel city = citiesList.get(position);

        // The concatenation makes the name text, so a null name shows as "null" instead of
        // throwing.
        holder.cityNameTV.setText("" + city.getCityName());
        holder.cityNameTV.setSelected(true);

        WeatherByCoordinatesModel cityWeather = city.getSearchedLocationTemp();
        // Every link in the chain can be null, because Gson leaves absent JSON blocks unset; any
        // missing link shows a blank temperature.
        if (cityWeather != null && cityWeather.getMain() != null && cityWeather.getMain().getTemp() != null) {
            // The stored value is treated as Celsius; text that is not a number makes parseFloat
            // throw. In Celsius, 21.7 shows as "21℃" and -3.7 as "-3℃".
            float tempInCelsius = Float.parseFloat(cityWeather.getMain().getTemp());
            if (AppUtils.isCelsiusScaleSelected) {
                // Whole degrees, truncated like the rest of the app.
                holder.cityTempTV.setText((int) tempInCelsius + "\u2103");
            } else {
                // The value is rounded after conversion: 21.7 °C gives 21.7 × 9/5 + 32 = 71.06,
                // which shows as "71℉".
                holder.cityTempTV.setText(AppUtils.ConvertTemperature(tempInCelsius, true) + "\u2109");
            }
        } else {
            // Recycled holders keep the last city's text, so it is cleared explicitly.
            holder.cityTempTV.setText("");
        }

        // 0 is the value getIdentifier returns for "no such resource", so it also serves as the
        // "no icon" marker.
        int resID = 0;
        if (cityWeather != null && cityWeather.getWeather() != null && cityWeather.getWeather().size() > 0) {
            // An icon code of "10d" gives the name "icon_10d"; only entry 0 of the weather array
            // is used.
            String iconName = "icon_" + cityWeather.getWeather().get(0).getIcon();
            if (!TextUtils.isEmpty(iconName)) {
                // Looks the drawable up by name at run time, so each icon code needs a drawable
                // with a matching name.
                resID = mainActivity.getResources().getIdentifier(iconName, "drawable", mainActivity.getPackageName());
            }
        }
        // Picasso refuses resource id 0, so an unknown icon code leaves the image empty.
        if (resID != 0) {
            Picasso.get().load(resID).into(holder.cityWeatherIcon);
        } else {
            // Clears the image so that a recycled row does not keep the previous city's icon.
            holder.cityWeatherIcon.setImageDrawable(null);
        }

        // Setting the listener on every bind replaces the one left by the holder's earlier city.
        holder.deleteCityTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows may have shifted since the bind after earlier deletions. NO_POSITION means
                // the row is being removed or laid out again, so the tap is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // The id is read at the current position rather than taken from the bound city, so
                // it matches the row that was actually tapped.
                fragmentCities.deleteCityFromDb(citiesList.get(pos).getCityId(), pos);
            }
        });

        holder.cityRowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // The city screen reads the list and the position from AppUtils, not from the
                // Intent.
                AppUtils.savedCitiesList = citiesList;
                AppUtils.selectedCityPosition = pos;
                // The statics are set before the activity starts, so the new screen reads this
                // tap's values.
                mainActivity.startActivity(new Intent(mainActivity, SelectedCityWeatherActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards against the null list that the constructor accepts.
        return citiesList == null ? 0 : citiesList.size();
    }

    /**
     * Looks each row's views up once when the holder is created, so binds reuse them.
     */
    public static class CityViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout cityRowLayout;
        TextView cityNameTV;
        TextView cityTempTV;
        ImageView cityWeatherIcon;
        TextView deleteCityTV;

        public CityViewHolder(View itemView) {
            super(itemView);
            cityRowLayout = itemView.findViewById(R.id.cityRowLayout);
            cityNameTV = itemView.findViewById(R.id.cityNameTV);
            cityTempTV = itemView.findViewById(R.id.cityTempTV);
            cityWeatherIcon = itemView.findViewById(R.id.cityWeatherIcon);
            deleteCityTV = itemView.findViewById(R.id.deleteCityTV);
        }
    }
}
