// Stand-in for Play services' ConnectionResult (the fused location provider lives in the Play services app of a device): the stand-in client never fails to connect.
package com.google.android.gms.common;

public class ConnectionResult {
}
