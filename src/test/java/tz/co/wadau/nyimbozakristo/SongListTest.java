/*
 * Tests the main song list screen. It checks the 220 rows with their audio and favourite marks and
 * the number or title order. It also checks search and the order in which back closes the drawer,
 * then the search, then exits. Further tests cover the drawer's entries, the first-run tip, the
 * review request after repeated returns, a song tap, and the Bible prompt that the list starts.
 * The select helper feeds one drawer entry to the activity and returns the intent it started, read
 * from the shadow activity.
 */
package tz.co.wadau.nyimbozakristo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tz.co.wadau.nyimbozakristo.customviews.MaterialSearchView;

@RunWith(RobolectricTestRunner.class)
public class SongListTest extends Screens {

    private static final int LIST = R.id.song_titles_recycler_view;

    @Test
    public void listShowsEverySongWithItsMarksSortedByNumberOrByTitle() {
        SongTitlesActivity list = openList();
        // Song 3 at position 2 shows a transparent audio icon, so not every row gets a play
        // button, while song 1 shows play and an outline heart.
        assertEquals(220, itemCount(list, LIST));
        View first = songRow(list, 0);
        assertEquals("1", text(first, R.id.song_number));
        assertEquals(R.drawable.ic_action_play_light, iconOf(first, R.id.toggle_audio));
        assertEquals(R.drawable.ic_favorite_border_light, iconOf(first, R.id.toggle_favorite));
        assertEquals(android.R.color.transparent, iconOf(songRow(list, 2), R.id.toggle_audio));
        assertEquals("220", text(songRow(list, 219), R.id.song_number));

        // Toggling sorts by title and toggling again restores number order. The count stays 220
        // both ways.
        list.toggleSortSongsByAlphabet();
        assertEquals("Baba anaita", text(songRow(list, 0), R.id.song_title));
        assertEquals(220, itemCount(list, LIST));

        list.toggleSortSongsByAlphabet();
        assertEquals("1", text(songRow(list, 0), R.id.song_number));
    }

