package tz.co.wadau.nyimbozakristo.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one song's bundled clip (res/raw/song_N) at a time. The player is shared through static
 * members by every screen.
 */
public class SongPlayer {
    private static final String TAG = "SongPlayer";

    /**
     * Number of the current song, set by the callers after play; 0 when no song is current.
     */
    public static int nowPlayingSongNo = 0;
    private static MediaPlayer mediaPlayer;
    private static boolean paused;

    public interface OnSongPlayCompletedListener {
        void onSongPlayCompleted();
    }

    /**
     * When the clip ends, the context is told if it implements OnSongPlayCompletedListener, and
     * then the song stops being current, so the next tap plays it again.
     */
    public static void play(int songNo, Context context) {
        stop();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/raw/song_" + songNo));
            mediaPlayer.prepare();
        } catch (IOException e) {
            Log.e(TAG, "Unable to play song " + songNo, e);
            stop();
            return;
        }
        mediaPlayer.setOnCompletionListener(mp -> {
            if (context instanceof OnSongPlayCompletedListener) {
                ((OnSongPlayCompletedListener) context).onSongPlayCompleted();
            }
            stop();
        });
        mediaPlayer.start();
    }

    public static void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    public static void resume() {
        if (isPaused()) {
            mediaPlayer.start();
            paused = false;
        }
    }

    public static void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        paused = false;
        nowPlayingSongNo = 0;
    }

    public static boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public static boolean isPaused() {
        return mediaPlayer != null && paused;
    }
}
