// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: it serves no ads.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback
{
    public void onAdFailedToShowFullScreenContent(AdError adError) {}
    public void onAdShowedFullScreenContent() {}
    public void onAdDismissedFullScreenContent() {}
    public void onAdImpression() {}
}
