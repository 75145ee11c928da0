package tz.co.wadau.nyimbozakristo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the app's screens the way the app joins them, reads what they show, and closes them after
 * each test, so that a later test's change of night mode recreates none of them.
 */
abstract class Screens {

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.close();
        }
        opened.clear();
    }

    /** Opens the song list and takes the Bible prompt that it starts off the started list. */
    static SongTitlesActivity openList() {
        SongTitlesActivity list = open(SongTitlesActivity.class, null);
        shadowOf(list).getNextStartedActivity();
        return list;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return build(screen, intent).setup().get();
    }

    static <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(controller);
        return controller;
    }

    /** Opens the screen the activity started last and checks that it is of the given class. */
    static <T extends Activity> T openStarted(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent);
        }
        return open(screen, intent);
    }

    /** Taps the song at the list's position and opens the verses screen that the tap starts. */
    static VersesActivity openSong(int position) {
        SongTitlesActivity list = openList();
        songRow(list, position).performClick();
        return openStarted(list, VersesActivity.class);
    }

    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View songRow(Activity activity, int position) {
        return row(activity, R.id.song_titles_recycler_view, position);
    }

    /** The first verse row on the page of the song. */
    static View firstVerseOf(VersesActivity verses, int songNo) {
        for (Fragment page : verses.getSupportFragmentManager().getFragments()) {
            if (page.getArguments().getInt("titleNo") == songNo) {
                return ((ViewGroup) page.getView().findViewById(R.id.verses_recycler_view)).getChildAt(0);
            }
        }
        throw new AssertionError("no page for song " + songNo);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int iconOf(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int itemCount(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The text of the message bar on screen once it has settled, or null. */
    static String snackbarText(Activity activity) {
        idle(1000);
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
