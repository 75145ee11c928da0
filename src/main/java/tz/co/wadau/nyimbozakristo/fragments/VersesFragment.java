package tz.co.wadau.nyimbozakristo.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import tz.co.wadau.nyimbozakristo.R;
import tz.co.wadau.nyimbozakristo.SongTitlesActivity;
import tz.co.wadau.nyimbozakristo.ViewPagerTransformsLibrary.src.com.ToxicBakery.viewpager.transforms.StackTransformer;
import tz.co.wadau.nyimbozakristo.adapter.VersesPagerAdapter;
import tz.co.wadau.nyimbozakristo.audio.SongPlayer;
import tz.co.wadau.nyimbozakristo.data.DbFileHelper;
import tz.co.wadau.nyimbozakristo.data.DbHelper;
import tz.co.wadau.nyimbozakristo.utils.Utils;

/**
 * Class definition for the fragment to display verses. This fragment allows for swiping between
 * tabs then request data from the database.
 */

public class VersesFragment extends Fragment {

    private String TAG = "VersesFragment";

    private DbHelper dbHelper;

    private DbFileHelper db;

    private int titleNo;

    private String title;

    private VersesPagerAdapter versesPagerAdapter;

    private Context mContext;

    private boolean isFavorite;

    private FloatingActionButton fabToggleFavorite;

    private MenuItem menuItemAudio;

    private Menu mMenu;

    private ViewPager viewPager;

    private LinearLayout chapterTutorialContainer;

    private boolean showRemoveAds;

    private CoordinatorLayout coordinatorLayoutVerses;

    /**
     * Fixes the number of pages. Page positions are zero-based and songs are one-based, so pages 0
     * to 219 hold songs 1 to 220.
     */
    private int songsTotalNumber = 220;

    public VersesFragment() {
        // Required empty public constructor
    }

    /** Creates an instance of Verses fragment. Eg. 220 Oh Bwana Yesu
     * @param songNumber song number for the chapter. e.g 220 oh bwana yesu, 220 is the song number
     * @param songTitle song title or title of the chapter in this example 'oh bwana yesu' is the
     *                  title. the song title is used to update the toolbar during swipes.
     */
    public static VersesFragment newInstance(int songNumber, String songTitle, boolean showRemoveAds) {
        // Song number, title and the remove-ads flag travel in the arguments bundle so they
        // survive re-creation.
        VersesFragment versesFragment = new VersesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SongTitlesActivity.SONG_NUMBER, songNumber);
        bundle.putString(SongTitlesActivity.SONG_TITLE, songTitle);
        versesFragment.setArguments(bundle);
        bundle.putBoolean(SongTitlesActivity.SHOW_REMOVE_ADS, showRemoveAds);
        return versesFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked and the audio item is never set
        // up.
        setHasOptionsMenu(true);
        mContext = getContext();

        // Both database helpers are set only when arguments exist, so this
        // fragment must be created through newInstance.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            titleNo = bundle.getInt(SongTitlesActivity.SONG_NUMBER);
            title = bundle.getString(SongTitlesActivity.SONG_TITLE);
            dbHelper = new DbHelper(mContext);
            db = new DbFileHelper(mContext);
            showRemoveAds = bundle.getBoolean(SongTitlesActivity.SHOW_REMOVE_ADS);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatActivity activity = ((AppCompatActivity) getActivity());

        // The pager, tutorial container and toolbar come from the activity layout. The coordinator
        // layout, close button and favourite button come from this fragment's own view.
        viewPager = activity.findViewById(R.id.verses_view_pager);
        chapterTutorialContainer = activity.findViewById(R.id.chapter_tutorial_container);
        coordinatorLayoutVerses = view.findViewById(R.id.coordinatorLayout);
        LinearLayout closeTutorial = view.findViewById(R.id.close_tutorial);
        Toolbar toolbar = activity.findViewById(R.id.verses_toolbar);
        fabToggleFavorite = view.findViewById(R.id.fab_toggle_favorite);

        // Must come before getSupportActionBar, which returns the bar set here.
        activity.setSupportActionBar(toolbar);

        /*the action bar must be defined in this fragment since it
        keeps updating song title depending on fragment scrolled to*/
        final ActionBar actionBar = activity.getSupportActionBar();

