/*
 * Serves as the main hymn-list screen: it loads songs from the bundled database, filters them from
 * the search view and opens the chosen song, either in a side detail pane on tablets or in
 * VersesActivity on phones. Song taps go through onSongClicked, which may show an interstitial ad
 * first and opens the verses only after the ad is closed. onCreate prepares the database files and
 * the ads; each onResume rebuilds the list, restores the scroll position that onPause saved and
 * may start the one-time tutorial. The static ad flags and click counter are shared state that
 * onCreate resets and the ad callback updates.
 */
package tz.co.wadau.nyimbozakristo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.facebook.ads.InterstitialAd;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.ArrayList;
import java.util.List;

import tz.co.wadau.nyimbozakristo.adapter.SongsAdapter;
import tz.co.wadau.nyimbozakristo.audio.SongPlayer;
import tz.co.wadau.nyimbozakristo.customviews.MaterialSearchView;
import tz.co.wadau.nyimbozakristo.data.DbFileHelper;
import tz.co.wadau.nyimbozakristo.data.DbHelper;
import tz.co.wadau.nyimbozakristo.fragments.SettingsFragment;
import tz.co.wadau.nyimbozakristo.fragments.VersesFragment;
import tz.co.wadau.nyimbozakristo.models.Song;
import tz.co.wadau.nyimbozakristo.utils.AdManager;
import tz.co.wadau.nyimbozakristo.utils.Utils;

