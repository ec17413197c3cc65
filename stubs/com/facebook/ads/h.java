package com.facebook.ads;

// Stand-in for the ad SDK's interstitial, which is not served here: it serves no ad.
import android.content.Context;
import android.os.Handler;

public class h extends a_2 {
    private k listener;

    public h(Context context, String id) {
    }

    public void a(k l) {
        listener = l;
    }

    /** Loads: answers "no fill" on the main looper. */
    public void a() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                listener.a(h.this, new c());
            }
        });
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }
}
