package com.weather.forecast.updates.fbadspackage.modals;

/**
 * One child of the adIDs node. The field names match the database children ("id", "id_number",
 * "status"), because the database maps a node back onto this object by name.
 */
public class Ad_IDs_Modal {

    public String id;
    public long id_number;
    public String status;

    /**
     * Needed by the database to create the object before filling its fields.
     */
    public Ad_IDs_Modal() {
    }

    public String getId() {
        return id;
    }

    public long getId_number() {
        return id_number;
    }

    public String getStatus() {
        return status;
    }
}
