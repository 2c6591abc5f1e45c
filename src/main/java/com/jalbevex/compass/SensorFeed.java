/*
 * Creates and drives Android MediaPlayer instances for resource sounds, files and a separately
 * held music player, all through one shared instance. Players started by startTracked go into a
 * shared list that stopAll, pauseAll, resumeAll, releaseAll, releasePlayer and removeFinished
 * walk. Fire-and-forget players from playSound, playSoundWithCallback and playFileOnce release
 * themselves on completion and never enter that list. Several entry points return early while
 * AppState's soundEnabled flag is false, and createPlayer's error listener clears that flag when
 * the media server dies. playLooped keeps per-player repeat counts in loopQueue, which its
 * completion listener reads and updates.
 */
package com.jalbevex.compass;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class SensorFeed {

    /**
     * Built eagerly when the class loads, and the private constructor blocks any other instance,
     * so all callers share the same lists and music player.
     */
    private static SensorFeed instance = new SensorFeed();
    private MediaPlayer musicPlayer;
    /**
     * Null until startTracked first creates it, and set back to null by releaseAll. removePlayer
     * uses it without a null check, so it must only run once the list exists.
     */
    private ArrayList<MediaPlayer> players;
    // Each entry holds a player and the number of repeats it still has left.
    CommonUtils.SelectionResult<CommonUtils.SelectionResult<Object>> loopQueue;

    private SensorFeed() {
    }

    public static SensorFeed getInstance() {
        return instance;
    }

    /**
     * Unlike stopAll, this drops the list itself, so the next startTracked builds a fresh one. An
     * IllegalStateException from one player is caught inside the loop, so the remaining players
     * are still stopped and released.
     */
    public void releaseAll() {
        if (this.players != null) {
            for (int i = 0; i < this.players.size(); i++) {
                MediaPlayer mp = this.players.get(i);
                if (mp != null) {
                    try {
                        mp.stop();
                        mp.release();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
            this.players.clear();
            this.players = null;
        }
    }

    /**
     * Matches by identity and returns after the first successful release. If stop throws, the
     * player stays in the list and the loop keeps scanning the remaining entries.
     */
    public void releasePlayer(MediaPlayer mp) {
        if (mp != null) {
            if (this.players != null) {
                for (int i = 0; i < this.players.size(); i++) {
                    MediaPlayer mediaPlayer = this.players.get(i);
                    if (mediaPlayer != null && mediaPlayer == mp) {
                        try {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            removePlayer(mediaPlayer);
                            return;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops and releases every listed player but keeps the now empty list, so tracking continues
     * without reallocation.
     */
    public void stopAll() {
        if (this.players != null) {
            for (int i = 0; i < this.players.size(); i++) {
                MediaPlayer mp = this.players.get(i);
                if (mp != null) {
                    try {
                        mp.stop();
                        mp.release();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
            this.players.clear();
        }
    }

    /**
     * Only pauses; entries stay in the list so resumeAll can start the same players again.
     */
    public void pauseAll() {
        if (this.players != null) {
            for (int i = 0; i < this.players.size(); i++) {
                MediaPlayer mp = this.players.get(i);
                if (mp != null) {
                    try {
                        mp.pause();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Calls start on every listed player, whatever state each one is in. A failure on one player
     * is caught so the rest are still started.
     */
    public void resumeAll() {
        if (this.players != null) {
            for (int i = 0; i < this.players.size(); i++) {
                MediaPlayer mp = this.players.get(i);
                if (mp != null) {
                    try {
                        mp.start();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void removePlayer(MediaPlayer mp) {
        this.players.remove(mp);
    }

    /**
     * MediaPlayer.create returns an already prepared player or null, and any exception is
     * swallowed, so callers only ever see null on failure. The soundEnabled flag is not checked
     * here.
     */
    public MediaPlayer createPlayer(int resId, Context ctx, boolean looping) {
        MediaPlayer player = null;
        try {
            player = MediaPlayer.create(ctx, resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (player == null) {
            return null;
        }
        player.setVolume(0.8f, 0.8f);
        player.setLooping(looping);
        // Returning false leaves the error unhandled, so the platform also calls the completion
        // listener. A server death turns sound off app-wide, so every later call that checks
        // soundEnabled returns early.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The media server died, so sound gets switched off
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    AppState.getInstance().soundEnabled = false;
                }
                return false;
            }
        });
        return player;
    }

    /**
     * A resId of 0 is never a valid Android resource id, so it is treated as no sound. The
     * returned player releases itself on completion, so the caller must not use it after playback
     * ends.
     */
    public MediaPlayer playSound(int resId, final Context ctx) {
        if (resId == 0) {
            return null;
        }
        if (!AppState.getInstance().soundEnabled) {
            return null;
        }
        MediaPlayer mp = createPlayer(resId, ctx, false);
        if (mp == null) {
            return null;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mp.start();
        return mp;
    }

    /**
     * The callback fires only after the player finishes and has been released. On any early
     * return, including a failed create, it never fires.
     */
    public void playSoundWithCallback(int resId, Context ctx, final EventDispatcher.SimpleEventListener callback) {
        if (resId == 0) {
            return;
        }
        if (!AppState.getInstance().soundEnabled) {
            return;
        }
        MediaPlayer mp = createPlayer(resId, ctx, false);
        if (mp != null) {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    if (callback != null) {
                        callback.onEvent();
                    }
                }
            });
            mp.start();
        }
    }

    /**
     * With raw false the path goes straight to setDataSource; with raw true the file is opened and
     * its descriptor passed in. Closing the stream right after setDataSource is allowed because
     * the player keeps its own reference to the descriptor. On failure, or when a raw file is
     * missing, the player is still returned, unstarted. soundEnabled is not checked here.
     */
    public MediaPlayer playFile(String path, boolean looping, boolean raw) {
        MediaPlayer mp = null;
        try {
            if (CommonUtils.isEmpty(path)) {
                return null;
            }
            mp = new MediaPlayer();
            mp.setLooping(looping);
            mp.setVolume(2.0f, 2.0f);
            if (!raw) {
                mp.setDataSource(path);
                mp.prepare();
                mp.start();
            } else {
                File file = new File(path);
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    mp.setDataSource(fis.getFD());
                    fis.close();
                    mp.prepare();
                    mp.start();
                }
            }
            return mp;
        } catch (Exception e) {
            CommonUtils.log(e.getMessage());
            e.printStackTrace();
            return mp;
        }
    }

    /**
     * The player is released either on completion or in the catch block. Nothing is returned, so
     * the caller cannot stop it early.
     */
    public void playFileOnce(String path) {
        MediaPlayer mp = null;
        try {
            if (!CommonUtils.isEmpty(path)) {
                mp = new MediaPlayer();
                mp.setDataSource(path);
                mp.prepare();
                mp.setLooping(false);
                mp.setVolume(2.0f, 2.0f);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                mp.start();
            }
        } catch (Exception e) {
            CommonUtils.log(e.getMessage());
            e.printStackTrace();
            if (mp != null) {
                mp.release();
            }
        }
    }

    /**
     * The player is created even while sound is off; startTracked then skips it and it stays out
     * of the list.
     */
    public MediaPlayer createAndTrack(int resId, Context ctx, boolean looping) {
        MediaPlayer mp = createPlayer(resId, ctx, looping);
        startTracked(mp);
        return mp;
    }

    public MediaPlayer playTracked(int resId, Context ctx, boolean looping) {
        if (!AppState.getInstance().soundEnabled) {
            return null;
        }
        MediaPlayer mp = createPlayer(resId, ctx, looping);
        startTracked(mp);
        return mp;
    }

    /**
     * The stored count is the number of repeats left after the first play. Example: times = 3
     * stores 2; the first completion finds 2, stores 1 and restarts; the second finds 1, stores 0
     * and restarts; the third finds 0 and releases, for three plays in all.
     */
    public void playLooped(int resId, Context ctx, int times) {
        if (AppState.getInstance().soundEnabled) {
            if (times < 1) {
                times = 1;
            }
            MediaPlayer mp = createPlayer(resId, ctx, false);
            if (mp == null) {
                return;
            }
            CommonUtils.SelectionResult<Object> item = new CommonUtils.SelectionResult<>();
            item.add(mp);
            item.add(Integer.valueOf(times - 1));
            if (this.loopQueue == null) {
                this.loopQueue = new CommonUtils.SelectionResult<>();
            }
            this.loopQueue.add(item);
            // On each completion the player's entry is looked up by identity. A count of 0 drops
            // the entry and releases the player before mp.start(), so playback stops there;
            // otherwise the count drops by one and the player restarts.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (SensorFeed.this.loopQueue != null) {
                        CommonUtils.Cursor cursor = new CommonUtils.Cursor();
                        while (true) {
                            CommonUtils.SelectionResult<Object> item = SensorFeed.this.loopQueue.next(cursor);
                            if (item == null) {
                                break;
                            } else if (((MediaPlayer) item.get(0)) == mp) {
                                int cnt = ((Integer) item.get(1)).intValue();
                                if (cnt <= 0) {
                                    SensorFeed.this.loopQueue.remove(item);
                                    mp.release();
                                    return;
                                }
                                item.set(1, cnt - 1);
                                break;
                            }
                        }
                    }
                    // Also reached when the player has no entry in loopQueue or the queue is null;
                    // the player then simply restarts.
                    mp.start();
                }
            });
            mp.start();
        }
    }

    /**
     * After adding the new player, the whole list is swept and any player not playing is removed
     * and released, including the new one if its start failed. The sweep runs from the end so
     * index-based reads stay valid while entries are removed.
     */
    public void startTracked(MediaPlayer mp) {
        if (mp == null) {
            return;
        }
        if (!AppState.getInstance().soundEnabled) {
            return;
        }
        if (this.players == null) {
            this.players = new ArrayList<>();
        }
        mp.start();
        this.players.add(mp);
        for (int i = this.players.size() - 1; i >= 0; i--) {
            MediaPlayer current = this.players.get(i);
            try {
                if (!current.isPlaying()) {
                    this.players.remove(current);
                    current.release();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same sweep as in startTracked, but it calls stop before release. Does nothing while the list
     * is null.
     */
    public void removeFinished() {
        if (this.players != null) {
            for (int i = this.players.size() - 1; i >= 0; i--) {
                MediaPlayer current = this.players.get(i);
                try {
                    if (!current.isPlaying()) {
                        this.players.remove(current);
                        current.stop();
                        current.release();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only stops the player and never releases it. The music player is not in the tracked list, so
     * stopAll, pauseAll and the other list methods never reach it.
     */
    public void stopMusic() {
        if (this.musicPlayer != null) {
            this.musicPlayer.stop();
        }
    }

    public void setMusicPlayer(MediaPlayer player) {
        this.musicPlayer = player;
    }

    public MediaPlayer getMusicPlayer() {
        return this.musicPlayer;
    }
}
