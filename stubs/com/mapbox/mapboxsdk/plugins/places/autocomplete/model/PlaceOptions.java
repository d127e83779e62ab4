// Stand-in for the Mapbox places plugin's PlaceOptions (the support-library plugin is not served): how the place picker looks and how many results it lists.
package com.mapbox.mapboxsdk.plugins.places.autocomplete.model;

/**
 * The Builder starts at 0xFFFFFFFF and 10, and build(viewMode) fixes all three values into an
 * instance that only exposes getters.
 */
public class PlaceOptions {

    private final int backgroundColor;
    private final int limit;
    private final int viewMode;

    private PlaceOptions(int backgroundColor, int limit, int viewMode) {
        this.backgroundColor = backgroundColor;
        this.limit = limit;
        this.viewMode = viewMode;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int backgroundColor() {
        return backgroundColor;
    }

    public int limit() {
        return limit;
    }

    public int viewMode() {
        return viewMode;
    }

    public static class Builder {
        private int backgroundColor = 0xFFFFFFFF;
        private int limit = 10;

        Builder() {
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder limit(int limit) {
            this.limit = limit;
            return this;
        }

        public PlaceOptions build(int viewMode) {
            return new PlaceOptions(backgroundColor, limit, viewMode);
        }
    }
}
