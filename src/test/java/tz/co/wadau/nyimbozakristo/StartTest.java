package tz.co.wadau.nyimbozakristo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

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
        SplashScreenActivity splash = build(SplashScreenActivity.class, null).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SongTitlesActivity.class.getName(), next.getComponent().getClassName());

        SongTitlesActivity list = build(SongTitlesActivity.class, next).setup().get();
        RecyclerView rows = list.findViewById(R.id.song_titles_recycler_view);
        assertEquals(220, rows.getAdapter().getItemCount());
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath(DbHelper.DATABASE_NAME).exists());

        Toolbar toolbar = list.findViewById(R.id.toolbar);
        System.out.println(toolbar.getTitle());
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView number = rows.getChildAt(i).findViewById(R.id.song_number);
            TextView title = rows.getChildAt(i).findViewById(R.id.song_title);
            System.out.println(number.getText() + "  " + title.getText());
        }
        TextView firstTitle = rows.getChildAt(0).findViewById(R.id.song_title);
        assertEquals("Mtakatifu, Mtakatifu, Mtakatifu", firstTitle.getText().toString());
    }
}
