/*
 * Drives the static SongPlayer through the play buttons on song-list rows and through the verses
 * screen's menu, with playback handled by Robolectric's media player shadow. It checks both the
 * player's state and the icons shown. Because the player and nowPlayingSongNo are static, each
 * test stops the player at the end so the next one starts with no current song.
 */
package tz.co.wadau.nyimbozakristo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import tz.co.wadau.nyimbozakristo.audio.SongPlayer;

@RunWith(RobolectricTestRunner.class)
public class SongAudioTest extends Screens {

    private static final int PLAY = R.drawable.ic_action_play_light;
    private static final int PAUSE = R.drawable.ic_action_pause_stop_light;

    @Before
    public void everyClipLastsOneSecond() {
        // Every data source reports a 1000 ms duration, so prepare succeeds, and a clip completes
        // once the main looper advances past one second.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopThePlayer() {
        SongPlayer.stop();
    }

    private static void tapPlay(SongTitlesActivity list, int position) {
        songRow(list, position).findViewById(R.id.toggle_play_wrapper).performClick();
    }

    private static int audioIcon(SongTitlesActivity list, int position) {
        return iconOf(songRow(list, position), R.id.toggle_audio);
    }

    @Test
    public void theListPlaysPausesResumesAndSwitchesSongs() {
        SongTitlesActivity list = openList();
        // Row 0 is song 1. The first tap plays, the second pauses and the third resumes, and the
        // icon switches between play and pause each time.
        tapPlay(list, 0);
        assertTrue(SongPlayer.isPlaying());
        assertEquals(1, SongPlayer.nowPlayingSongNo);
        assertEquals(PAUSE, audioIcon(list, 0));

        tapPlay(list, 0);
        assertTrue(SongPlayer.isPaused());
        assertEquals(PLAY, audioIcon(list, 0));

        tapPlay(list, 0);
        assertTrue(SongPlayer.isPlaying());
        assertEquals(PAUSE, audioIcon(list, 0));

        // Playing another song stops the first one, and its row goes back to the play icon.
        tapPlay(list, 1);
        assertEquals(2, SongPlayer.nowPlayingSongNo);
        assertEquals(PLAY, audioIcon(list, 0));
        assertEquals(PAUSE, audioIcon(list, 1));
    }

    @Test
    public void theEndOfASongResetsItsIconAndItPlaysAgainOnTheNextTap() {
        SongTitlesActivity list = openList();
        tapPlay(list, 4);
        // 1500 ms passes the 1000 ms clip, so the completion listener runs, and stop resets the
        // current song to 0.
        idle(1500);
        assertFalse(SongPlayer.isPlaying());
        assertEquals(0, SongPlayer.nowPlayingSongNo);
        assertEquals(PLAY, audioIcon(list, 4));

        // After completion, a tap plays song 5 from the start rather than resuming it.
        tapPlay(list, 4);
        assertTrue(SongPlayer.isPlaying());
        assertEquals(5, SongPlayer.nowPlayingSongNo);
    }

    @Test
    public void theVersesMenuPlaysAndPausesTheSong() {
        VersesActivity verses = openSong(0);
        // The menu item uses the non-light play and pause icons, unlike the list rows.
        MenuItem audio = shadowOf(verses).getOptionsMenu().findItem(R.id.action_toggle_song_audio);

        shadowOf(verses).clickMenuItem(R.id.action_toggle_song_audio);
        assertTrue(SongPlayer.isPlaying());
        assertEquals(R.drawable.ic_action_pause_stop, shadowOf(audio.getIcon()).getCreatedFromResId());

        shadowOf(verses).clickMenuItem(R.id.action_toggle_song_audio);
        assertTrue(SongPlayer.isPaused());
        assertEquals(R.drawable.ic_action_play, shadowOf(audio.getIcon()).getCreatedFromResId());
    }
}
