/*
 * Shows the verses of a song as HTML-rendered text rows. The text size and typeface are read once
 * from the default shared preferences in the constructor and applied as each row view is created.
 * A settings change therefore takes effect only in a newly built adapter.
 */
package tz.co.wadau.nyimbozakristo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tz.co.wadau.nyimbozakristo.R;
import tz.co.wadau.nyimbozakristo.fragments.SettingsFragment;
import tz.co.wadau.nyimbozakristo.models.Verse;

public class VersesAdapter extends RecyclerView.Adapter<VersesAdapter.VerseViewHolder> {

    /**
     * The stored text-size preference is an offset above this base.
     */
    public static final int MIN_VERSE_TEXT_SIZE = 14;
    private final String TAG = VersesAdapter.class.getSimpleName();
    private List<Verse> verses;
    private Context context;
    private int textSize;
    private String typeFace;

    public class VerseViewHolder extends RecyclerView.ViewHolder {
        public TextView verseText;

        /**
         * Runs once per inflated row, so the typeface file is loaded from assets for each new view
         * holder.
         */
        VerseViewHolder(View itemView) {
            super(itemView);
            verseText = itemView.findViewById(R.id.verse_text);
            // The single-argument setTextSize interprets the value in sp.
            verseText.setTextSize(textSize);

            if (!typeFace.equals("Default")) {
                // Spaces in the preference value become underscores and the result is lowercased,
                // so "Open Sans" loads fonts/open_sans.ttf.
                Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/" + typeFace.replaceAll(" ", "_").toLowerCase() + ".ttf");
                verseText.setTypeface(type);
                Log.d(TAG, "Setting custom type face " + typeFace);
            }
        }
    }

    public VersesAdapter(List<Verse> verses, Context context) {
        this.verses = verses;
        this.context = context;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.typeFace = preferences.getString(SettingsFragment.KEY_PREFS_TYPE_FACE, "Default");
        // With no value stored, the preference gives 4, so the text size is 4 + 14 = 18 sp.
        this.textSize = preferences.getInt(SettingsFragment.KEY_PREFS_TEXT_SIZE, 4) + VersesAdapter.MIN_VERSE_TEXT_SIZE;
    }

    @Override
    public VerseViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {

        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_verse, parent, false);

        return new VerseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VerseViewHolder holder, final int position) {
        Verse verse = verses.get(position);

        holder.verseText.setText(Html.fromHtml(verse.getVerseText()));

    }

    @Override
    public int getItemCount() {
        return verses.size();
    }


}
