// Stand-in for the Audience Network ads SDK's InterstitialAdListener (an ad service, not reachable here): an AdListener that also hears when the full-screen ad opens and closes.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
