/*
 * Shows each song's verses on its own page in a swipeable pager, lets the user mark songs as
 * favorites and play, pause or resume their audio, and shows a banner ad. The song number from the
 * launching intent chooses the starting page. Each page change updates titleNo, the toolbar title
 * and both menu icons. Menu actions, the favorite toggle and the audio toggle all act on titleNo.
 * Audio state is held in SongPlayer's static members, and playback is stopped in onDestroy. Menu
 * items exist only after onCreateOptionsMenu, so the icon setup methods skip items that are still
 * null.
 */
package tz.co.wadau.nyimbozakristo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import tz.co.wadau.nyimbozakristo.ViewPagerTransformsLibrary.src.com.ToxicBakery.viewpager.transforms.StackTransformer;
import tz.co.wadau.nyimbozakristo.adapter.VersesPagerAdapter;
import tz.co.wadau.nyimbozakristo.audio.SongPlayer;
import tz.co.wadau.nyimbozakristo.data.DbFileHelper;
import tz.co.wadau.nyimbozakristo.data.DbHelper;
import tz.co.wadau.nyimbozakristo.utils.Utils;

public class VersesActivity extends AppCompatActivity implements SongPlayer.OnSongPlayCompletedListener {
    private String TAG = VersesActivity.class.getSimpleName();