public class SongTitlesActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        SongsAdapter.OnSongClickListener,
SongPlayer.OnSongPlayCompletedListener, MaterialSearchView.OnQueryTextListener {
    private static String TAG = "SongTitlesActivity";
    /**
     * Window in milliseconds within which a second back press closes the screen.
     */
    private static final int TIME_INTERVAL = 2000;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;

    // fields required for song recycler view
    private DbFileHelper fileHelper;
    private SongsAdapter songsAdapter;
    private RecyclerView songRecyclerView;
    private CoordinatorLayout coordinatorLayout;
    private List<Song> songs = new ArrayList<>();

    // fields required for details view
    public static final String SONG_NUMBER = "tz.co.wadau.nyimbozakristo.SONG_NUMBER";
    public static final String SONG_TITLE = "tz.co.wadau.nyimbozakristo.SONG_TITLE";
    public static final String SHOW_REMOVE_ADS = "tz.co.wadau.nyimbozakristo.SHOW_REMOVE_ADS";
    public static final String TOTAL_SONGS = "tz.co.wadau.nyimbozakristo.TOTAL_SONGS";
    private MaterialSearchView searchView;
    private String title;
    private int titleNo;

    // If activity is running on tablet, we shall need to know it's status
    private boolean isTablet;

    private long mBackPressed;

    private Context mContext;

    /**
     * Set in onCreate and cleared once an ad has been closed, so the first tap that finds a ready
     * ad shows it, whatever the click count is.
     */
    public static boolean SHOW_AD_WHEN_LOADED = false;
    private TapTargetSequence sequence;
    private String mLastQuery = "";

    private List<Song> tempSongs = new ArrayList<>();

    public static InterstitialAd mInterstitialAd;

    /**
     * An ad is also shown on every click count divisible by this value, e.g. clicks 4, 8 and 12,
     * provided an ad is ready.
     */
    public static int CLICKS_TILL_AD_SHOW = 4;
    public static int songTitleClick = 0;

    LinearLayoutManager mLayoutManager;
    /**
     * Scroll state that onPause saves and loadSongs restores after it replaces the layout manager
     * on resume.
     */
    Parcelable state;
    /**
     * Counts resumes of this instance; the review prompt fires on the fifth one and only then.
     */
    int resumeTimes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_titles);

        mContext = this;
        // The counter is static and would otherwise carry over from an earlier instance of this
        // screen.
        songTitleClick = 0;

        isTablet = Utils.isTablet(this);

        Intent intent = getIntent();
        // Defaults to song 1; on tablets this number picks both the song in the detail pane and
        // the highlighted row.
        titleNo = intent.getIntExtra(SONG_NUMBER, 1);
        title = intent.getStringExtra(SONG_TITLE);

        // Initialize views
        NavigationView navigationView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        songRecyclerView = findViewById(R.id.song_titles_recycler_view);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        toolbar = findViewById(R.id.toolbar);
        searchView = findViewById(R.id.search_view);

        setSupportActionBar(toolbar);
        // Set some listeners
        navigationView.setNavigationItemSelectedListener(this);
        searchView.setOnQueryTextListener(this);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // SET UP DATABASES
        initializeTenziDb();

        if (isTablet) {
            setupStatusBarColor();
            loadFirstSongInDetailsPane();
        }

        // Show the ad on the first song click once it is loaded
        SHOW_AD_WHEN_LOADED = true;

        AdManager.initialize(this);
        AdManager.createInterstitialAd(this);

        // Each time this screen is created without that package installed, the Bible prompt is
        // shown on top.
        if (!isBibleInstalled(this)) {
            startActivity(new Intent(this, BibleAdActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSongs();
        setupFeatureDiscovery();

        // Pre-increment makes the first resume after onCreate count as 1, so e.g. the fifth resume
        // asks for a review and later ones never do.
        if (++resumeTimes == 5) {
            showInAppReview();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        SongPlayer.stop();
        Log.d(TAG, "onDestroy()");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // mLayoutManager is always set by then, because onResume calls loadSongs before any pause
        // can happen.
        state = mLayoutManager.onSaveInstanceState();

    }


    @Override
    public void onBackPressed() {
        // Back first closes the drawer, then the search, and only then counts towards leaving the
        // screen.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            // E.g. a first press at 10000 ms sets mBackPressed; a second at 11500 ms passes 12000
            // > 11500 and exits, one at 12500 ms only shows the hint again.
            if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                Snackbar.make(coordinatorLayout, R.string.tap_to_exit, Snackbar.LENGTH_LONG).show();
            }
        }
        // The time is recorded even when the press only closed the drawer or the search, so a
        // quick second press after that exits at once.
        mBackPressed = System.currentTimeMillis();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_song_titles, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            searchView.openSearch();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        // Close drawer, navigate to destination
        drawerLayout.closeDrawer(Gravity.START);

        // After drawer is closed, a slight delay in processing the item clicked
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Context context = getApplicationContext();
            switch (itemId) {
                case R.id.nav_share:
                    Utils.startShareActivity(context);
                    break;
                case R.id.nav_remove_ads:
                    Utils.openProVersionPlayStore(context);
                    break;
                case R.id.nav_favorites:
                    startActivity(new Intent(context, FavoritesActivity.class));
                    break;
                case R.id.nav_settings:
                    startActivity(new Intent(context, SettingsActivity.class));
                    break;
                case R.id.nav_search:
                    startActivity(new Intent(context, VerseSearchActivity.class));
                    break;
                case R.id.nav_more_apps:
                    showDevPage();
                    break;
                case R.id.nav_about:
                    startActivity(new Intent(context, AboutActivity.class));
                    break;
                default:
                    break;
            }
        }, 200);
        return true;
    }


    /**
     * When the copied song database is present but its version differs from the one stored in
     * preferences (default 1), the old file is deleted so createDatabase writes a new copy. The
     * local helper hides the field of the same name and is closed here.
     */
    private void initializeTenziDb() {
        // Making sure that song-words database is present
        DbFileHelper fileHelper = new DbFileHelper(this);
        if (fileHelper.isDbPresent()) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            int currentDbVersion = sp.getInt(DbFileHelper.PREFS_KEY_DB_VER, 1);
            if (fileHelper.getVersion() != currentDbVersion) {
                // Delete this old db
                boolean isOldDbDeleted = mContext.getDatabasePath(fileHelper.getName()).delete();
                if (!isOldDbDeleted) {
                    Log.w(TAG, "Unable to update database");
                } else {
                    Log.d(TAG, "Current db version " + currentDbVersion + " Deleted");
                }
            }
        }
        // Making sure database is copied into DB folder
        fileHelper.createDatabase();
        fileHelper.close();

        DbHelper dbHelper = new DbHelper(this);
        // Opening the second helper makes SQLiteOpenHelper create or upgrade its database now
        // instead of on first use.
        dbHelper.getReadableDatabase();
        dbHelper.close();
    }

    @Override
    public void onSongClicked(Song song) {
        // The count goes up before the check, so the fourth tap is the first to meet the modulo
        // rule.
        songTitleClick++;

        // We will display an ad before opening verse page
        MaxInterstitialAd ad = AdManager.getAd();
        // E.g. with the flag set and no ad ready on tap 1, the song opens directly; on tap 2 with
        // a ready ad, the ad shows; after it closes the flag is false and the next ad waits for
        // tap 4.
        if (ad.isReady() && (SHOW_AD_WHEN_LOADED || (songTitleClick % CLICKS_TILL_AD_SHOW) == 0)) {
            ad.showAd();
            ad.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                // The song opens only after the ad is dismissed, and a new interstitial is
                // requested then for the next turn.
                @Override
                public void onAdHidden(MaxAd ad) {
                    SHOW_AD_WHEN_LOADED = false;
                    openVersePage(SongTitlesActivity.this, song);
                    AdManager.createInterstitialAd(SongTitlesActivity.this);
                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.d(TAG, "Ad failed to laod " + error.getMessage());
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }
            });
        } else {
            openVersePage(this, song);
        }

    }

    /**
     * The context is passed in so the ad callback can supply this activity explicitly.
     */
    public void openVersePage(Context context, Song song) {
        if (isTablet) {
            showSongVersesInDetailPane(song, false);
        } else {
            showSongVerses(context, song, false);
        }
    }

    /**
     * Static so FavoritesActivity can reuse it; the new-task flag lets a non-activity context
     * start the screen, and isFromFavs travels as SHOW_REMOVE_ADS.
     */
    public static void showSongVerses(Context context, Song song, boolean isFromFavs) {
        Intent intent = new Intent(context, VersesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SONG_NUMBER, song.getTitleNo());
        intent.putExtra(SONG_TITLE, song.getTitle());
        intent.putExtra(SHOW_REMOVE_ADS, isFromFavs);
        context.startActivity(intent);
    }

    /**
     * The commit may run from the ad callback after the activity's state is saved, which a plain
     * commit would reject with an exception.
     */
    public void showSongVersesInDetailPane(Song song, boolean isFromFavs) {
        VersesFragment fragment = VersesFragment.newInstance(song.getTitleNo(), song.getTitle(), isFromFavs);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.item_detail_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Called on each resume and after a sort change: it reads every song again, builds a new
     * adapter and layout manager, then restores the saved scroll state, which is null before the
     * first pause. tempSongs ends up as the same list object, not a copy.
     */
    private void loadSongs() {
        fileHelper = new DbFileHelper(this);
        songs = fileHelper.getSongs();
        tempSongs = songs;

        songsAdapter = new SongsAdapter(songs, this);
        mLayoutManager = new LinearLayoutManager(this);

        songRecyclerView.setLayoutManager(mLayoutManager);
        songRecyclerView.setAdapter(songsAdapter);
        //Restore the state
        mLayoutManager.onRestoreInstanceState(state);
        if (isTablet) {
            // E.g. titleNo 12 highlights and scrolls to row 11.
            int index = titleNo - 1; // Indices start from zero
            songsAdapter.highlightSongTitle(index);
            songRecyclerView.scrollToPosition(index);
        }

    }

    @Override
    public void onSongPlayCompleted() {
        Log.d(TAG, "This actually works");
        // Redraws all rows once playback finishes.
        songsAdapter.notifyDataSetChanged();
    }

    // In tablet mode, shows the requested song, or else the first one, in the details pane
    public void loadFirstSongInDetailsPane() {
        Song song = new Song();
        if (!TextUtils.isEmpty(title)) {
            song.setTitleNo(titleNo);
            song.setTitle(title);
        } else {
            song.setTitleNo(1);
            // Fallback used when no title came in the intent; it pairs song number 1 with this
            // fixed title.
            song.setTitle("Mtakatifu, Mtakatifu, Mtakatifu");
        }
        showSongVersesInDetailPane(song, false);
    }

    public void setupStatusBarColor() {
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getApplicationContext().getResources().getColor(R.color.colorPrimaryDark));
        }
    }


    /**
     * Flips the sort preference between true and false, saves it with apply, then reloads the list
     * from the database.
     */
    public void toggleSortSongsByAlphabet() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean sortSongsAlphabeticallyPref = sp.getBoolean(SettingsFragment.KEY_PREFS_SORT_BY_ALPHA, false);
        SharedPreferences.Editor edit = sp.edit();
        if (sortSongsAlphabeticallyPref) {
            edit.putBoolean(SettingsFragment.KEY_PREFS_SORT_BY_ALPHA, false);
        } else {
            edit.putBoolean(SettingsFragment.KEY_PREFS_SORT_BY_ALPHA, true);
        }
        edit.apply();
        loadSongs();
    }

    /**
     * While the first-run flag is true (its default), each resume waits for the next layout pass
     * and points the tutorial at the favourite toggle in row 2, the third row. The layout listener
     * removes itself after one pass. If that row is not laid out yet, nothing is shown and the
     * flag stays true, so the next resume tries again; finishing or cancelling the tutorial clears
     * the flag.
     */
    public void setupFeatureDiscovery() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isHomeTouched = sharedPreferences.getBoolean("HOME_TUTORIAL_FIRST_RUN", true);

        if (isHomeTouched) {
            // Clear the old previous sequence if any
            if (sequence != null) {
                // Cancelling stops an earlier sequence from this instance from staying on screen
                // next to the new one.
                sequence.cancel();
            }
            final SharedPreferences.Editor editor = sharedPreferences.edit();


            songRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    View itemRow = songRecyclerView.getLayoutManager().findViewByPosition(2);
                    songRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    if (itemRow != null) {
                        View itemView = itemRow.findViewById(R.id.toggle_favorite);
                        sequence = new TapTargetSequence(SongTitlesActivity.this).targets(
                                TapTarget.forView(itemView, getString(R.string.favorites_songs), getString(R.string.tut_add_remove_fav))
                                        .outerCircleAlpha(.96f)
                                        .outerCircleColor(R.color.colorPrimary)
                                        .tintTarget(false)
                                        .titleTextColorInt(Color.WHITE)
                        ).listener(new TapTargetSequence.Listener() {
                            @Override
                            public void onSequenceFinish() {
                                editor.putBoolean("HOME_TUTORIAL_FIRST_RUN", false);
                                editor.apply();
                            }

                            @Override
                            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

                            }

                            @Override
                            public void onSequenceCanceled(TapTarget lastTarget) {

                                editor.putBoolean("HOME_TUTORIAL_FIRST_RUN", false);
                                editor.apply();
                            }
                        });
                        sequence.start();
                    }
                }
            });
        }
    }

    private void showDevPage() {
        // Tries the store app first; when no app handles this URI, the web page is opened instead.
        Uri uri = Uri.parse("market://search?q=pub:Sample+Publisher");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
        }
    }

    /**
     * Matches the query as a case-insensitive substring of "number title", e.g. "12" matches both
     * "12 ..." and "112 ...". It always searches the full list, so deleting characters widens the
     * results again, and an empty query matches every song.
     */
    public void searchHymns(String query) {
        List<Song> results = new ArrayList<>();

        for (Song song : songs) {
            String hymnTitleAndNumber = song.getTitleNo() + " " + song.getTitle();

            if (hymnTitleAndNumber.toLowerCase().contains(query.toLowerCase())) {
                results.add(song);
            }
        }
        // The adapter is only created in onResume, so a query arriving before that is ignored.
        if (songsAdapter != null) {
            songsAdapter.filter(results);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchHymns(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchHymns(newText);
        return true;
    }

    /**
     * Asks the Play review service for a review flow and launches it only if that request
     * succeeds; failures are dropped without notice to the user.
     */
    private void showInAppReview() {
        // Create ReviewManager instance
        ReviewManager manager = ReviewManagerFactory.create(this);
        // Request InApp review
        Task<ReviewInfo> reviewInfoTask = manager.requestReviewFlow();

        // This listener is activated when request is complete
        reviewInfoTask.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                // Launch in-app flow
                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);

                // This callback will be activated once the flow is complete
                flow.addOnCompleteListener(flowTask -> {
                    // The flow is finished. App can continue operation.
                });
            }

            // If Task is not successful, we just move on
        });
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, which this turns
     * into false.
     */
    public boolean isBibleInstalled(Context context) {
        try {
            context.getPackageManager().getApplicationInfo("tz.co.wadau.bibiliatakatifu", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
