// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: an empty banner
// view that tells its listener an ad loaded and records pause, resume and destroy.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
    private String adUnitId;
    private AdListener adListener;
    public boolean paused;
    public boolean destroyed;

    public AdView(Context context)
    {
        super(context);
    }

    public void setAdSize(AdSize adSize) {}

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId()
    {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest)
    {
        if (adListener != null)
            adListener.onAdLoaded();
    }

    public void pause()
    {
        paused = true;
    }

    public void resume()
    {
        paused = false;
    }

    public void destroy()
    {
        destroyed = true;
    }
}
