// Plain stand-in for the StartApp ad SDK: there is no ad service to send the consent to.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    public static void setUserConsent(Context context, String type, long timestamp, boolean enabled) {
    }
}
