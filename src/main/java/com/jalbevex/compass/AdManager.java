/*
 * Manages the app's ads through the Google Mobile Ads SDK: a banner placed in a container and an
 * interstitial loaded ahead of time. The banner methods only act once showBanner has created
 * bannerView; hideBanner and restoreBanner detach and reattach that same view. The interstitial
 * follows a load-then-show cycle. showInterstitial shows a loaded ad, or else sets showPending and
 * loads one. The load callback then shows it. Once an ad has been shown, the reference is cleared
 * and the next one is preloaded. Each public method prints and swallows its own exceptions, so a
 * failure never reaches the caller.
 */
package com.jalbevex.compass;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.List;

public class AdManager
{
    private AdView bannerView;
    private InterstitialAd interstitialAd;
    private CompassActivity activity;
    private Context context;
    private RelativeLayout bannerContainer;
    /**
     * True after hideBanner and false after restoreBanner; removeBanner leaves it unchanged.
     */
    private boolean bannerHidden;
    /**
     * Records a show request made while no interstitial was loaded. The next successful load
     * consumes it, and any shown ad clears it.
     */
    private  boolean showPending;
    public boolean adsEnabled;
    public boolean rewardPending;
    /**
     * The inverse of the constructor's test flag. It chooses between ad unit IDs from string
     * resources and the fixed IDs in the code.
     */
    private boolean liveAds;
    public boolean testMode;
    /**
     * The one device ID registered with the SDK when not in live mode.
     */
    private final String testDeviceId = "YOUR_TEST_DEVICE_ID";
    /**
     * The activity serves as both the host for showing interstitials and the context for views and
     * resources.
     */
    public AdManager(CompassActivity p_activity,RelativeLayout p_container,boolean bTestMode)
    {
        try
        {
            this.activity = p_activity;
            this.context = p_activity;
            this.bannerContainer = p_container;
            this.liveAds = !bTestMode;
            if (!this.liveAds)
            {
                // In test mode, register the test device so that it receives test ads.
                List<String> testDeviceIds = Arrays.asList(testDeviceId);
                // MobileAds.setRequestConfiguration is SDK-wide, so the test device list applies
                // to every later ad request, not just this manager's.
                RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(configuration);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }

    public void pauseBanner()
    {
        try
        {
            if (bannerView != null)
                bannerView.pause();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public  void resumeBanner()
    {
        try
        {
            if (bannerView != null)
                bannerView.resume();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public  void destroyBanner()
    {
        try
        {
            if (bannerView != null)
                bannerView.destroy();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * vertPos becomes the banner's Y offset inside the container. Each call builds a new AdView
     * and replaces the bannerView reference, so pause, resume, hide and remove affect only the
     * latest banner.
     */
    public void showBanner(float vertPos)
    {
        try
        {
           bannerView = new AdView(context);
           bannerView.setAdSize(AdSize.BANNER);

            // Live banners take their unit ID from the admbi string resource; otherwise the fixed
            // ID below is used.
            if(liveAds)
                bannerView.setAdUnitId(context.getResources().getString(R.string.admbi));
            else
                bannerView.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
            bannerView.setY(vertPos);
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClicked()
                {
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerView.loadAd(adRequest);
            // The view is added at once, before loading finishes, so its space is claimed while
            // the request is in flight.
            bannerContainer.addView(bannerView);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public boolean isBannerHidden()
    {
        return bannerHidden;
    }

    /**
     * Detaches the banner but keeps the AdView, so restoreBanner can put the same loaded ad back
     * without a new request.
     */
    public void hideBanner()
    {
       try
       {
           if (bannerContainer != null && bannerView != null) {
               bannerContainer.removeView(bannerView);
               bannerHidden = true;
           }
       }
       catch(Exception ex)
       {
           ex.printStackTrace();
       }
    }
    /**
     * Meant to follow hideBanner. Adding a view that still has a parent throws, and the catch
     * below absorbs that.
     */
    public void restoreBanner()
    {
       try
          {
              if (bannerContainer != null && bannerView != null) {
                  bannerContainer.addView(bannerView);
                  bannerHidden = false;
              }
          }
          catch(Exception ex)
          {
              ex.printStackTrace();
          }
    }
    /**
     * Unlike hideBanner, this also clears the AdView's own children, and it does not set
     * bannerHidden.
     */
    public void removeBanner()
    {
        try
        {
            if (bannerView != null && bannerContainer != null) {
                bannerContainer.removeView(bannerView);
                bannerView.removeAllViews();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Asynchronous: the call returns at once, and the callback later stores the ad or reports the
     * error.
     */
    public void loadInterstitial()
    {
       try
       {
           String adUnitId;
           if(liveAds)
                adUnitId = context.getResources().getString(R.string.admfi);
           else
                adUnitId = "ca-app-pub-3940256099942544/1033173712";
           AdRequest adRequest = new AdRequest.Builder().build();

           InterstitialAd.load(context, adUnitId, adRequest,
                   new InterstitialAdLoadCallback() {
                       @Override
                       public void onAdLoaded(InterstitialAd p_InterstitialAd) {
                            try {
                                // Replaces any interstitial loaded earlier.
                                interstitialAd = p_InterstitialAd;
                                if (interstitialAd != null) {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            AppState.getInstance().showMessage("The ad failed to show");
                                        }

                                        // Clearing the reference stops the same ad from being
                                        // shown twice. Reloading right away means the next
                                        // showInterstitial usually finds an ad ready.
                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            interstitialAd = null;
                                            showPending = false;
                                            loadInterstitial();
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            super.onAdDismissedFullScreenContent();
                                        }
                                        @Override
                                        public  void  onAdImpression()
                                        {
                                            super.onAdImpression();
                                        }
                                    });
                                    // Serves a show request that arrived before this ad finished
                                    // loading.
                                    if (showPending) {
                                        showPending = false;
                                        interstitialAd.show(activity);
                                    }
                                }
                            }
                            catch(Exception ex)
                            {
                                ex.printStackTrace();
                            }
                       }
                       // showPending is left as it was, so an earlier show request is still served
                       // by the next successful load.
                       @Override
                       public void onAdFailedToLoad(LoadAdError loadAdError) {
                           AppState.getInstance().showMessage(loadAdError.getMessage());
                           interstitialAd = null;
                       }
                   });
       }
       catch(Exception ex)
       {
           ex.printStackTrace();
       }
    }
    /**
     * Posted to the UI thread because showing a full-screen ad needs the activity's main thread.
     * Only IllegalStateException is caught here; the Runnable runs later, outside this try.
     */
    public void showInterstitial()
    {
        try
        {
           activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   if (interstitialAd != null) {
                       interstitialAd.show(activity);
                   } else {
                       showPending = true;
                       loadInterstitial();
                   }
               }
           });
        }
        catch(IllegalStateException ex)
        {
            ex.printStackTrace();
        }
    }

    public EventDispatcher.SimpleEventListener interstitialSetting;
    public EventDispatcher.SimpleEventListener interstitialOption;
    public  EventDispatcher.SimpleEventListener interstitialGate;
}
