// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: it serves no ads.
package com.google.android.gms.ads;

public class LoadAdError extends AdError
{
    public LoadAdError(String message)
    {
        super(message);
    }
}
