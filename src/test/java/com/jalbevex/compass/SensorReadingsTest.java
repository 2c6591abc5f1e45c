/*
 * Drives the compass activity under Robolectric with three shadow sensors and checks what reaches
 * the screen. The orientation azimuth turns the level view, and accelerometer plus magnetic events
 * fill the two-digit pitch and roll readouts. Magnetic events and accuracy changes write the
 * field-strength item's text lines. Pause and resume stop and restart the sensor listeners, the
 * banner and the draw thread. Each test starts from a freshly set up activity built in
 * startActivity.
 */
package com.jalbevex.compass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SensorReadingsTest
{
    private ShadowSensorManager sensors;
    private Sensor accelerometer, magnetic, orientation;
    private ActivityController<CompassActivity> controller;
    private CompassActivity activity;

    @Before
    public void startActivity()
    {
        // The sensors are added to the shadow manager before setup() takes the activity through
        // create, start and resume, so they are present when it registers its listeners; the pause
        // test checks that registration.
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(sensorManager);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetic);
        sensors.addSensor(orientation);
        controller = Robolectric.buildActivity(CompassActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Wraps the values in an event for the given sensor and hands it to the listeners the shadow
     * manager holds, which is how the activity's onSensorChanged is reached in these tests.
     */
    private void send(Sensor sensor, float... values)
    {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    /** The digit a DigitDisplay shows, checking that exactly one of its ten sprites is visible. */
    private int shown(CompassView.DigitDisplay display) throws Exception
    {
        // Reads the private digits array by reflection. A second visible sprite fails the
        // assertion; with none visible the method returns -1, which no expected digit matches.
        Field field = CompassView.DigitDisplay.class.getDeclaredField("digits");
        field.setAccessible(true);
        Sprites.SpriteGroup[] digits = (Sprites.SpriteGroup[]) field.get(display);
        int shown = -1;
        for (int i = 0; i < digits.length; i++)
        {
            if (!digits[i].hidden)
            {
                assertEquals("one visible digit", -1, shown);
                shown = i;
            }
        }
        return shown;
    }

    private void assertReadouts(int pitchTens, int pitchOnes, int rollTens, int rollOnes) throws Exception
    {
        CompassView view = activity.compassView;
        // All four digits are compared in one array, so a failure shows the whole readout at once.
        assertArrayEquals(new int[] {pitchTens, pitchOnes, rollTens, rollOnes},
                new int[] {shown(view.pitchTens), shown(view.pitchOnes), shown(view.rollTens), shown(view.rollOnes)});
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void orientationEventTurnsTheCompassByItsTruncatedAzimuth()
    {
        // 123.7 becomes a rotation of 123, so the fraction is cut off rather than rounded up to
        // 124.
        send(orientation, 123.7f, 0f, 0f);
        LevelView compass = activity.levelView;
        assertEquals(123, compass.rotation);

        // NATIVE graphics mode gives the canvas a real transform. The test reads the matrix the
        // canvas holds after onDraw and checks that it sends the origin where a rotation of -123
        // degrees about the view's centre sends it, within 0.01.
        Canvas canvas = new Canvas(Bitmap.createBitmap(compass.centerX * 2, compass.centerY * 2, Bitmap.Config.ARGB_8888));
        compass.onDraw(canvas);
        Matrix expected = new Matrix();
        expected.setRotate(-123, compass.centerX, compass.centerY);
        float[] drawn = {0, 0};
        float[] wanted = {0, 0};
        canvas.getMatrix().mapPoints(drawn);
        expected.mapPoints(wanted);
        assertArrayEquals(wanted, drawn, 0.01f);
    }

    @Test
    public void accelerometerAndMagneticEventsShowPitchAndRollOnTwoDigits() throws Exception
    {
        // Gravity (0.36, -0.48, 0.8) gives pitch asin(0.48) = 28.7 and roll atan2(-0.36, 0.8) = -24.2.
        send(accelerometer, 0.36f * 9.81f, -0.48f * 9.81f, 0.8f * 9.81f);
        // With only gravity known, the readouts stay at zero. The values appear once a magnetic
        // reading arrives too: pitch 28 shows as 2 and 8, and roll -24 shows as 2 and 4, so the
        // sign of roll is not displayed.
        assertReadouts(0, 0, 0, 0);
        send(magnetic, 0f, 30f, -40f);
        assertReadouts(2, 8, 2, 4);

        // Roll of -120 degrees is capped at 99.
        send(accelerometer, 0.866f * 9.81f, 0f, -0.5f * 9.81f);
        // Here gravity lies along x and -z, giving pitch asin(0) = 0 and roll atan2(-0.866, -0.5)
        // = -120 degrees.
        assertReadouts(0, 0, 9, 9);

        // Free fall gives no rotation matrix, so the last values stay.
        send(accelerometer, 0f, 0f, 0f);
        assertReadouts(0, 0, 9, 9);
    }

    @Test
    public void readoutsSplitValuesIntoTwoDigits() throws Exception
    {
        // The setters bypass the sensor path: 7 shows as 0 and 7, and 123 keeps only its last two
        // digits, 2 and 3.
        activity.compassView.setPitchValue(7);
        activity.compassView.setRollValue(123);
        assertReadouts(0, 7, 2, 3);
        // A negative pitch of -5 shows as 0 and 0, and 10 splits into 1 and 0.
        activity.compassView.setPitchValue(-5);
        activity.compassView.setRollValue(10);
        assertReadouts(0, 0, 1, 0);
    }

    @Test
    public void magneticEventWritesTheFieldStrength()
    {
        send(magnetic, 30f, 40f, 0f);
        assertEquals("50.00 µ(Tesla[테슬라])", activity.compassView.magneticItem.textLines.getLine(0));
    }

    @Test
    public void magneticAccuracyChangeWritesItsLabel()
    {
        CommonUtils.ChartTextLabel text = activity.compassView.magneticItem.textLines;
        int[] accuracies = {SensorManager.SENSOR_STATUS_ACCURACY_HIGH, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM,
                SensorManager.SENSOR_STATUS_ACCURACY_LOW, SensorManager.SENSOR_STATUS_UNRELIABLE};
        String[] labels = {"정확도 높음(Accuracy High)", "정확도 보통(Accuracy Medium)", "정확도 낮음(Accuracy Low)",
                "정확도 신뢰할 수 없음(Accuracy Unreliable)"};
        for (int i = 0; i < accuracies.length; i++)
        {
            activity.onAccuracyChanged(magnetic, accuracies[i]);
            assertEquals(labels[i], text.getLine(1));
        }

        activity.onAccuracyChanged(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        assertEquals(labels[3], text.getLine(1));
        activity.onAccuracyChanged(magnetic, 42);
        assertNull(text.getLine(1));
    }

    @Test
    public void pauseStopsSensorsBannerAndDrawingAndResumeStartsThemAgain()
    {
        // The banner is the third child of the root layout. The stub AdView records pause, resume
        // and destroy in public flags the test reads.
        AdView banner = (AdView) activity.rootLayout.getChildAt(2);
        assertTrue(sensors.hasListener(activity, orientation));

        // Pausing unregisters every listener the activity holds, pauses the banner and stops
        // drawing, leaving the draw thread null.
        controller.pause();
        assertFalse(sensors.hasListener(activity));
        assertTrue(banner.paused);
        assertNull(activity.compassView.drawThread);
        assertFalse(activity.compassView.running);

        // Resuming registers all three sensors again, resumes the banner and starts a new draw
        // thread.
        controller.resume();
        assertTrue(sensors.hasListener(activity, accelerometer));
        assertTrue(sensors.hasListener(activity, magnetic));
        assertTrue(sensors.hasListener(activity, orientation));
        assertFalse(banner.paused);
        assertTrue(activity.compassView.running);
        assertTrue(activity.compassView.drawThread != null);

        // Driving the rest of the lifecycle must reach the banner's destroy().
        controller.pause().stop().destroy();
        assertTrue(banner.destroyed);
    }
}
