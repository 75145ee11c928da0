/*
 * Robolectric tests of favourites. Songs are marked with the heart on song-list rows, then a
 * FavoritesActivity opened with an empty intent is checked for its rows, its empty state and where
 * a tap leads on phone and tablet configurations. Since the intent carries nothing, the marks must
 * reach that screen through stored data.
 */
package tz.co.wadau.nyimbozakristo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends Screens {

    private static final int FAVORITES = R.id.favorite_songs_recycler_view;

    /** Marks the songs at the list's positions as favourites and opens the favourites screen. */
    private static FavoritesActivity favourite(int... positions) {
        // Positions are zero-based, so position 4 is song 5. With no positions, the helper just
        // opens the favourites screen with nothing newly marked.
        SongTitlesActivity list = openList();
        for (int position : positions) {
            songRow(list, position).findViewById(R.id.toggle_favorite_wrapper).performClick();
        }
        return open(FavoritesActivity.class, new Intent());
    }

    @Test
    public void songsMarkedFromTheListShowInOrder() {
        SongTitlesActivity list = openList();
        View row = songRow(list, 6);
        row.findViewById(R.id.toggle_favorite_wrapper).performClick();
        assertEquals(R.drawable.ic_favorite, iconOf(songRow(list, 6), R.id.toggle_favorite));
        songRow(list, 2).findViewById(R.id.toggle_favorite_wrapper).performClick();

        FavoritesActivity favorites = open(FavoritesActivity.class, new Intent());
        // Positions 6 and then 2 mark songs 7 and 3. Song 3 is in row 0, so the rows follow song
        // number rather than marking order, and row 1 is song 7.
        assertEquals(2, itemCount(favorites, FAVORITES));
        assertEquals("3", text(row(favorites, FAVORITES, 0), R.id.song_number));
        assertEquals("Mchungaji ni tumaini", text(row(favorites, FAVORITES, 1), R.id.song_title));
        assertEquals(View.GONE, favorites.findViewById(R.id.no_fav_song_wrapper).getVisibility());

        // A second tap on the heart unmarks song 7, and the row goes back to the outline icon.
        songRow(list, 6).findViewById(R.id.toggle_favorite_wrapper).performClick();
        assertEquals(R.drawable.ic_favorite_border_light, iconOf(songRow(list, 6), R.id.toggle_favorite));
    }

    @Test
    public void withoutFavouritesTheEmptyStateShows() {
        FavoritesActivity favorites = favourite();
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.no_fav_song_wrapper).getVisibility());
        assertEquals(View.GONE, favorites.findViewById(FAVORITES).getVisibility());
    }

    @Test
    public void aTapOpensTheSongsVerses() {
        FavoritesActivity favorites = favourite(4);
        row(favorites, FAVORITES, 0).performClick();
        VersesActivity verses = openStarted(favorites, VersesActivity.class);
        assertEquals("5 Mungu anakuja", verses.getSupportActionBar().getTitle().toString());
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletATapOpensTheListWithTheSongInThePane() {
        FavoritesActivity favorites = favourite(4);
        row(favorites, FAVORITES, 0).performClick();
        SongTitlesActivity list = openStarted(favorites, SongTitlesActivity.class);
        assertEquals("5 Mungu anakuja", ((androidx.appcompat.widget.Toolbar) list.findViewById(R.id.verses_toolbar)).getTitle().toString());
    }
}
