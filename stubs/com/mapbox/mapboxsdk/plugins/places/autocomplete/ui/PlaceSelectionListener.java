// Stand-in for the Mapbox places plugin's PlaceSelectionListener (the support-library plugin is not served): hears the picked place or a cancel.
package com.mapbox.mapboxsdk.plugins.places.autocomplete.ui;

import com.mapbox.api.geocoding.v5.models.CarmenFeature;

public interface PlaceSelectionListener {

    void onPlaceSelected(CarmenFeature carmenFeature);

    void onCancel();
}
