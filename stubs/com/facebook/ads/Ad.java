// Stand-in for the Audience Network ads SDK's Ad (an ad service, not reachable here): what every ad listener call names.
package com.facebook.ads;

public interface Ad {
}
