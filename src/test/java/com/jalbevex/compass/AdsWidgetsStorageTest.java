/*
 * Runs under Robolectric against a fully set-up CompassActivity to check three things: the
 * AdManager banner lifecycle and interstitial flow, the ViewFactory widget builders, and how
 * AppState.initStoragePath chooses a storage directory. Each test gets a fresh activity whose main
 * looper has been idled for 20 ms, so delayed posts have already run. Private AdManager state is
 * read by reflection, and a ContextWrapper over the activity makes storage directories appear to
 * be missing.
 */
package com.jalbevex.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsWidgetsStorageTest
{
    private CompassActivity activity;

    @Before
    public void startActivity()
    {
        activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // Advancing the paused main looper lets delayed startup work run before any assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static Object field(Object owner, String name) throws Exception
    {
        // getDeclaredField searches only the runtime class itself, so a field inherited from a
        // superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A context whose external and internal files directories may be missing. */
    private ContextWrapper storage(final boolean external, final boolean internal)
    {
        return new ContextWrapper(activity)
        {
            @Override
            public File getExternalFilesDir(String type)
            {
                // A false flag makes the directory unavailable by returning null; a true flag
                // defers to the activity.
                return external ? super.getExternalFilesDir(type) : null;
            }

            @Override
            public File getFilesDir()
            {
                return internal ? super.getFilesDir() : null;
            }
        };
    }

    @Test
    public void bannerIsShownPausedHiddenRestoredRemovedAndDestroyed()
    {
        RelativeLayout layout = activity.rootLayout;
        // Index 2 is the banner the activity added itself; the AdManager below appends its own at
        // index 3.
        assertEquals(activity.getString(R.string.admbi), ((AdView) layout.getChildAt(2)).getAdUnitId());

        AdManager ads = new AdManager(activity, layout, true);
        ads.showBanner(0f);
        AdView banner = (AdView) layout.getChildAt(3);
        // The banner created with the third constructor argument set carries this fixed ad unit
        // id, not the resource id checked above.
        assertEquals("ca-app-pub-3940256099942544/6300978111", banner.getAdUnitId());
        ads.pauseBanner();
        assertTrue(banner.paused);
        ads.resumeBanner();
        assertFalse(banner.paused);

        ads.hideBanner();
        assertTrue(ads.isBannerHidden());
        // Hiding detaches the banner from the layout, and restoring must put back the same
        // instance at the same index.
        assertEquals(-1, layout.indexOfChild(banner));
        ads.restoreBanner();
        assertFalse(ads.isBannerHidden());
        assertSame(banner, layout.getChildAt(3));
        ads.removeBanner();
        assertEquals(-1, layout.indexOfChild(banner));
        ads.destroyBanner();
        assertTrue(banner.destroyed);
    }

    @Test
    public void interstitialAskedForBeforeItLoadedShowsOnArrivalAndTheNextOneLoads() throws Exception
    {
        AdManager ads = new AdManager(activity, activity.rootLayout, false);
        // shownCount is static and keeps counting across tests, so the test compares against a
        // baseline rather than zero.
        int shown = InterstitialAd.shownCount;
        ads.showInterstitial();
        assertEquals(shown + 1, InterstitialAd.shownCount);
        // Asking before the ad has loaded leaves a pending request, which the arriving ad fulfils
        // and then clears; a replacement ad is requested at once.
        assertFalse((Boolean) field(ads, "showPending"));
        Object next = field(ads, "interstitialAd");
        assertNotNull(next);

        ads.showInterstitial();
        assertEquals(shown + 2, InterstitialAd.shownCount);
        // Showing uses up the loaded ad, so the field must hold a different one afterwards.
        assertNotSame(next, field(ads, "interstitialAd"));
    }

    @Test
    public void widgetsCarryTheirTextAndLeaveEmptyTextUnset()
    {
        ViewFactory views = new ViewFactory(activity);
        assertEquals("t", views.createTextView("t").getText().toString());
        // Empty text and a null label both leave the widget's text empty.
        assertEquals("", views.createTextView("").getText().toString());
        assertEquals("hint", views.createEditText("hint").getHint().toString());
        assertEquals("ok", views.createButton("ok").getText().toString());
        assertEquals("box", views.createCheckBox("box").getText().toString());
        assertEquals("", views.createRadioButton(null).getText().toString());
        assertNotNull(views.createImageView(R.drawable.compass).getDrawable());
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        assertSame(bitmap, ((BitmapDrawable) views.createImageView(bitmap).getDrawable()).getBitmap());

        assertEquals("a<br>b", views.newlinesToBr("a\nb"));
        // The bold variant keeps real newlines in the displayed text and carries a bold StyleSpan.
        TextView bold = views.createTextView("a\nb", true);
        assertEquals("a\nb", bold.getText().toString());
        Spanned text = (Spanned) bold.getText();
        assertEquals(Typeface.BOLD, text.getSpans(0, text.length(), StyleSpan.class)[0].getStyle());
        assertEquals("c", views.createTextView("c", false).getText().toString());

        TextView mail = views.createTextView("write to me@mail.example", Linkify.EMAIL_ADDRESSES);
        assertEquals("mailto:me@mail.example", mail.getUrls()[0].getURL());
        // A link mask of 0 adds no links, even to text that holds an address.
        assertEquals(0, views.createTextView("me@mail.example", 0).getUrls().length);
    }

    @Test
    public void storagePathPrefersExternalThenInternalElseShowsTheError()
    {
        AppState appState = AppState.getInstance();
        appState.appContext = storage(true, true);
        appState.initStoragePath();
        // Both results end with a slash so that file names can be appended directly.
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath() + "/", appState.storagePath);
        appState.appContext = storage(false, true);
        appState.initStoragePath();
        assertEquals(activity.getFilesDir().getAbsolutePath() + "/", appState.storagePath);

        ShadowAlertDialog.reset();
        appState.appContext = storage(false, false);
        appState.initStoragePath();
        // With neither directory available, the path stays as the previous step left it, and an
        // error dialog is posted that shows once the looper is idled.
        assertEquals(activity.getFilesDir().getAbsolutePath() + "/", appState.storagePath);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(shadowOf(error).getMessage()).startsWith("저장 장치를 사용할 수 없습니다."));
        assertEquals("닫기(close)", error.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        appState.appContext = null;
        appState.storagePath = "kept/";
        appState.initStoragePath();
        // With no context at all, the existing path is kept as it is.
        assertEquals("kept/", appState.storagePath);
    }
}