    /**
     * One-based number of the song on the current page. It is updated on every page selection and
     * passed to the favorite and audio toggles.
     */
    private int titleNo;
    private int songsTotalNumber;
    /**
     * Favorite state of titleNo as last read by setupFavSongIcon. toggleFavorite reads it before
     * refreshing to choose its message.
     */
    private boolean isFavorite;
    private String title;
    private ViewPager viewPager;
    private VersesPagerAdapter versesPagerAdapter;
    /**
     * Options menu kept so the audio item can be removed or added again as pages change. It is
     * null until onCreateOptionsMenu runs.
     */
    private Menu mMenu;
    private LinearLayout chapterTutorialContainer;
    private FloatingActionButton fabToggleFavorite;
    /**
     * dbHelper is read and updated for favorites; db is read for song titles and for whether a
     * song has audio.
     */
    private DbHelper dbHelper;
    private DbFileHelper db;
    private MenuItem menuItemFavorite;
    private MenuItem menuItemAudio;
    private ConstraintLayout coordinatorLayoutVerses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verses);

        Toolbar versesToolbar = findViewById(R.id.verses_toolbar);
        setSupportActionBar(versesToolbar);

        // Show the Up button in the action bar
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        dbHelper = new DbHelper(this);
        db = new DbFileHelper(this);
        // Setup viewPager
        viewPager = findViewById(R.id.verses_view_pager);
        chapterTutorialContainer = findViewById(R.id.chapter_tutorial_container);
        fabToggleFavorite = findViewById(R.id.fab_toggle_favorite);
        coordinatorLayoutVerses = findViewById(R.id.coordinator_layout_verses);

        Intent intent = getIntent();
        // When the number is missing, song 1 is used, which opens page 0 below.
        titleNo = intent.getIntExtra(SongTitlesActivity.SONG_NUMBER, 1);
        title = intent.getStringExtra(SongTitlesActivity.SONG_TITLE);
        // Falls back to 220 pages, one for each song in the database.
        songsTotalNumber = intent.getIntExtra(SongTitlesActivity.TOTAL_SONGS, 220);
        intent.getBooleanExtra(SongTitlesActivity.SHOW_REMOVE_ADS, false);
        actionBar.setTitle(titleNo + " " + title);
        // Runs before the pager is set up; it only shows the overlay, and the pager fills the
        // screen behind it.
        showChapterTutorialOnFirstRun();
        versesPagerAdapter = new VersesPagerAdapter(getSupportFragmentManager(), titleNo, songsTotalNumber);
        viewPager.setAdapter(versesPagerAdapter);
        viewPager.setPageTransformer(true, new StackTransformer());
        // Page indexes start at 0 while song numbers start at 1, so song 5 opens page 4. Passing
        // false jumps there without a scroll animation.
        viewPager.setCurrentItem(titleNo - 1, false);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reverse of the mapping above: page 4 becomes song 5. The title is read again
                // from db because the intent only carried the first song's title.
                titleNo = position + 1;
                String title = titleNo + " " + db.getSong(titleNo).getTitle();
                actionBar.setTitle(title);
                setupFavSongIcon(titleNo);
                setupSongAudioIcon(titleNo);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The menu may not exist yet at this point; onCreateOptionsMenu runs the same setup once
        // it does.
        setupFavSongIcon(titleNo);

        Utils.setupScreenBrightness(this);

        showBannerAd();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        this.mMenu = menu;

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_verses, menu);

        // Item references are stored before the icon setup because the setup methods only change
        // items that are not null.
        menuItemAudio = menu.findItem(R.id.action_toggle_song_audio);
        menuItemFavorite = menu.findItem(R.id.action_toggle_favorite);
        setupSongAudioIcon(titleNo);
        setupFavSongIcon(titleNo);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_toggle_favorite:
                toggleFavorite(titleNo);
                break;
            case R.id.action_toggle_song_audio:
                toggleAudio(titleNo);
                break;

        }
        // Both handled actions still fall through to the superclass, so its result is returned
        // rather than true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SongPlayer is used through static members, so its playback is stopped here when this
        // screen is destroyed.
        SongPlayer.stop();
        Log.d(TAG, "onDestroy()");
    }

    /**
     * Only hides the overlay; the first-run preference was already cleared when the overlay was
     * shown.
     */
    public void closeTutorial(View view) {
        chapterTutorialContainer.setVisibility(View.GONE);
    }

    private void showChapterTutorialOnFirstRun() {
        SharedPreferences titlesPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key counts as a first run. The flag is set to false as soon as the overlay is
        // shown, so it appears only once even if the user never closes it.
        boolean isFirstRun = titlesPrefs.getBoolean("TUTORIAL_FIRST_RUN", true);

        if (isFirstRun) {
            chapterTutorialContainer.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = titlesPrefs.edit();
            editor.putBoolean("TUTORIAL_FIRST_RUN", false);
            editor.apply();
        }

    }

    /**
     * Updates the field even when the menu has not been inflated yet, so toggleFavorite always
     * sees the current state.
     */
    private void setupFavSongIcon(int titleNo) {
        isFavorite = dbHelper.isFavorite(titleNo);
        if (isFavorite & (menuItemFavorite != null)) {
            menuItemFavorite.setIcon(R.drawable.ic_favorite_deep_red);
        } else if (menuItemFavorite != null) {
            menuItemFavorite.setIcon(R.drawable.ic_favorite_border_light);
        }
    }

    /**
     * Three outcomes: the song has audio and is playing now, so a pause icon is shown; the song
     * has audio otherwise, so a play icon is shown; or the song has no audio, so the item is
     * removed. The item is added back when the user swipes to a song that has audio.
     */
    private void setupSongAudioIcon(int titleNo) {
        boolean hasAudio = db.hasAudio(titleNo);

        // Comparing nowPlayingSongNo stops the pause icon from appearing on other pages while a
        // different song plays.
        if (hasAudio && (SongPlayer.isPlaying() && SongPlayer.nowPlayingSongNo == titleNo)) {
            addToggleSongPlayMenuItem();
            if (menuItemAudio != null) {
                menuItemAudio.setIcon(R.drawable.ic_action_pause_stop);
                menuItemAudio.setTitle("Pause audio");
            }
        } else if (hasAudio) {
            addToggleSongPlayMenuItem();
            if (menuItemAudio != null) {
                menuItemAudio.setIcon(R.drawable.ic_action_play);
                menuItemAudio.setTitle("Play audio");
            }
        } else if (mMenu != null) {
            mMenu.removeItem(R.id.action_toggle_song_audio);
        }
    }

    /**
     * The message is chosen from the state before the toggle: if the song was not a favorite, it
     * has just been added.
     */
    private void toggleFavorite(int titleNo) {
        // Save favorite to database
        dbHelper.toggleFavorite(titleNo);
        // isFavorite still holds the state before the toggle
        if (!isFavorite) {
            Snackbar.make(coordinatorLayoutVerses, R.string.added_to_favorites, Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(coordinatorLayoutVerses, R.string.removed_from_favorites, Snackbar.LENGTH_LONG).show();
        }

        // Update favorite icon
        setupFavSongIcon(titleNo);
    }

    public void toggleAudio(int songTitleNo) {
        // Check if theres another song playing(nowPlayingSongNo) other than the current selected
        if (SongPlayer.nowPlayingSongNo != songTitleNo) {
            // Check if the current player is playing the song
            if (SongPlayer.isPlaying() || SongPlayer.isPaused()) {
                // Stop the currently playing song so
                // a new stream can be played
                SongPlayer.stop();
            }
            // Play current selected song
            SongPlayer.play(songTitleNo, this);
            // Recorded after play starts, so later taps on this page take the pause or resume
            // branches.
            SongPlayer.nowPlayingSongNo = songTitleNo;
            Log.d(TAG, "Current song " + SongPlayer.nowPlayingSongNo);
            menuItemAudio.setIcon(R.drawable.ic_action_pause_stop);
            menuItemAudio.setTitle("Pause audio");
        } else if (SongPlayer.isPlaying()) {
            menuItemAudio.setIcon(R.drawable.ic_action_play);
            menuItemAudio.setTitle("Play audio");
            SongPlayer.pause();
        } else if (SongPlayer.isPaused()) {
            SongPlayer.resume();
            menuItemAudio.setIcon(R.drawable.ic_action_pause_stop);
            menuItemAudio.setTitle("Pause audio");
        } else {
            // Same song selected but neither playing nor paused
            Log.d(TAG, "Not playing default");
        }
    }

    private void addToggleSongPlayMenuItem() {
        // The null check prevents a duplicate item when several pages with audio are visited in a
        // row.
        if (mMenu != null && mMenu.findItem(R.id.action_toggle_song_audio) == null) {
            // The empty title is filled in by setupSongAudioIcon right after this call returns.
            mMenu.add(Menu.NONE, R.id.action_toggle_song_audio, 1, "");
            menuItemAudio = mMenu.findItem(R.id.action_toggle_song_audio);
            menuItemAudio.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public void onSongPlayCompleted() {
        // Only the current page's icon is reset. If the finished song belongs to another page, the
        // visible item is left as it is.
        if (SongPlayer.nowPlayingSongNo == titleNo) {
            if (menuItemAudio != null) {
                menuItemAudio.setIcon(R.drawable.ic_action_play);
                menuItemAudio.setTitle("Play audio");
            }
        }
    }


    /**
     * The SDK initialization callback is empty. The banner is created, sized, added and loaded
     * straight away without waiting for it.
     */
    private void showBannerAd() {
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        });

        MaxAdView adView = new MaxAdView("YOUR_AD_UNIT_ID", this);
        final int width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Get the adaptive banner height.
        int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(this).getHeight();
        final int heightPx = AppLovinSdkUtils.dpToPx(this, heightDp);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, heightPx);
        adView.setLayoutParams(layoutParams);

        adView.setExtraParameter("adaptive_banner", "true");


        ViewGroup rootView = findViewById(R.id.banner_container);
        rootView.addView(adView);

        // Load the ad
        adView.loadAd();


        // The listener is attached after loadAd; only load success and load failure are logged.
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d(TAG, "Banner Ad loaded ");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e(TAG, "Error loading banner ad " + error.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }
        });
    }
}
