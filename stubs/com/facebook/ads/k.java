package com.facebook.ads;

// Stand-in for the ad SDK's listener, which is not served here: a(ad) loaded, a(ad, error) failed.
public interface k {
    void a(a_2 ad);

    void a(a_2 ad, c error);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);

    void e(a_2 ad);
}
