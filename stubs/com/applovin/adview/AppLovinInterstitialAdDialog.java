// Stand-in for the AppLovin ad SDK: a full-screen ad dialog that shows no ad, also when given none.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

public class AppLovinInterstitialAdDialog {
    public void showAndRender(AppLovinAd ad) {
    }

    /**
     * This listener and the load listener below are dropped, so neither is ever called, unlike in
     * AppLovin.
     */
    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
    }
}