        String titleNoWithTitle = titleNo + " " + title;
        if (actionBar != null)
            actionBar.setTitle(titleNoWithTitle);
        // Needs chapterTutorialContainer, so it must run after the lookups above.
        showChapterTutorialOnFirstRun();
        closeTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chapterTutorialContainer.setVisibility(View.GONE);
            }
        });
        /*ALLOWS SWIPING BETWEEN TABS*/
        versesPagerAdapter = new VersesPagerAdapter(getChildFragmentManager(), titleNo, songsTotalNumber);
        if (viewPager != null) {
            viewPager.setAdapter(versesPagerAdapter);
            // Passing true draws pages in reverse order, as the stack transformer requires.
            viewPager.setPageTransformer(true, new StackTransformer());
            // Converts the one-based song number to a zero-based page, for example song 220 to
            // page 219; false jumps straight there without scrolling.
            viewPager.setCurrentItem(titleNo - 1, false);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Converts the page back to a song number, for example page 4 to song 5.
                    titleNo = position + 1;
                    String titleOfScreen = titleNo + " " + db.getSong(titleNo).getTitle();
                    actionBar.setTitle(titleOfScreen);
                    setupFavSongIcon(titleNo);//every tab selection should load the
                    //fav status of the new tab's song
                    setupSongAudioIcon(titleNo);//audio icon for song from loaded tab
                    //will need to be displayed
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        Utils.setupScreenBrightness(getContext());
        // titleNo is read when the button is clicked, so after swipes it toggles the song
        // currently shown.
        fabToggleFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavorite(titleNo);
            }
        });
        if (showRemoveAds)
            Utils.showRemoveAdsSnackbar(mContext, coordinatorLayoutVerses);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_verses, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Kept so the audio item can be removed or re-added when swiping between songs with and
        // without audio.
        mMenu = menu;
        inflater.inflate(R.menu.activity_verses, menu);
        menuItemAudio = mMenu.findItem(R.id.action_toggle_song_audio);
        // The menu is created after onViewCreated, so the icons for the first song are set here
        // too.
        setupFavSongIcon(titleNo);
        setupSongAudioIcon(titleNo);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_toggle_song_audio) {
            toggleAudio(titleNo);
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupFavSongIcon(int titleNo) {
        // Caches the current song's favourite status in a field.
        isFavorite = dbHelper.isFavorite(titleNo);
        if (isFavorite & fabToggleFavorite != null) {
            fabToggleFavorite.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_favorite_deep_red));
        } else {
            if (fabToggleFavorite != null) {
                fabToggleFavorite.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_favorite_border));
            }
        }
    }

    /**
     * Handles three cases. When this song is playing, the item shows a pause icon. When audio
     * exists but is not playing, it shows a play icon. When there is no audio, the item is
     * removed.
     */
    private void setupSongAudioIcon(int titleNo) {
        boolean audioAvailable = db.hasAudio(titleNo);
        if (audioAvailable && SongPlayer.isPlaying() && SongPlayer.nowPlayingSongNo == titleNo) {
            addToggleSongPlayMenuItem();
            if (menuItemAudio != null) {
                menuItemAudio.setIcon(R.drawable.ic_action_pause_stop_dark);
                menuItemAudio.setTitle("Pause audio");
            }
        } else {
            if (audioAvailable) {
                addToggleSongPlayMenuItem();
                if (menuItemAudio != null) {
                    menuItemAudio.setIcon(R.drawable.ic_action_play_dark);
                    menuItemAudio.setTitle("Play audio");
                }
            } else {
                if (mMenu != null) {
                    mMenu.removeItem(R.id.action_toggle_song_audio);
                }
            }
        }
    }

    private void toggleFavorite(int titleNo) {
        dbHelper.toggleFavorite(titleNo);
        // isFavorite still holds the state before the toggle
        if (!isFavorite)
            Snackbar.make(coordinatorLayoutVerses, R.string.added_to_favorites, Snackbar.LENGTH_LONG).show();
        else
            Snackbar.make(coordinatorLayoutVerses, R.string.removed_from_favorites, Snackbar.LENGTH_LONG).show();
        setupFavSongIcon(titleNo);
    }

    /**
     * This method forms the nucleus of the logic behind allowing for user to toggle play audio
     * for any given song.
     *
     * @param currentSongNo tells where we are as far as songs audio
     */
    public void toggleAudio(int currentSongNo) {
        // A different song stops whatever is playing or paused and starts this one. The same song
        // pauses or resumes, and when neither applies it only logs.
        if (SongPlayer.nowPlayingSongNo != currentSongNo) {
            if (SongPlayer.isPlaying() || SongPlayer.isPaused())
                SongPlayer.stop();
            SongPlayer.play(currentSongNo, getActivity());
            // Recording the number lets the next toggle, and the icon setup, recognise this song
            // as the active one.
            SongPlayer.nowPlayingSongNo = currentSongNo;
            Log.d(TAG, "Current song " + SongPlayer.nowPlayingSongNo);
            menuItemAudio.setIcon(R.drawable.ic_action_pause_stop);
            menuItemAudio.setTitle("Pause audio");
        } else {
            if (SongPlayer.isPlaying()) {
                menuItemAudio.setIcon(R.drawable.ic_action_play);
                menuItemAudio.setTitle("Play audio");
                SongPlayer.pause(); //pause after setting ui icon
            } else {
                if (SongPlayer.isPaused()) {
                    SongPlayer.resume();
                    menuItemAudio.setIcon(R.drawable.ic_action_pause_stop);
                    menuItemAudio.setTitle("Pause audio");
                } else {
                    Log.d(TAG, "Not playing default");
                }
            }
        }
    }

    /**
     * Method to add the toggle audio menu item
     * It does so only when needed. i.e. if itemExists deemed false then add it.
     * We need to add it and not crash the app in case it doesn't exists and a resource is not found.
     * Therefore, here we add while checking if exists.
     */
    private void addToggleSongPlayMenuItem() {
        if (mMenu != null) {
            if ((mMenu.findItem(R.id.action_toggle_song_audio) == null)) {
                // Added with order 1 and an empty title; callers set the icon and title right
                // after.
                mMenu.add(Menu.NONE, R.id.action_toggle_song_audio, 1, "");
                // The reference is looked up again because the earlier item was removed when a
                // song had no audio.
                menuItemAudio = mMenu.findItem(R.id.action_toggle_song_audio);
                menuItemAudio.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
    }

    private void showChapterTutorialOnFirstRun() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The default of true shows the tutorial when the key has never been written. The flag is
        // cleared as soon as the tutorial shows, so it appears only once even if the user never
        // closes it.
        if (sharedPreferences.getBoolean("TUTORIAL_FIRST_RUN", true)) {
            chapterTutorialContainer.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("TUTORIAL_FIRST_RUN", false);
            editor.apply();
        }
    }
}
