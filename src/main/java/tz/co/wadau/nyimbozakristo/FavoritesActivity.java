/*
 * Lists the user's favourite songs from the database and opens a song when one is tapped. The list
 * is rebuilt on every resume, so favourites changed on other screens show up on return. On tablets
 * a tap goes back through SongTitlesActivity, which shows the song in its detail pane; on phones
 * it opens the verses screen directly.
 */
package tz.co.wadau.nyimbozakristo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tz.co.wadau.nyimbozakristo.adapter.FavSongsAdapter;
import tz.co.wadau.nyimbozakristo.data.DbFileHelper;
import tz.co.wadau.nyimbozakristo.models.Song;
import tz.co.wadau.nyimbozakristo.utils.Utils;

public class FavoritesActivity extends AppCompatActivity implements FavSongsAdapter.OnFavSongClickListener {
    private RecyclerView favoritesRecyclerview;
    private List<Song> favSongs;
    DbFileHelper dbHelper;
    private LinearLayout noFavSongsWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        Toolbar toolbar = findViewById(R.id.toolbar_favorites);
        favoritesRecyclerview = findViewById(R.id.favorite_songs_recycler_view);
        noFavSongsWrapper = findViewById(R.id.no_fav_song_wrapper);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Loading here rather than in onCreate makes the list reread the database each time the screen
     * comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadFavSongs();
    }

    // Retrieve favorite songs from db and load them in an adapter
    private void loadFavSongs() {
        // A new helper and adapter are created on each call, so the adapter always holds a fresh
        // list instead of one that was edited.
        dbHelper = new DbFileHelper(this);
        favSongs = dbHelper.getFavSongs();

        // The adapter is given the recycler view and the empty-state wrapper along with the list,
        // so it can act on those views itself.
        FavSongsAdapter favSongsAdapter = new FavSongsAdapter(favSongs, favoritesRecyclerview, noFavSongsWrapper, this);

        favoritesRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        favoritesRecyclerview.setAdapter(favSongsAdapter);
    }

    @Override
    public void onFavSongClicked(Song song) {
        // SongTitlesActivity reads these two extras in onCreate, and on a tablet it both opens the
        // song in the detail pane and highlights row titleNo - 1.
        if (Utils.isTablet(this)){
            Intent intent = new Intent(FavoritesActivity.this, SongTitlesActivity.class);
            intent.putExtra(SongTitlesActivity.SONG_NUMBER, song.getTitleNo());
            intent.putExtra(SongTitlesActivity.SONG_TITLE, song.getTitle());
            startActivity(intent);
        }else{
            // Passes false for isFromFavs, so the verses screen gets SHOW_REMOVE_ADS as false, the
            // same value a tap on the main list produces.
            SongTitlesActivity.showSongVerses(this, song, false);
        }
    }
}
