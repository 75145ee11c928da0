/*
 * Walks the launch path: it opens the splash activity with no intent, follows the activity that
 * splash started to the song list, and checks that the splash is finishing, the list holds 220
 * rows and the song database file exists. It then prints the toolbar title and each laid-out row's
 * number and title, and checks the first row's title.
 */
package tz.co.wadau.nyimbozakristo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tz.co.wadau.nyimbozakristo.data.DbHelper;

/**
 * Starts the app as its launcher does and prints what the song list then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends Screens {

    @Test
    public void launcherOpensTheSongListWithTheBundledSongs() {
        SplashScreenActivity splash = open(SplashScreenActivity.class, null);
        SongTitlesActivity list = openStarted(splash, SongTitlesActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals(220, itemCount(list, R.id.song_titles_recycler_view));
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath(DbHelper.DATABASE_NAME).exists());

        System.out.println(((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
        RecyclerView rows = list.findViewById(R.id.song_titles_recycler_view);
        // getChildCount counts only the rows currently attached to the RecyclerView, so this
        // prints the visible rows, not all 220 items.
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println(text(rows.getChildAt(i), R.id.song_number) + "  " + text(rows.getChildAt(i), R.id.song_title));
        }
        assertEquals("Mtakatifu, Mtakatifu, Mtakatifu", text(rows.getChildAt(0), R.id.song_title));
    }
}
