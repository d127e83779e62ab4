// Stand-in for the Mapbox places plugin's PlaceAutocomplete (the support-library plugin is not served): builds the place-picker Intent and reads the picked place from its result.
package com.mapbox.mapboxsdk.plugins.places.autocomplete;

import android.app.Activity;
import android.content.Intent;

import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions;

/**
 * There is no picker screen: the picker's result Intent carries the chosen place as CarmenFeature
 * JSON under EXTRA_CARMEN_FEATURE.
 */
public final class PlaceAutocomplete {

    public static final String ACTION_PICK_PLACE = "com.mapbox.mapboxsdk.plugins.places.autocomplete.PICK_PLACE";

    public static final String EXTRA_CARMEN_FEATURE = "com.mapbox.mapboxsdk.plugins.places.autocomplete.EXTRA_CARMEN_FEATURE";

    public static final String EXTRA_ACCESS_TOKEN = "com.mapbox.mapboxsdk.plugins.places.autocomplete.EXTRA_ACCESS_TOKEN";
    public static final String EXTRA_BACKGROUND_COLOR = "com.mapbox.mapboxsdk.plugins.places.autocomplete.EXTRA_BACKGROUND_COLOR";
    public static final String EXTRA_LIMIT = "com.mapbox.mapboxsdk.plugins.places.autocomplete.EXTRA_LIMIT";
    public static final String EXTRA_VIEW_MODE = "com.mapbox.mapboxsdk.plugins.places.autocomplete.EXTRA_VIEW_MODE";

    private PlaceAutocomplete() {
    }

    /** The place in a picker result, or null if it holds none. */
    public static CarmenFeature getPlace(Intent data) {
        String json = data.getStringExtra(EXTRA_CARMEN_FEATURE);
        return json == null ? null : CarmenFeature.fromJson(json);
    }

    public static class IntentBuilder {
        private String accessToken;
        private PlaceOptions placeOptions;

        public IntentBuilder() {
        }

        public IntentBuilder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public IntentBuilder placeOptions(PlaceOptions placeOptions) {
            this.placeOptions = placeOptions;
            return this;
        }

        public Intent build(Activity activity) {
            Intent intent = new Intent(ACTION_PICK_PLACE);
            intent.putExtra(EXTRA_ACCESS_TOKEN, accessToken);
            if (placeOptions != null) {
                intent.putExtra(EXTRA_BACKGROUND_COLOR, placeOptions.backgroundColor());
                intent.putExtra(EXTRA_LIMIT, placeOptions.limit());
                intent.putExtra(EXTRA_VIEW_MODE, placeOptions.viewMode());
            }
            return intent;
        }
    }
}
