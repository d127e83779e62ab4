// Stand-in for the Audience Network ads SDK's NativeAdListener (an ad service, not reachable here): an AdListener that also hears of media downloads.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
