package com.google.android.gms.ads;

// Stand-in for the ad SDK's interstitial, which is not served here: it serves no ad.
import android.content.Context;
import android.os.Handler;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void a(String unitId) {
    }

    public void a(AdListener l) {
        listener = l;
    }

    /** Loads: answers "no fill" (3) on the main looper. */
    public void a(AdRequest r) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                listener.a(3);
            }
        });
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
