/*
 * Lists verses that matched a text search. Each row shows a "number title" header and the verse
 * text, with the first case-insensitive occurrence of the query shaded by a translucent
 * background. The query is fixed when the adapter is built. Tapping a result card passes its verse
 * to the hosting context, which must implement OnVerseResultClickListener or construction fails.
 */
package tz.co.wadau.nyimbozakristo.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import tz.co.wadau.nyimbozakristo.R;
import tz.co.wadau.nyimbozakristo.models.Verse;

public class VerseSearchResultsAdapter extends RecyclerView.Adapter<VerseSearchResultsAdapter.VerseViewHolder> {

    private final String TAG = VerseSearchResultsAdapter.class.getSimpleName();
    private List<Verse> verses;
    /**
     * Set only in the constructor; a different query needs a new adapter.
     */
    private String searchQuery;
    private Context context;
    private OnVerseResultClickListener verseResultClickListener;

    public class VerseViewHolder extends RecyclerView.ViewHolder {
        public TextView songTitle;
        public TextView verseText;
        public View verseResultCard;

        VerseViewHolder(View itemView) {
            super(itemView);
            songTitle = itemView.findViewById(R.id.verse_search_results_header);
            verseText = itemView.findViewById(R.id.verse_search_results_text);
            verseResultCard = itemView.findViewById(R.id.verse_result_card);

        }
    }

    public VerseSearchResultsAdapter(List<Verse> verses, String searchQuery, Context context) {
        this.verses = verses;
        this.searchQuery = searchQuery;
        this.context = context;

        if (this.context instanceof OnVerseResultClickListener) {
            this.verseResultClickListener = (OnVerseResultClickListener) this.context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnVerseResultClickListener");
        }

    }

    @Override
    public VerseViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {

        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_verse_search_result, parent, false);

        return new VerseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VerseViewHolder holder, final int position) {

        // The click listener below captures this value, so a tap reports the position from the
        // time of binding.
        final int pos = holder.getAdapterPosition();
        Verse verse = verses.get(pos);

        // The search runs on the rendered text rather than the raw HTML, so the match offsets line
        // up with the characters the user sees.
        Spanned spannedVerseText = Html.fromHtml(verse.getVerseText());
        SpannableStringBuilder spannableVerse = new SpannableStringBuilder(spannedVerseText);
        int searchQueryStartPosition;
        int searchQueryEndPosition;
        int bgColor;

        try {
            // Both strings are lowercased with Locale.US, and only the first match is marked. For
            // example, the query "Yesu" found at index 10 shades characters 10 to 13 (end 14).
            searchQueryStartPosition = spannedVerseText
                    .toString()
                    .toLowerCase(Locale.US)
                    .indexOf(searchQuery.toLowerCase(Locale.US));

            searchQueryEndPosition = searchQueryStartPosition + searchQuery.length();
            bgColor = ContextCompat.getColor(context, R.color.colorVerseSearchQuery);
            // An alpha of 130 out of 255 lets the text stay readable through the shading.
            spannableVerse.setSpan(new BackgroundColorSpan(ColorUtils.setAlphaComponent(bgColor, 130)), searchQueryStartPosition, searchQueryEndPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Joins the song number and title with a space to form the card header.
        String songTitle = verse.getTitleNo() + " " + verse.getSongTitle();

        holder.songTitle.setText(songTitle);
        holder.verseText.setText(spannableVerse);
        holder.verseResultCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verseResultClicked(pos);
                Log.d(TAG, "Verse result " + pos + " clicked");
            }
        });
    }

    @Override
    public int getItemCount() {
        return verses.size();
    }

    /**
     * Looks up the verse at the given position and passes it to the listener.
     */
    private void verseResultClicked(int position) {
        if (verseResultClickListener != null) {
            verseResultClickListener.onVerseResultClicked(verses.get(position));
        }
    }

    public interface OnVerseResultClickListener {
        void onVerseResultClicked(Verse verse);
    }
}
