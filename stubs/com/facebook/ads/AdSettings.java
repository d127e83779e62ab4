// Stand-in for the Audience Network ads SDK's AdSettings (an ad service, not reachable here): setFill decides whether loads answer with an ad (default: no fill).
package com.facebook.ads;

public class AdSettings {

    private static volatile boolean fill = false;

    private AdSettings() {
    }

    public static void setFill(boolean fill) {
        AdSettings.fill = fill;
    }

    static boolean isFill() {
        return fill;
    }
}
