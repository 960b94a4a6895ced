// Stand-in for the AppLovin ad SDK: loads no ad, so the listener is never told of one.
package com.applovin.sdk;

public class AppLovinAdService {
    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
    }
}
