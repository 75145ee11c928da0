package tz.co.wadau.nyimbozakristo.data;

import android.content.Context;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tz.co.wadau.nyimbozakristo.models.Song;
import tz.co.wadau.nyimbozakristo.models.SongSuggestion;

/**
 * Static helper that filters the song list for the search box. The song cache is shared by all
 * callers and is reloaded from the database on every public call.
 */
public class DataHelper {

    private final static String TAG = "DataHelperClass";
    /**
     * Replaced wholesale on each call, never appended to. It is empty until the first reload
     * succeeds.
     */
    private static List<Song> mSongs = new ArrayList<>();
    private static List<SongSuggestion> sSongSuggestions = new ArrayList<>();

    /**
     * @param context application context used to initialize an instance of the database helper
     * @param max the maximum number of suggestions to return
     * @return a list of song history suggestions in the form of {@link SongSuggestion}
     */
    public static List<SongSuggestion> getHistory(Context context, int max) {
        // Reloads the full song list first, so the result follows the current sort preference.
        initSongList(context);
        List<SongSuggestion> suggestionList = new ArrayList<>();
        // The songs in the list are taken as history in list order, at most as many as are loaded.
        for (int i = 0; i < max && i < mSongs.size(); i++) {
            // Suggestion text is "<titleNo> <title>", the same form the filters below match
            // against.
            String title = mSongs.get(i).getTitleNo() + " " + mSongs.get(i).getTitle();
            SongSuggestion suggestion = new SongSuggestion(title);
            suggestion.setIsHistory(true);
            suggestionList.add(suggestion);
            // The loop bound already stops at max, so this break only ends the loop on the same
            // pass.
            if (suggestionList.size() == max) {
                break;
            }
        }
        return suggestionList;
    }

    /**
     * Clears the history flag on the static suggestion list, which is separate from the lists the
     * filters build.
     */
    private static void resetSuggestionsHistory() {
        for (SongSuggestion suggestion : sSongSuggestions)
            suggestion.setIsHistory(false);

    }

    /**
     * Filter class asynchronously filters the base data against a string parameter, convert the
     * filter results back to a List of {@link Song} and return it
     * as a {@link SongSuggestion} which is then published on the UI thread
     *
     * @param context application context used to initialize an instance of the database helper
     * @param query   the string used to filter the base data
     * @param maxSuggestions the maximum number of suggestions to return
     */
    public static void findSuggestions(final Context context, String query, final int maxSuggestions, final OnFindSuggestionsListener listener) {
        initSongList(context);
        new Filter() {



            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's worker thread, not the UI thread.
                resetSuggestionsHistory();
                List<SongSuggestion> suggestions = new ArrayList<>();

                // A null or empty query yields an empty list, not every song.
                if (constraint != null && constraint.length() != 0) {
                    for (Song song : mSongs) {
                        // Case-insensitive substring match on "<titleNo> <title>". For example,
                        // query "12" matches "12 ..." and also "112 ..." or any title containing
                        // 12.
                        if ((song.getTitleNo() + " " + song.getTitle()).toUpperCase().contains(constraint.toString().toUpperCase())) {
                            String suggestionString = song.getTitleNo() + " " + song.getTitle();
                            suggestions.add(new SongSuggestion(suggestionString));
                            // A value of -1 means no limit. Zero never equals the size after an
                            // add, so it also returns every match.
                            if (maxSuggestions != -1 && suggestions.size() == maxSuggestions) {
                                break;
                            }
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();

                // Comparator returns -1 whenever o1 is history and otherwise 0, so it is not
                // symmetric. New suggestions are never flagged as history, so every pair compares
                // 0 and the order stays as found.
                Collections.sort(suggestions, new Comparator<SongSuggestion>() {
                    @Override
                    public int compare(SongSuggestion o1, SongSuggestion o2) {
                        return o1.getIsHistory() ? -1 : 0;
                    }
                });

                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (listener != null) {
                    // Called on the UI thread by Filter. The unchecked cast relies on
                    // performFiltering always storing a List<SongSuggestion>.
                    listener.onResults((List<SongSuggestion>) results.values);
                }
            }
        }.filter(query);
    }

    /**
     * Filter class asynchronously filters a list of all the base data against a string parameter and
     * return the filter results as a List of {@link Song}
     * which is then published on the UI thread
     *
     * @param context application context used to initialize an instance of the database helper
     * @param query   the string used to filter the base data
     */
    public static void findSongs(Context context, String query, final OnFindSongsListener listener) {
        initSongList(context);
        new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                List<Song> songs = new ArrayList<>();

                // As with suggestions, an empty or null query returns no songs, and there is no
                // result limit here.
                if (constraint != null && constraint.length() != 0) {
                    for (Song song : mSongs) {
                        if ((song.getTitleNo() + " " + song.getTitle()).toUpperCase().contains(constraint.toString().toUpperCase())) {
                            songs.add(song);
                        }
                    }
                }

                FilterResults results = new FilterResults();
                results.values = songs;
                results.count = songs.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (listener != null) {
                    listener.onResults((List<Song>) results.values);
                }
            }
        }.filter(query);
    }

    /**
     * Opens a new helper and replaces the cache. If the query fails, getSongs returns an empty
     * list, so filters then find nothing.
     */
    private static void initSongList(Context context) {
        DbFileHelper dbHelper = new DbFileHelper(context);
        mSongs = dbHelper.getSongs();
    }

    /**
     * Listener receiving the suggestions found
     */
    public interface OnFindSuggestionsListener {
        void onResults(List<SongSuggestion> suggestions);
    }

    /**
     * Listener receiving the songs found
     */
    public interface OnFindSongsListener {
        void onResults(List<Song> songs);
    }
}
