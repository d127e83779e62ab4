// Stand-in for Play services' location LocationListener (the fused location provider lives in the Play services app of a device): receives fixes.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
