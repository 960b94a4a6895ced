// Stand-in for the StartApp ad SDK (an ad service): shows no ad and never fails.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public void loadAd() {
    }

    public boolean showAd() {
        return false;
    }

    public static boolean showAd(Context context) {
        return false;
    }
}
