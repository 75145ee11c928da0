package tz.co.wadau.nyimbozakristo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Opens the app's screens the way the app joins them, and reads what they show.
 */
final class Screens {

    private Screens() {
    }

    /** Opens the song list and takes the Bible prompt that it starts off the started list. */
    static SongTitlesActivity openList() {
        SongTitlesActivity list = Robolectric.buildActivity(SongTitlesActivity.class).setup().get();
        shadowOf(list).getNextStartedActivity();
        return list;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen the activity started last and checks that it is of the given class. */
    static <T extends Activity> T openStarted(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent);
        }
        return open(screen, intent);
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