    @Test
    public void searchFiltersByNumberAndTitleAndBackClosesIt() {
        SongTitlesActivity list = openList();
        MaterialSearchView searchView = list.findViewById(R.id.search_view);
        shadowOf(list).clickMenuItem(R.id.action_search);
        assertTrue(searchView.isSearchOpen());

        // 12, 112, 120 to 129 and 212
        searchView.setText("12");
        // That is 1 + 1 + 10 + 1 = 13 rows, with song 12 first.
        assertEquals(13, itemCount(list, LIST));
        assertEquals("12", text(songRow(list, 0), R.id.song_number));

        // Title search ignores case and finds the same 14 songs as the data helper's search.
        searchView.setText("MWAMBA");
        assertEquals(14, itemCount(list, LIST));
        assertTrue(text(songRow(list, 0), R.id.song_title).endsWith("ni mwamba"));

        // Back while searching closes the search, and the cleared text brings back all 220 songs
        // without finishing the activity.
        list.onBackPressed();
        assertFalse(searchView.isSearchOpen());
        assertEquals(220, itemCount(list, LIST));
        assertFalse(list.isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenTheSearchThenExitsOnASecondPressWithinTwoSeconds() throws InterruptedException {
        SongTitlesActivity list = openList();
        DrawerLayout drawer = list.findViewById(R.id.drawer_layout);
        MaterialSearchView searchView = list.findViewById(R.id.search_view);
        searchView.openSearch();
        // The drawer opens without animation, so it is fully open at once.
        drawer.openDrawer(Gravity.START, false);

        // This press closes only the drawer and leaves the search open.
        list.onBackPressed();
        for (int frame = 0; frame < 60; frame++) {
            // The drawer slides shut as it draws its frames
            idle(16);
            // Sixty 16 ms frames give the closing slide about a second to finish.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertTrue(searchView.isSearchOpen());

        list.onBackPressed();
        assertFalse(searchView.isSearchOpen());

        // The app reads the wall clock: a press more than two seconds after the last one hints
        Thread.sleep(2100);
        list.onBackPressed();
        assertFalse(list.isFinishing());
        assertEquals(list.getString(R.string.tap_to_exit), snackbarText(list));

        // A second press within two seconds of the hint finishes the activity.
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void everyDrawerEntryOpensItsScreenOrIntent() {
        SongTitlesActivity list = openList();
        assertOpens(list, R.id.nav_favorites, FavoritesActivity.class.getName());
        assertOpens(list, R.id.nav_settings, SettingsActivity.class.getName());
        assertOpens(list, R.id.nav_search, VerseSearchActivity.class.getName());
        assertOpens(list, R.id.nav_about, AboutActivity.class.getName());

        // Share opens a chooser wrapping a send intent whose text contains this app's store link.
        Intent share = select(list, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=tz.co.wadau.nyimbozakristo"));

        // Remove ads opens the pro package's market page, and more apps opens a market search.
        assertEquals("market://details?id=tz.co.wadau.nyimbozakristopro", select(list, R.id.nav_remove_ads).getDataString());
        assertTrue(select(list, R.id.nav_more_apps).getDataString().startsWith("market://search"));
    }

    private static Intent select(SongTitlesActivity list, int itemId) {
        NavigationView navigationView = list.findViewById(R.id.nav_view);
        list.onNavigationItemSelected(navigationView.getMenu().findItem(itemId));
        // Up to 200 ms of posted work runs first, so an entry that starts its screen from a posted
        // task is still caught.
        idle(200);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static void assertOpens(SongTitlesActivity list, int itemId, String screen) {
        assertEquals(screen, select(list, itemId).getComponent().getClassName());
    }

    @Test
    public void firstRunTipShowsUntilDismissed() {
        SongTitlesActivity list = openList();
        // Two seconds give the tip time to appear in the decor view.
        idle(2000);
        TapTargetView tip = findTip(list);
        assertNotNull(tip);

        // A full back key press, down then up, dismisses the tip.
        tip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(2000);
        // The flag reads as true when unset, so this passes only if dismissing the tip saved
        // false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(list).getBoolean("HOME_TUTORIAL_FIRST_RUN", true));
    }

    private static TapTargetView findTip(SongTitlesActivity list) {
        ViewGroup decor = (ViewGroup) list.getWindow().getDecorView();
        // Only the decor view's direct children are searched, and null means no tip is showing.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                return (TapTargetView) decor.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theFifthReturnToTheListRequestsAReviewWhichFailsQuietly() {
        // setup resumes the activity once, and four pause-resume cycles make the fifth return.
        ActivityController<SongTitlesActivity> controller = build(SongTitlesActivity.class, null).setup();
        for (int i = 0; i < 4; i++) {
            controller.pause().resume();
        }
        // Idling lets the review request run. In the test it fails without finishing the activity.
        idle(1000);
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void aSongTapOpensItsVersesWhenNoInterstitialIsReady() {
        // Position 4 is song 5, and the action bar shows its number followed by its title.
        VersesActivity verses = openSong(4);
        assertEquals("5 Mungu anakuja", verses.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void biblePromptOpensTheBibleStorePageOrCloses() {
        // Unlike openList, the prompt intent is kept and used to open two separate prompt screens.
        SongTitlesActivity list = build(SongTitlesActivity.class, null).setup().get();
        Intent prompt = shadowOf(list).getNextStartedActivity();

        BibleAdActivity open = open(BibleAdActivity.class, prompt);
        open.findViewById(R.id.button_open_bible_page).performClick();
        // The open button starts the Bible package's market page and finishes the prompt, while
        // the close button only finishes it.
        assertEquals("market://details?id=tz.co.wadau.bibiliatakatifu", shadowOf(open).getNextStartedActivity().getDataString());
        assertTrue(open.isFinishing());

        BibleAdActivity close = open(BibleAdActivity.class, prompt);
        close.findViewById(R.id.close_ad).performClick();
        assertTrue(close.isFinishing());
        assertEquals(null, shadowOf(close).getNextStartedActivity());
    }
}
