package com.facebook.ads;

// Stand-in for the ad SDK's error, which is not served here: always "no fill".
public class c {
    public int a() {
        return 1001;
    }

    public String b() {
        return "No fill";
    }
}
