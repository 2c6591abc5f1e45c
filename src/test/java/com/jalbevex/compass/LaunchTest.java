/*
 * Launches the activity once with no agreement saved and checks the startup screen: the root
 * layout's three children in order, the version text on the root sprite, the first-run marker file
 * and the terms dialog.
 */
package com.jalbevex.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.google.android.gms.ads.AdView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
    @Test
    public void launcherBuildsTheScreenAndAsksForTheTerms()
    {
        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // Idling runs the posted startup work, so the terms dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, activity.rootLayout.getChildCount());
        assertTrue(activity.rootLayout.getChildAt(0) == activity.compassView);
        assertTrue(activity.rootLayout.getChildAt(1) == activity.levelView);
        assertTrue(activity.rootLayout.getChildAt(2) instanceof AdView);
        assertEquals("나침반(Compass) ver1.07", activity.compassView.rootItem.textLines.getLine(0));
        // The marker file is written to the app's storage path during the first launch.
        assertTrue(new File(activity.appState.storagePath + "firstrun.dat").exists());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("이용약관", shadowOf(dialog).getTitle().toString());
    }
}
