package com.google.android.gms.ads;

// Stand-in for the ad SDK's request, which is not served here: serves no ad.
public class AdRequest {
    public static class Builder {
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
