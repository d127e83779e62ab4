// Stand-in for the Mapbox places plugin's PlaceAutocompleteFragment (the support-library plugin is not served): a support fragment with no search screen that holds its token and listener.
package com.mapbox.mapboxsdk.plugins.places.autocomplete.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class PlaceAutocompleteFragment extends Fragment {

    private static final String ARG_ACCESS_TOKEN = "com.mapbox.mapboxsdk.plugins.places.autocomplete.ACCESS_TOKEN";

    private PlaceSelectionListener placeSelectionListener;

    public static PlaceAutocompleteFragment newInstance(String accessToken) {
        PlaceAutocompleteFragment fragment = new PlaceAutocompleteFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_ACCESS_TOKEN, accessToken);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        placeSelectionListener = listener;
    }
}
