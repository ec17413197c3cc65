package com.facebook.ads;

// Stand-in for the ad SDK's ad, which is not served here: serves no ad.
public class a_2 {
}
