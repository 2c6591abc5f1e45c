/*
 * Checks the SensorFeed sound singleton under Robolectric's shadow media player: one-shot sounds,
 * counted loops, tracked players controlled as a group, file playback, and the sound-off and error
 * paths. Before each test every source gets a 100 ms duration, every created player is recorded,
 * the singleton is emptied with releaseAll and sound is switched on, because the singleton and the
 * app state outlive a single test. Advancing the main looper clock is what drives playback,
 * completion and release.
 */
package com.jalbevex.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class SensorFeedTest
{
    /** Any resource serves as a sound: the shadow player gives every source 100 ms. */
    private static final int SOUND = R.drawable.bg;
    private SensorFeed feed;
    private Context context;
    private final List<MediaPlayer> created = new ArrayList<MediaPlayer>();

    @Before
    public void resetSound()
    {
        // A 100 ms duration makes the timings below predictable: a single play has ended by 150
        // ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Records every player in creation order, whichever feed method made it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
        context = RuntimeEnvironment.getApplication();
        feed = SensorFeed.getInstance();
        feed.releaseAll();
        AppState.getInstance().soundEnabled = true;
    }

    private static void play(int millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static State state(MediaPlayer player)
    {
        return shadowOf(player).getState();
    }

    private EventDispatcher.SimpleEventListener counting(final int[] count)
    {
        return new EventDispatcher.SimpleEventListener()
        {
            @Override
            public void onEvent()
            {
                count[0]++;
            }
        };
    }

    @Test
    public void oneShotSoundsPlayOnceReleaseThemselvesAndRunTheirCallback()
    {
        MediaPlayer player = feed.playSound(SOUND, context);
        int[] done = {0};
        feed.playSoundWithCallback(SOUND, context, counting(done));
        // Playback starts at once, and the callback waits for completion.
        assertEquals(State.STARTED, state(player));
        assertEquals(0, done[0]);
        play(150);
        // A finished one-shot player is released, not just stopped.
        assertEquals(State.END, state(player));
        assertEquals(1, done[0]);
    }

    @Test
    public void eachLoopedSoundPlaysItsOwnNumberOfTimes()
    {
        feed.playLooped(SOUND, context, 2);
        feed.playLooped(SOUND, context, 3);
        int size = feed.loopQueue.size;
        // Only the newest two queue entries are taken, since earlier ones may remain, and item 0
        // of each entry is its player.
        MediaPlayer twice = (MediaPlayer) feed.loopQueue.get(size - 2).get(0);
        MediaPlayer thrice = (MediaPlayer) feed.loopQueue.get(size - 1).get(0);
        play(150);
        assertTrue(twice.isPlaying() && thrice.isPlaying());
        // At 250 ms the two-play loop has ended after 200 ms, while the three-play loop is in its
        // third play and ends at 300 ms.
        play(100);
        assertFalse(twice.isPlaying());
        assertTrue(thrice.isPlaying());
        play(100);
        assertFalse(thrice.isPlaying());
        play(300);
        assertEquals(State.END, state(twice));
        assertEquals(State.END, state(thrice));
        // Finished loops are released and also removed from the queue.
        assertEquals(size - 2, feed.loopQueue.size);
    }

    @Test
    public void trackedPlayersAreControlledTogetherAndDroppedWhenStopped()
    {
        // Created but not tracked, so the group calls below must leave it alone.
        MediaPlayer loose = feed.createPlayer(SOUND, context, true);
        loose.start();
        MediaPlayer first = feed.playTracked(SOUND, context, true);
        MediaPlayer second = feed.createAndTrack(SOUND, context, true);

        feed.pauseAll();
        assertEquals(State.PAUSED, state(first));
        assertEquals(State.PAUSED, state(second));
        assertEquals(State.STARTED, state(loose));
        feed.resumeAll();
        assertEquals(State.STARTED, state(first));
        // Releasing an untracked player leaves it playing, while a tracked one is released.
        feed.releasePlayer(loose);
        feed.releasePlayer(first);
        assertEquals(State.STARTED, state(loose));
        assertEquals(State.END, state(first));

        MediaPlayer a = feed.playTracked(SOUND, context, false);
        MediaPlayer b = feed.playTracked(SOUND, context, false);
        play(150);
        MediaPlayer c = feed.playTracked(SOUND, context, false);
        MediaPlayer d = feed.playTracked(SOUND, context, false);
        // The first pair finished during the 150 ms idle and are already released by the time the
        // next pair starts.
        assertEquals(State.END, state(a));
        assertEquals(State.END, state(b));
        assertEquals(State.STARTED, state(c));
        play(150);
        feed.removeFinished();
        assertEquals(State.END, state(c));
        assertEquals(State.END, state(d));

        feed.stopAll();
        // stopAll releases tracked players, looping ones included, yet neither it nor releaseAll
        // touches the untracked player.
        assertEquals(State.END, state(second));
        MediaPlayer third = feed.playTracked(SOUND, context, true);
        feed.releaseAll();
        assertEquals(State.END, state(third));
        assertEquals(State.STARTED, state(loose));

        feed.setMusicPlayer(loose);
        feed.stopMusic();
        // stopMusic stops the music player but keeps it set.
        assertEquals(State.STOPPED, state(loose));
        assertSame(loose, feed.getMusicPlayer());
    }

    @Test
    public void filesPlayByPathOrDescriptorAndOnce() throws Exception
    {
        File file = File.createTempFile("sound", ".ogg");
        new FileOutputStream(file).close();
        String path = file.getAbsolutePath();
        // An empty temporary file is enough, since the shadow supplies the duration.
        assertEquals(State.STARTED, state(feed.playFile(path, false, false)));
        MediaPlayer looping = feed.playFile(path, true, true);
        assertEquals(State.STARTED, state(looping));
        assertTrue(looping.isLooping());
        // A missing file yields a player left in the idle state, and an empty path yields no
        // player at all.
        assertEquals(State.IDLE, state(feed.playFile(path + ".missing", false, true)));
        assertNull(feed.playFile("", false, false));

        created.clear();
        feed.playFileOnce(path);
        new Sprites.Sprite(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), 1).playSound(context, path);
        // playFileOnce and Sprite.playSound each create exactly one player.
        assertEquals(2, created.size());
        assertEquals(State.STARTED, state(created.get(1)));
        play(150);
        assertEquals(State.END, state(created.get(0)));
        assertEquals(State.END, state(created.get(1)));
    }

    @Test
    public void soundOffOrAnUnopenableSoundPlaysNothingAndMediaServerDeathTurnsItOff()
    {
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        // loopQueue may be null before anything has been queued, so the count falls back to 0.
        int queued = feed.loopQueue == null ? 0 : feed.loopQueue.size;
        feed.playLooped(SOUND, context, 2);
        // An unopenable source adds nothing to the loop queue.
        assertEquals(queued, feed.loopQueue == null ? 0 : feed.loopQueue.size);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));

        MediaPlayer player = feed.playSound(SOUND, context);
        // Error code 1 is the platform's unknown-error code and leaves sound on, while 100 is its
        // media-server-died code and turns sound off.
        shadowOf(player).invokeErrorListener(1, 0);
        assertTrue(AppState.getInstance().soundEnabled);
        shadowOf(player).invokeErrorListener(100, 0);
        assertFalse(AppState.getInstance().soundEnabled);

        created.clear();
        int[] done = {0};
        assertNull(feed.playSound(SOUND, context));
        assertNull(feed.playTracked(SOUND, context, false));
        feed.playSoundWithCallback(SOUND, context, counting(done));
        feed.playLooped(SOUND, context, 2);
        play(150);
        // With sound off no player is even created, and the callback never runs.
        assertEquals(0, created.size());
        assertEquals(0, done[0]);
    }
}
