package com.google.android.gms.ads;

// Stand-in for the ad SDK's listener, which is not served here: a(int) is the failed load, c() the closed ad.
public class AdListener {
    public void a() {
    }

    public void a(int code) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
