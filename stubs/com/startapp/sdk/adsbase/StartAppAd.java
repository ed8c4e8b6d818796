// Plain stand-in for the StartApp ad SDK (no ad service is here): no ad loads unless a test has made
// one available; answers come later on the main thread, as a network SDK's would.
package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.ads.splash.SplashConfig;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends Ad {

    public enum AdMode {
        REWARDED_VIDEO
    }

    // Only tests call setAdAvailableForTest; the app never has an ad.
    private static boolean adAvailable = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoListener videoListener;
    private boolean loaded;

    public StartAppAd(Context context) {
    }

    public static void setAdAvailableForTest(boolean available) {
        adAvailable = available;
    }

    /** Shows no splash ad. */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }

    public void loadAd(AdMode mode, final AdEventListener listener) {
        final boolean available = adAvailable;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = available;
                if (available) {
                    listener.onReceiveAd(StartAppAd.this);
                } else {
                    // The real SDK passes the ad object to this callback on failure; this stub
                    // passes null.
                    listener.onFailedToReceiveAd(null);
                }
            }
        });
    }

    /** Plays a loaded ad to its end. */
    public void showAd() {
        // Unlike the real SDK, nothing is shown on screen; a loaded ad only reports that the video
        // completed.
        if (!loaded) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoListener != null) {
                    videoListener.onVideoCompleted();
                }
            }
        });
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }
}
