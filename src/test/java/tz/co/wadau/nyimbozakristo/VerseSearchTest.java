/*
 * Tests verse search by putting a query in the search field, firing the keyboard's search action,
 * and reading the results list or the empty-state view. The cases cover hit counts and
 * highlighting, queries without hits, an empty query, and a click on a hit opening its song.
 */
package tz.co.wadau.nyimbozakristo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerseSearchTest extends Screens {

    private static final int RESULTS = R.id.results_recycler_view;

    /**
     * The text is set before IME_ACTION_SEARCH is sent because FloatingSearchView passes its
     * current text to the listener only for that action id. The same screen is returned so that
     * searches can be nested.
     */
    private static VerseSearchActivity search(VerseSearchActivity screen, String query) {
        FloatingSearchView searchView = screen.findViewById(R.id.verse_search);
        searchView.setText(query);
        searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return screen;
    }

    private static VerseSearchActivity openSearch() {
        openList();
        return open(VerseSearchActivity.class, new Intent());
    }

    @Test
    public void hitsShowUnderTheirSongWithTheWordHighlighted() {
        VerseSearchActivity screen = search(openSearch(), "NEEMA");
        assertEquals(10, itemCount(screen, RESULTS));
        View first = row(screen, RESULTS, 0);
        assertEquals("14 Baba ni amani", text(first, R.id.verse_search_results_header));

        Spanned verse = (Spanned) ((TextView) first.findViewById(R.id.verse_search_results_text)).getText();
        BackgroundColorSpan[] highlights = verse.getSpans(0, verse.length(), BackgroundColorSpan.class);
        assertEquals(1, highlights.length);
        // Both "NEEMA" here and "neema" in the later tests give 10 hits, so matching ignores case.
        // The single span runs from 0 to 5, which covers exactly the query's five letters at the
        // start of the verse.
        assertEquals(0, verse.getSpanStart(highlights[0]));
        assertEquals(5, verse.getSpanEnd(highlights[0]));
    }

    @Test
    public void aWordFoundOnlyInsideMarkupOrNowhereShowsTheEmptyState() {
        VerseSearchActivity screen = search(openSearch(), "<br>");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_search_verse).getVisibility());
        assertEquals(View.GONE, screen.findViewById(RESULTS).getVisibility());

        // Running "kompyuta" after another search checks that a query with no hits brings back the
        // empty state after earlier results too, not only on a fresh screen.
        search(search(screen, "furaha"), "kompyuta");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_search_verse).getVisibility());
        assertEquals(View.GONE, screen.findViewById(RESULTS).getVisibility());
    }

    @Test
    public void anEmptyQueryLeavesTheResultsAsTheyWere() {
        // The empty second query must keep the ten "neema" hits visible rather than clearing them
        // or showing the empty state.
        VerseSearchActivity screen = search(search(openSearch(), "neema"), "");
        assertEquals(View.VISIBLE, screen.findViewById(RESULTS).getVisibility());
        assertEquals(10, itemCount(screen, RESULTS));
    }

    @Test
    public void aHitOpensItsSong() {
        VerseSearchActivity screen = search(openSearch(), "neema");
        // Row 1 is the second hit, and its song's number, 35, must lead the title of the verses
        // screen it opens.
        row(screen, RESULTS, 1).performClick();
        VersesActivity verses = openStarted(screen, VersesActivity.class);
        assertTrue(verses.getSupportActionBar().getTitle().toString().startsWith("35 "));
    }
}
