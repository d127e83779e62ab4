package com.weather.forecast.updates.models;

import java.util.ArrayList;

/**
 * The widget's city list, stored as Gson JSON under "all_temp_for_widget". Entry 0 is the
 * current location.
 */
public class ModelsForWidgetObj {

    private ArrayList<ModelsForWidget> modelsForWidgets;

    public ModelsForWidgetObj(ArrayList<ModelsForWidget> modelsForWidgets) {
        this.modelsForWidgets = modelsForWidgets;
    }

    public ArrayList<ModelsForWidget> getModelsForWidgets() {
        return modelsForWidgets;
    }
}
