/*
 * Keeps the user's list of saved cities with their current weather, storing each city as a group
 * of SnappyDB keys numbered by a city id and showing them in a RecyclerView. On creation it
 * rebuilds the list from the database, sorts it with the highest id first, and binds an adapter
 * once there is at least one row. The floating button opens the Mapbox place search. A chosen
 * place comes back through activityForResult, which refuses a name already saved, stores the
 * location, fetches current weather through Retrofit, then stores, appends and shows the new row.
 * The key "total_cities" holds the highest id handed out, and each new id is that value plus one.
 */
package com.weather.forecast.updates.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.PlaceAutocomplete;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.ui.PlaceAutocompleteFragment;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.ui.PlaceSelectionListener;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;
import com.weather.forecast.updates.Dialogs.MyDialog;
import com.weather.forecast.updates.R;
import com.weather.forecast.updates.activities.MainActivity;
import com.weather.forecast.updates.adapters.CitiesListAdapter;
import com.weather.forecast.updates.appUtils.AppUtils;
import com.weather.forecast.updates.interfacees.onActivityForResultCallback;
import com.weather.forecast.updates.models.WeatherByCoordinatesModel;
import com.weather.forecast.updates.models.WeatherCitiesModel;
import com.weather.forecast.updates.models.WeatherForecastByCoordinatesModel;
import com.weather.forecast.updates.models.WeatherForecastDailyByCoordModel;
import com.weather.forecast.updates.services.DirectionService;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FragmentCities extends Fragment implements onActivityForResultCallback{

    /**
     * Set by the one-argument showErrorDialog, so the last error dialog shown from this fragment
     * stays reachable.
     */
    public SweetAlertDialog sweetAlertDialog;
    RecyclerView citiesRecyclerView;
    /**
     * The same list object is handed to the adapter in putDataToCitiesList, so adding to or
     * removing from it and then notifying the adapter updates the screen.
     */
    ArrayList<WeatherCitiesModel> citiesList;
    public static final String TAG = FragmentCities.class.getSimpleName();
    CitiesListAdapter citiesListAdapter;
    /**
     * Holds key names, not values, as returned by findKeys in
     * getCitiesLocationAndTempDetailsFromDBNew; each value is read with a second lookup per key.
     */
    String[] citiesName;
    String[] citiesId;
    String[] citiesLatlng;
    String[] citiesTemp;
    String[] citiesHourlyTemp;
    String[] citiesDailyTemp;
    View view;
    /**
     * Set by the duplicate check in activityForResult; while it is true, the chosen place is
     * neither stored nor fetched.
     */
    boolean dontSave = false;
    PlaceAutocompleteFragment autocompleteFragment;
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout._fragment_cities, container, false);

        // Created with the Mapbox token but not added to a layout here; its listener only logs a
        // choice and removes the fragment again.
        autocompleteFragment = PlaceAutocompleteFragment.newInstance(AppUtils.mapboxToken);

        citiesRecyclerView = view.findViewById(R.id.citiesRecyclerView);

        citiesList = new ArrayList<>();

        // Reads every saved city that has stored current weather; cities without it are left out.
        citiesList = getCitiesLocationAndTempDetailsFromDBNew();

        // Sorting before binding fixes the order the adapter first shows: larger ids, which are
        // the later additions, come first.
        sortCitiesList(citiesList);



        // With no rows the adapter stays null until the first successful add creates it in
        // selectedCitySingleTemperatureService.
        if(citiesList.size() > 0)
            putDataToCitiesList(citiesList);

        FloatingActionButton fab = view.findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCity();
            }
        });



        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(CarmenFeature carmenFeature) {
                Log.e(TAG, "onActResult" + carmenFeature.placeName());

                // The autocomplete fragment removes itself after a pick, so a selection here
                // leaves only a log entry.
                getActivity().getSupportFragmentManager().beginTransaction().remove(autocompleteFragment).commit();

            }

            @Override
            public void onCancel() {
                Log.e(TAG, "onCancel");
            }
        });


        return view;

    }

    /**
     * Opens the Mapbox place search with up to ten results when a network is available; otherwise
     * it shows the error dialog.
     */
    public void addCity() {
            if(AppUtils.isNetworkAvailable(getActivity())) {
                Intent intent = new PlaceAutocomplete.IntentBuilder()
                        .accessToken(AppUtils.mapboxToken)
                        .placeOptions(PlaceOptions.builder()
                                .backgroundColor(Color.parseColor("#EEEEEE"))
                                .limit(10)
                                .build(2))
                        .build(getActivity());
                // The request is started on the activity, so the result is delivered to the
                // hosting activity rather than to this fragment; activityForResult is the method
                // here that takes a chosen place, through the onActivityForResultCallback
                // interface.
                getActivity().startActivityForResult(intent, 10012);
            }else{
                showErrorDialog(getActivity(),"Internet Connection Issue");
            }
    }

    /**
     * Sorts in place in descending id order, because rhs is compared with lhs: ids 1, 3, 2 become
     * 3, 2, 1.
     */
    public void sortCitiesList(ArrayList<WeatherCitiesModel> citiesList){
        Collections.sort(citiesList, new Comparator<WeatherCitiesModel>() {
            @Override
            public int compare(WeatherCitiesModel lhs, WeatherCitiesModel rhs) {
                return Integer.valueOf(rhs.getCityId()).compareTo(Integer.valueOf(lhs.getCityId()));
            }
        });
    }

    /**
     * Shows an error dialog on the given context. "Exit" ends the whole process with
     * System.exit(0), while "Re-try" only closes the dialog.
     */
    public void showErrorDialog(Context context, String message){
        SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        alertDialog.setTitleText("Error")
                .setContentText(""+message);
        alertDialog.setCancelText("Exit");
        alertDialog.setConfirmText("Re-try");
        alertDialog.showCancelButton(true);

        alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // cancel dialog
                sDialog.cancel();
                System.exit(0);
            }
        });
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // cancel dialog
                sDialog.cancel();
            }
        });
        alertDialog.show();
    }


    /**
     * Shows a progress dialog, counts the saved cities in the background, then has the UI thread
     * reload the key arrays from the database, and dismisses the dialog when done.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        int usedKey = 0;

        @Override
        protected String doInBackground(String... params) {
            try{
                Log.e(TAG,"total cities are from async:"+getTotalAddedCities().length);


                // Reading the database is posted back to the UI thread; the list it returns is not
                // kept, so only the key array fields change.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCitiesLocationAndTempDetailsFromDBNew();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                resp = e.getMessage();
            }
            // Stays null unless an exception occurred, in which case it holds the exception
            // message that onPostExecute logs.
            return resp;
        }


        @Override
        protected void onPostExecute(String result) {
            MyDialog.getInstance().dissmissDialog();
            Log.e(TAG, "onPostExecute::" + result);
        }


        @Override
        protected void onPreExecute() {
            // show a progress dialog while the task runs
            MyDialog.getInstance().showProgressDialog(getActivity(), "Please wait.", "Loading...");
        }


        @Override
        protected void onProgressUpdate(String... text) {

        }
    }

    /**
     * Counts cities by the keys that start with "SelectedCityName;", one per stored city; returns
     * null when the lookup throws.
     */
    public String[] getTotalAdedCitiesNew(){
        DB snappydb;
        try {
            snappydb = DBFactory.open(getActivity());
        } catch (SnappydbException e) {
            snappydb = null;
            e.printStackTrace();
        }

        try{
            String[] ids = snappydb.findKeys("SelectedCityName;"); // findKeys takes a key prefix
            snappydb.close();
            Log.e(TAG,"total cities are:"+ids.length);
            return ids;
        }catch (SnappydbException e){
            e.printStackTrace();
            return null;
        }
    }

    public String[] getTotalAddedCities(){
        return getTotalAdedCitiesNew();
    }

    /**
     * Reads one string value and falls back to "NoData" when opening or reading fails, so callers
     * compare against that marker instead of null.
     */
    public String getDBData(String key){
        DB snappydb;
        try {
            snappydb = DBFactory.open(getActivity());
        } catch (SnappydbException e) {
            snappydb = null;
            e.printStackTrace();
        }

        String data = "NoData";

        try {
            data = snappydb.get(key);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        try {
            snappydb.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        // remove all non-printable characters to check whether anything is left
        String printableData = data.replaceAll("[^\\p{Print}]","");

        // A value made only of non-printable characters, such as control characters, reduces to ""
        // and is also reported as "NoData"; otherwise the original, unstripped value is returned.
        if(printableData.equals(null) || printableData.equals("") || printableData.isEmpty()){
            data = "NoData";
        }
        return data;
    }

    /**
     * Entry point for a place picked in the search, reached through the
     * onActivityForResultCallback interface.
     */
    @Override
    public void activityForResult(CarmenFeature carmenFeature) {
        Log.e(TAG, "onActResult" + carmenFeature.placeName());

        dontSave = false;
        LatLng selectedLatlng = new LatLng(((Point)carmenFeature.geometry()).latitude(),((Point)carmenFeature.geometry()).longitude());
        // Checks every id from 0 up to the highest one handed out. Ids that were deleted or never
        // used read as "NoData" and so never match. Example: with total_cities "3", the names
        // under ids 0 to 3 are compared with the place's text, ignoring case.
        for(int i=0 ; i<=getTotalAddedCitiesCounter();i++){

            Log.e("MainActiivty","already Saved cities are :"+i+" :"+getDBData("SelectedCityName;"+i));
            if(getDBData("SelectedCityName;"+i).equalsIgnoreCase(carmenFeature.text()+"")){
                Toast.makeText(getActivity(),"This City is Already Saved",Toast.LENGTH_SHORT).show();
                dontSave = true;
                break;
            }
        }

        if(!dontSave) {
            // Predicts the id that saveSelectedCityLocatoinToDB will assign, so total_cities "3"
            // gives 4; this value is used for the list row built after the response.
            int selectedCityID = getTotalAddedCitiesCounter()+1;
            // This progress dialog is closed in the response's delayed redraw or in onFailure.
            MyDialog.getInstance().showProgressDialog(getActivity(), "Please wait.", "Loading...");
            selectedCitySingleTemperatureService("" + carmenFeature.text(), ((Point) carmenFeature.geometry()).latitude(), ((Point) carmenFeature.geometry()).longitude(), true, selectedCityID);
        }
    }

    /**
     * Fetches current weather for one coordinate pair. For a new city the location keys are
     * written before the request, so the counter already includes the city when the response is
     * saved.
     */
    public void selectedCitySingleTemperatureService(final String cityName, final double lat, final double lon, boolean adNewCity, final int cityId){

        Log.e(TAG,"cityId is:"+cityId);

        // With adNewCity false nothing is written before the request, and the response is saved
        // under cityId.
        if(adNewCity) {
            saveSelectedCityLocatoinToDB("" + cityName, lat + "," + lon);
        }

        // A new client and Retrofit instance are built on every call, with 30 second connect and
        // read timeouts.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppUtils.WeatherDetails_BASE_URL)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DirectionService service = retrofit.create(DirectionService.class);

        Call<WeatherByCoordinatesModel> callsData = service.getWeatherByCoordinates(lat, lon, AppUtils.AppID_OpenWeatherMap,AppUtils.TempUnitOpenWeatherMap);

        // enqueue runs the request off the main thread. On Android, Retrofit delivers these
        // callbacks on the main thread, which is why the Handler created below posts to it.
        callsData.enqueue(new Callback<WeatherByCoordinatesModel>() {
            @Override
            public void onResponse(Call<WeatherByCoordinatesModel> call, Response<WeatherByCoordinatesModel> response) {

                // Nothing is stored or drawn once the user has left this screen.
                if (getActivity() == null) {
                    return;
                }
                WeatherByCoordinatesModel modelResponse = response.body();
                // An error status gives no body: no row is added and the error is shown.
                if (modelResponse == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }

                // For a new city the id is read back from total_cities, which
                // saveSelectedCityLocatoinToDB has just raised to cityId.
                saveSelectedCitySingleLocatoinTempToDB(modelResponse, adNewCity, cityId);

                String latlng = ""+lat+","+lon;

                // The new row gets no hourly or daily forecast; those stay null until the list is
                // rebuilt from the database.
                citiesList.add(new WeatherCitiesModel(cityId, cityName, modelResponse, null, null, latlng));

                // The redraw waits one second after the response, and the screen may have been
                // left by then, hence the second activity check.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        if (citiesListAdapter != null) {
                            citiesListAdapter.notifyDataSetChanged();
                            // The new row is last in the list, because add appends and the list is
                            // not re-sorted here.
                            citiesRecyclerView.smoothScrollToPosition(citiesList.size()-1);
                            // onResume is called directly to run its adapter refresh and the
                            // widget update in MainActivity.
                            onResume();
                        } else {
                            // For the first row ever the adapter does not exist yet, so it is
                            // created here and bound to the shared list.
                            putDataToCitiesList(citiesList);
                            onResume();
                        }

                        MyDialog.getInstance().dissmissDialog();
                    }
                },1000);



            }

            @Override
            public void onFailure(Call<WeatherByCoordinatesModel> call, Throwable throwable) {
                Log.e(TAG, "API response onFailure: " + throwable);
                MyDialog.getInstance().dissmissDialog();
                // Also reached from onResponse when the body is null, so an HTTP error and a
                // network error show the same message.
                showErrorDialog("Internet Connection Issue");
            }
        });
    }

    /**
     * Serializes the response with Gson and stores it under "SelectedCityTempDetails" followed by
     * the id with no separator, for example "SelectedCityTempDetails4".
     */
    public void saveSelectedCitySingleLocatoinTempToDB(WeatherByCoordinatesModel modelResponse, boolean adNewCity, int selectedCityId) {
        String selectedCityIdd = "";
        if(adNewCity) {
            // For a new city the id comes from the counter, which saveSelectedCityLocatoinToDB
            // must already have raised.
            selectedCityIdd = "" + getTotalAddedCitiesCounter();
        }else{
            selectedCityIdd = ""+selectedCityId;
        }

        String cityTempDetails;
        cityTempDetails = new Gson().toJson(modelResponse);

        DB snappy = null;

        try {
            snappy = DBFactory.open(getActivity());
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        try {
            snappy.put("SelectedCityTempDetails" + selectedCityIdd, cityTempDetails);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        try {
            snappy.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the six keys of one city by id. total_cities is not lowered, so the id is not handed
     * out again and the next city gets a higher one.
     */
    public void deleteCityFromDb(int selectedCityId, int pos){

        DB snappy = null;

        try {
            snappy = DBFactory.open(getActivity());
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        try {
            // Only the id and name keys put ';' before the id; the others append the id directly,
            // and each name here must match the key written elsewhere exactly.
            snappy.del("SelectedCityId;"+selectedCityId);
            snappy.del("SelectedCityName;"+selectedCityId);
            snappy.del("SelectedCityLatlng"+selectedCityId);
            snappy.del("SelectedCityTempDetails"+selectedCityId);
            snappy.del("SelectedCityHourlyTempDetails"+selectedCityId);
            snappy.del("SelectedCityDialyTempDetails"+selectedCityId);

        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        try {
            snappy.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        // pos is an index into citiesList, which after sorting need not equal the id; the list
        // changes only when an adapter exists.
        if(citiesListAdapter != null) {
            citiesList.remove(pos);
            citiesListAdapter.notifyDataSetChanged();
            onResume();
        }
    }

    /**
     * Assigns the next id and writes the id, name and coordinates for it, raising total_cities
     * along with them.
     */
    public void saveSelectedCityLocatoinToDB(String cityName, String cityLatlng){

        String adNewCityCounter = "";

        adNewCityCounter = ""+getTotalAddedCitiesCounter();
        int selectedCityIdd = 0;
        if(adNewCityCounter.isEmpty() || adNewCityCounter.equals(null) || adNewCityCounter.equals("NoData") || adNewCityCounter.equals(" ") || adNewCityCounter.length() <= 0){
            selectedCityIdd = 0;
        }else{
            selectedCityIdd = Integer.parseInt(adNewCityCounter);
        }

        // Example: a counter of 3 gives id 4, with keys "SelectedCityId;4", "SelectedCityName;4"
        // and "SelectedCityLatlng4", and total_cities becomes "4".
        selectedCityIdd = selectedCityIdd+1;

        DB snappy = null;

        try {
            snappy = DBFactory.open(getActivity());
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        try {
            snappy.put("SelectedCityId;"+selectedCityIdd,""+selectedCityIdd);
            // total_cities holds the last id given out, not the number of cities currently stored.
            snappy.put("total_cities",""+selectedCityIdd);
            snappy.put("SelectedCityName;"+selectedCityIdd,cityName);
            snappy.put("SelectedCityLatlng"+selectedCityIdd,cityLatlng);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        try {
            snappy.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the highest id handed out so far, or 0 when total_cities is missing, blank or reads
     * as getDBData's "NoData"; any other stored value must be digits, or parseInt throws.
     */
    public int getTotalAddedCitiesCounter(){

        int counter = 0;

        String adNewCityCounter = getDBData("total_cities");

        if(adNewCityCounter != null && !adNewCityCounter.equals(" ") && !adNewCityCounter.equals("NoData") && adNewCityCounter.length() > 0) {
            counter = Integer.parseInt(adNewCityCounter);
        }
        else{
            counter = 0;
        }
        return counter;
    }

    /**
     * Builds the same dialog as the two-argument version on the current activity and keeps it in
     * the sweetAlertDialog field.
     */
    public void showErrorDialog(String noInternetConnection) {

        sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText("Error")
                .setContentText(""+noInternetConnection);
        sweetAlertDialog.setCancelText("Exit");
        sweetAlertDialog.setConfirmText("Re-try");
        sweetAlertDialog.showCancelButton(true);


        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // cancel dialog
                sDialog.cancel();

                System.exit(0);
            }
        });

        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // cancel dialog
                sDialog.cancel();
            }
        });

        sweetAlertDialog.show();
    }

    /**
     * Builds a new adapter over the given list with a vertical LinearLayoutManager; the host
     * activity must be a MainActivity because of the cast.
     */
    public void putDataToCitiesList(ArrayList<WeatherCitiesModel> citiesList){
        citiesListAdapter = new CitiesListAdapter((MainActivity) getActivity(), FragmentCities.this, citiesList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        citiesRecyclerView.setLayoutManager(mLayoutManager);
        citiesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        citiesRecyclerView.setAdapter(citiesListAdapter);
    }

    /**
     * Rebuilds the whole list of rows from the database on each call, and refreshes the six key
     * array fields as it does so.
     */
    public ArrayList<WeatherCitiesModel> getCitiesLocationAndTempDetailsFromDBNew() {

        ArrayList<WeatherCitiesModel> modelList = new ArrayList<>();

        Gson gson = new Gson();

        Type wTemplistType;
        Type whourlistType;
        Type wdailyListType;



        DB snappydb;
        try {
            snappydb = DBFactory.open(getActivity());
        } catch (SnappydbException e) {
            snappydb = null;
            e.printStackTrace();
        }

        // Each TypeToken tells Gson which model class a stored JSON string becomes.
        wTemplistType = new TypeToken<WeatherByCoordinatesModel>(){}.getType();
        whourlistType = new TypeToken<WeatherForecastByCoordinatesModel>(){}.getType();
        wdailyListType = new TypeToken<WeatherForecastDailyByCoordModel>(){}.getType();



        // The id, name and location keys are written together, so row i of those arrays belongs
        // to the same city. The detail keys are looked up by the city's id, since a city whose
        // request failed has none. findKeys returns keys in string order, so "SelectedCityId;10"
        // comes before "SelectedCityId;2", and the list is sorted by id afterwards.
        try {
            // findKeys takes a key prefix
            citiesId = snappydb.findKeys("SelectedCityId;");
            citiesName = snappydb.findKeys("SelectedCityName;");
            citiesLatlng = snappydb.findKeys("SelectedCityLatlng");
            citiesTemp = snappydb.findKeys("SelectedCityTempDetails");
            citiesHourlyTemp = snappydb.findKeys("SelectedCityHourlyTempDetails");
            citiesDailyTemp = snappydb.findKeys("SelectedCityDialyTempDetails");
        }catch (SnappydbException e){
            e.printStackTrace();
        }

        try {
            // When there are no stored names, or the key lookup failed, an empty list is returned.
            if(citiesName!=null && citiesName.length>0) {

                String cid = "";
                String cityNam = "";
                String cityLatlng = "";

                Log.e(TAG, "Loop to be run:::::" + citiesName.length);
                for(int i=0 ; i < citiesName.length ; i++) {
                    Log.e(TAG,"digit city name are:::::"+i+" : "+citiesName[i]);
                    // The stored id value, not the key suffix, names the detail keys: an id value
                    // of "4" looks up "SelectedCityTempDetails4".
                    cid = snappydb.get(citiesId[i]);
                    cityNam = snappydb.get(citiesName[i]);
                    cityLatlng = snappydb.get(citiesLatlng[i]);

                    WeatherByCoordinatesModel cityTempDetails;

                    // A missing detail key leaves that model null. A missing hourly or daily
                    // forecast just stays null in the row.
                    if(citiesTemp != null && Arrays.asList(citiesTemp).contains("SelectedCityTempDetails" + cid)) {
                        cityTempDetails = gson.fromJson(snappydb.get("SelectedCityTempDetails" + cid), wTemplistType);
                    }else{
                        cityTempDetails = null;
                    }

                    WeatherForecastByCoordinatesModel cityHourlyTempDetails;
                    if(citiesHourlyTemp != null && Arrays.asList(citiesHourlyTemp).contains("SelectedCityHourlyTempDetails" + cid)) {
                        cityHourlyTempDetails = gson.fromJson(snappydb.get("SelectedCityHourlyTempDetails" + cid), whourlistType);
                    }else{
                        cityHourlyTempDetails = null;
                    }

                    WeatherForecastDailyByCoordModel cityDialyTempDetails;
                    if(citiesDailyTemp != null && Arrays.asList(citiesDailyTemp).contains("SelectedCityDialyTempDetails" + cid)) {
                        cityDialyTempDetails = gson.fromJson(snappydb.get("SelectedCityDialyTempDetails" + cid), wdailyListType);
                    }else{
                        cityDialyTempDetails = null;
                    }

                    // A city whose weather request never succeeded has location keys but no
                    // temperature, and is left out of the list.
                    if(cityTempDetails != null) {
                        modelList.add(new WeatherCitiesModel(Integer.parseInt(cid), cityNam, cityTempDetails, cityHourlyTempDetails, cityDialyTempDetails, cityLatlng));

                    }
                }


            }

            try {
                snappydb.close();
            } catch (SnappydbException e) {
                e.printStackTrace();
            }
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        return modelList;
    }

    /**
     * Redraws the list and asks MainActivity to refresh the current-location weather for the
     * widget; it is also called directly after adding or deleting a city.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(citiesListAdapter != null) {
            citiesListAdapter.notifyDataSetChanged();
        }
        ((MainActivity)getActivity()).getCurrentLocTempFromForWidget(getActivity());
    }

    /**
     * Both unit methods only redraw the rows. No value is converted here, so what each row shows
     * is decided when the adapter binds it.
     */
    public void changeTempToFohrScale(){
        if(citiesListAdapter != null) {
            citiesListAdapter.notifyDataSetChanged();
        }
    }

    public void changeTempToCelciusScale(){
        if(citiesListAdapter != null) {
            citiesListAdapter.notifyDataSetChanged();
        }
    }
}
