/*
 * Checks the verses screen: pages whose toolbar title follows the current song, the favourite
 * toggle's snackbar messages, and the swipe tutorial. It also checks that on a large screen the
 * verses show in a pane beside the song list, where the favourite toggle is a floating button.
 */
package tz.co.wadau.nyimbozakristo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.ads.MaxAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tz.co.wadau.nyimbozakristo.fragments.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class VersesTest extends Screens {

    @Test
    public void aSongShowsItsVersesAndASwipeMovesToTheNextSongWithItsTitle() {
        // Sorted by title, the list's order is not the pages' order
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean(SettingsFragment.KEY_PREFS_SORT_BY_ALPHA, true).commit();
        // With alphabetical sorting on, the first row opens song 65. The pager, however, keeps
        // number order: page 65 holds song 66, so a page index is the song number minus one.
        VersesActivity verses = openSong(0);
        assertEquals("65 Baba anaita", verses.getSupportActionBar().getTitle().toString());

        ViewPager pager = verses.findViewById(R.id.verses_view_pager);
        // Setting page 65 plays the part of a swipe from song 65 to song 66, whose title and first
        // verse are then checked.
        pager.setCurrentItem(65);
        idle(1000);
        assertEquals("66 Mkombozi atawala", verses.getSupportActionBar().getTitle().toString());
        assertEquals("Tumwimbie Mkombozi kwa furaha,\ntumsifu siku zote.",
                text(firstVerseOf(verses, 66), R.id.verse_text));

        ViewGroup banner = verses.findViewById(R.id.banner_container);
        // The banner container's first child must be a MaxAdView, so the banner is placed when the
        // song opens.
        assertTrue(banner.getChildAt(0) instanceof MaxAdView);
    }

    @Test
    public void favouriteFromTheVersesMenuSaysWhatItDid() {
        VersesActivity verses = openSong(1);
        // Two clicks on the same item check both directions of the toggle: the first adds the song
        // and the second removes it, each with its own snackbar string.
        shadowOf(verses).clickMenuItem(R.id.action_toggle_favorite);
        assertEquals(verses.getString(R.string.added_to_favorites), snackbarText(verses));
        shadowOf(verses).clickMenuItem(R.id.action_toggle_favorite);
        assertEquals(verses.getString(R.string.removed_from_favorites), snackbarText(verses));
    }

    @Test
    public void theSwipeTutorialShowsOnTheFirstSongOnlyUntilClosed() {
        VersesActivity first = openSong(0);
        View tutorial = first.findViewById(R.id.chapter_tutorial_container);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        // The tutorial is visible on the song from row 0 and hidden once closed; the song from row
        // 1 is then opened and must not show it.
        first.closeTutorial(tutorial);
        assertEquals(View.GONE, tutorial.getVisibility());

        assertEquals(View.GONE, openSong(1).findViewById(R.id.chapter_tutorial_container).getVisibility());
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletTheVersesShowBesideTheList() {
        SongTitlesActivity list = openList();
        Toolbar versesToolbar = list.findViewById(R.id.verses_toolbar);
        assertEquals("1 Mtakatifu, Mtakatifu, Mtakatifu", versesToolbar.getTitle().toString());

        // In the default order, row 4 holds song 5, just as row 0 holds song 1.
        songRow(list, 4).performClick();
        idle(1000);
        versesToolbar = list.findViewById(R.id.verses_toolbar);
        assertEquals("5 Mungu anakuja", versesToolbar.getTitle().toString());

        View pane = list.findViewById(R.id.item_detail_container);
        // The favourite toggle here is the pane's floating button, not a menu item, and its
        // snackbar is read from the list activity.
        pane.findViewById(R.id.fab_toggle_favorite).performClick();
        assertEquals(list.getString(R.string.added_to_favorites), snackbarText(list));
        pane.findViewById(R.id.fab_toggle_favorite).performClick();
        assertEquals(list.getString(R.string.removed_from_favorites), snackbarText(list));
    }
}
