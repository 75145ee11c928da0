/*
 * Searches song verses for a typed query, lists the matching verses, and opens a verse's song when
 * it is tapped. A search action from the floating search view runs performVerseSearch, which
 * queries DbFileHelper and then either fills the RecyclerView with a new adapter or shows the
 * empty-state layout instead. The adapter reports taps back through onVerseResultClicked, which
 * picks the destination screen by device type.
 */
package tz.co.wadau.nyimbozakristo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

import java.util.List;

import tz.co.wadau.nyimbozakristo.adapter.VerseSearchResultsAdapter;
import tz.co.wadau.nyimbozakristo.data.DbFileHelper;
import tz.co.wadau.nyimbozakristo.models.Verse;
import tz.co.wadau.nyimbozakristo.utils.Utils;

public class VerseSearchActivity extends AppCompatActivity implements VerseSearchResultsAdapter.OnVerseResultClickListener {
    private RecyclerView resultsRecyclerView;
    private LinearLayout emptySearchVerse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verse_search);

        resultsRecyclerView = findViewById(R.id.results_recycler_view);
        emptySearchVerse = findViewById(R.id.empty_search_verse);

        final FloatingSearchView innerSearchView = findViewById(R.id.verse_search);

        innerSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
            }

            @Override
            public void onSearchAction(String currentQuery) {
                performVerseSearch(currentQuery);
            }
        });

    }

    /**
     * An empty or null query does nothing, so whatever results or empty message were already on
     * screen stay as they are. Each search builds a new helper and a new adapter, so results
     * replace the previous search instead of being added to it. The query is passed to the adapter
     * along with the list.
     */
    private void performVerseSearch(String searchQuery) {
        if (!TextUtils.isEmpty(searchQuery)){
            DbFileHelper dbFileHelper = new DbFileHelper(getApplicationContext());
            List<Verse> verseList = dbFileHelper.searchVerses(searchQuery);
            VerseSearchResultsAdapter verseSearchResultsAdapter = new VerseSearchResultsAdapter(verseList, searchQuery, this);
            // After any non-empty search, exactly one of the results list and the empty message is
            // visible; the other is set to GONE.
            if (verseList.size() > 0){
                emptySearchVerse.setVisibility(View.GONE);
                resultsRecyclerView.setVisibility(View.VISIBLE);

                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(VerseSearchActivity.this);
                resultsRecyclerView.setLayoutManager(layoutManager);
                resultsRecyclerView.setAdapter(verseSearchResultsAdapter);
            } else {
                emptySearchVerse.setVisibility(View.VISIBLE);
                resultsRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onVerseResultClicked(Verse verse) {
        // Both branches put the song number and title in the intent under SongTitlesActivity's
        // keys. Only the activity being started differs.
        if (Utils.isTablet(this)){
            // we are on a tablet, start home activity
            Intent intent = new Intent(VerseSearchActivity.this, SongTitlesActivity.class);
            intent.putExtra(SongTitlesActivity.SONG_NUMBER, verse.getTitleNo());
            intent.putExtra(SongTitlesActivity.SONG_TITLE, verse.getSongTitle());
            startActivity(intent);
        } else {
            // The user is on a mobile device, launch detail activity
            Intent intent = new Intent(VerseSearchActivity.this, VersesActivity.class);
            intent.putExtra(SongTitlesActivity.SONG_NUMBER, verse.getTitleNo());
            intent.putExtra(SongTitlesActivity.SONG_TITLE, verse.getSongTitle());
            startActivity(intent);
        }
    }
}
