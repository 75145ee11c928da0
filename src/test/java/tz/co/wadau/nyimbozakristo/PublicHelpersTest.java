/*
 * Calls the data helpers directly and checks their results against the bundled songs: song lookup,
 * the first history entries, suggestions, song search, and adding, bulk-deleting and checking
 * favourites. The song list is opened first so a started app supplies the context. Suggestions and
 * song search report through callbacks, so each call stores its result in an AtomicReference that
 * awaitResults polls while running the main looper.
 */
package tz.co.wadau.nyimbozakristo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import tz.co.wadau.nyimbozakristo.data.DataHelper;
import tz.co.wadau.nyimbozakristo.data.DbFileHelper;
import tz.co.wadau.nyimbozakristo.data.DbHelper;
import tz.co.wadau.nyimbozakristo.models.Song;
import tz.co.wadau.nyimbozakristo.models.SongSuggestion;

@RunWith(RobolectricTestRunner.class)
public class PublicHelpersTest extends Screens {

    private Context context;

    @Before
    public void startTheApp() {
        context = openList();
    }

    /** Waits for a filter's worker thread to hand its results to the main thread. */
    private static <T> T awaitResults(AtomicReference<T> results) throws InterruptedException {
        // The loop runs at most 200 times with a 10 ms sleep each, about two seconds. Each round
        // runs the main looper so a result posted there gets delivered. On timeout it returns
        // null, and the test's assertions then fail.
        for (int i = 0; i < 200 && results.get() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        return results.get();
    }

    private List<SongSuggestion> suggestions(String query, int max) throws InterruptedException {
        AtomicReference<List<SongSuggestion>> results = new AtomicReference<>();
        DataHelper.findSuggestions(context, query, max, results::set);
        return awaitResults(results);
    }

    private List<Song> songs(String query) throws InterruptedException {
        AtomicReference<List<Song>> results = new AtomicReference<>();
        DataHelper.findSongs(context, query, results::set);
        return awaitResults(results);
    }

    @Test
    public void helpersReadTheBundledSongsAndTheFavourites() throws InterruptedException {
        Song song = new DbFileHelper(context).getSong(5);
        assertEquals("Mungu anakuja", song.getTitle());
        assertTrue(song.hasAudio());

        // With a limit of 2, the entries are songs 1 and 2. Each body is the song number, a space
        // and the title, and each entry is flagged as history.
        List<SongSuggestion> history = DataHelper.getHistory(context, 2);
        assertEquals(Arrays.asList("1 Mtakatifu, Mtakatifu, Mtakatifu", "2 Rafiki ni mwaminifu"),
                Arrays.asList(history.get(0).getBody(), history.get(1).getBody()));
        assertTrue(history.get(0).getIsHistory());

        // Matching ignores case: MWAMBA finds titles ending in ni mwamba. The limit of 3 cuts off
        // the 14 matches that song search finds for the same word.
        List<SongSuggestion> found = suggestions("MWAMBA", 3);
        assertEquals(3, found.size());
        assertTrue(found.get(0).getBody().endsWith("ni mwamba"));
        assertEquals(14, songs("mwamba").size());

        DbHelper favourites = new DbHelper(context);
        favourites.addFavorite(3);
        favourites.addFavorite(7);
        favourites.addFavorite(9);
        // Deleting a list of numbers removes only those numbers, so 7 stays a favourite.
        favourites.deleteFavSongs(Arrays.asList(3, 9));
        assertFalse(favourites.isFavorite(3));
        assertTrue(favourites.isFavorite(7));
        assertFalse(favourites.isFavorite(9));
    }

    @Test
    public void suggestionsAreUnlimitedWithMinusOneAndAnEmptyQueryFindsNothing() throws InterruptedException {
        // A max of -1 lifts the cap and returns all 14 matches. An empty query returns an empty
        // list rather than every song.
        assertEquals(14, suggestions("mwamba", -1).size());
        assertTrue(suggestions("", 5).isEmpty());
        assertTrue(songs("").isEmpty());
    }
}
