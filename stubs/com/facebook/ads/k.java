package com.facebook.ads;
// Stand-in for the ad SDK's listener (loaded, error, then other events); serves no ad.
public interface k { void a(a_2 ad); void a(a_2 ad, c error); void b(a_2 ad); void c(a_2 ad); void d(a_2 ad); void e(a_2 ad); }
