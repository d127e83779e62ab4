/*
 * Per-day ad statistics (impressions, clicks, ctr) stored as floats under a date and ad ID node.
 * The no-argument constructor and the getter/setter pairs let Firebase map the object to and from
 * database fields.
 */
package com.weather.forecast.updates.fbadspackage.modals;

public class MyModal {
    public MyModal() {
    }

    /**
     * The parameter order (clicks, ctr, impressions) differs from the field order, so callers must
     * pass values in this order.
     */
    public MyModal(float clicks, float ctr,float impressions) {
        this.impressions = impressions;
        this.clicks = clicks;
        this.ctr = ctr;
    }

    float impressions;
    float clicks;
    float ctr;

    public float getImpressions() {
        return impressions;
    }

    public void setImpressions(float impressions) {
        this.impressions = impressions;
    }

    public float getClicks() {
        return clicks;
    }

    public void setClicks(float clicks) {
        this.clicks = clicks;
    }

    public float getCtr() {
        return ctr;
    }

    public void setCtr(float ctr) {
        this.ctr = ctr;
    }
}
