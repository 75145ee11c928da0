/*
 * Binds a list of songs to rows that show the song number, its HTML-rendered title, a favorite
 * heart and an audio play/pause icon. A tap on a row passes the song to the hosting context, which
 * must implement OnSongClickListener, and on tablets also moves a highlight to that row. A tap on
 * the heart flips the favorite flag in both the database and the model, then redraws the row. A
 * tap on the audio icon drives the static SongPlayer state. Three pieces of state link these
 * paths: SongPlayer.nowPlayingSongNo, selectedPosition (the highlighted row) and prevImageView
 * (the icon to reset when another song starts).
 */
package tz.co.wadau.nyimbozakristo.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tz.co.wadau.nyimbozakristo.R;
import tz.co.wadau.nyimbozakristo.audio.SongPlayer;
import tz.co.wadau.nyimbozakristo.data.DbHelper;
import tz.co.wadau.nyimbozakristo.models.Song;
import tz.co.wadau.nyimbozakristo.utils.Utils;

public class SongsAdapter extends RecyclerView.Adapter<SongsAdapter.SongViewHolder> {

    private final String TAG = SongsAdapter.class.getSimpleName();

    private List<Song> songs;
    private Context mContext;
    private OnSongClickListener songClickListener;
    /**
     * Icon of the row that shows the last toggled song, so it can be reset to "play" when a
     * different song starts.
     */
    private AppCompatImageView prevImageView;
    /**
     * Set to -1 until a tablet row is tapped, and no row position equals -1, so no row starts out
     * highlighted.
     */
    private int selectedPosition = -1;
    /**
     * Holds the theme's selectableItemBackground resource id, resolved once, which tablet rows use
     * when they are not selected.
     */
    private final TypedValue typedValue;

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row only updates
     * content and listeners.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView songNumber;
        public TextView songTitle;
        public AppCompatImageView toggleFavoriteIcon;
        public AppCompatImageView toggleAudioIcon;
        public LinearLayout toggleFavoriteWrapper;
        public LinearLayout togglePlayWrapper;
        public RelativeLayout songWrapper;

        SongViewHolder(View itemView) {
            super(itemView);

            songWrapper = itemView.findViewById(R.id.song_wrapper);
            songNumber = itemView.findViewById(R.id.song_number);
            songTitle = itemView.findViewById(R.id.song_title);
            toggleFavoriteIcon = itemView.findViewById(R.id.toggle_favorite);
            toggleAudioIcon = itemView.findViewById(R.id.toggle_audio);
            toggleFavoriteWrapper = itemView.findViewById(R.id.toggle_favorite_wrapper);
            togglePlayWrapper = itemView.findViewById(R.id.toggle_play_wrapper);
        }
    }

    /**
     * The context must be the hosting component that implements OnSongClickListener; any other
     * context makes the constructor throw a RuntimeException.
     */
    public SongsAdapter(List<Song> songs, Context context) {
        this.songs = songs;
        mContext = context;

        this.typedValue = new TypedValue();
        // Passing true resolves references, so resourceId is a drawable id that
        // setBackgroundResource can use directly.
        this.mContext.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, this.typedValue, true);

        if (this.mContext instanceof OnSongClickListener) {
            this.songClickListener = (OnSongClickListener) this.mContext;
        } else {
            throw new RuntimeException(mContext.toString()
                    + " must implement OnSongClickListener");
        }

    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {

        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_song, parent, false);

        return new SongViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, final int position) {
        // The position is only valid during this bind, so each click listener below reads
        // getAdapterPosition again when the tap happens.
        final Song song = songs.get(position);
        // Rows are recycled, so the icon to reset is the one that now shows the current song.
        if (song.getTitleNo() == SongPlayer.nowPlayingSongNo)
            prevImageView = holder.toggleAudioIcon;
        else if (holder.toggleAudioIcon == prevImageView)
            prevImageView = null;

        holder.songNumber.setText(String.valueOf(song.getTitleNo()));
        holder.songTitle.setText(Html.fromHtml(song.getTitle()));


        if (Utils.isTablet(this.mContext)) {
            // Mark the selected song on tablets
            holder.itemView.setBackgroundResource(selectedPosition == position ? R.drawable.song_item_bg : typedValue.resourceId);
            holder.itemView.setSelected(selectedPosition == position);
        }

        holder.songWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This is -1 during a layout change; songClicked ignores negative positions.
                int pos = holder.getAdapterPosition();
                songClicked(pos);

                if (Utils.isTablet(mContext)) {
                    // Highlight the song title
                    highlightSongTitle(pos);
                }
            }
        });

        // A current song that is paused falls through to the play icon, which is what toggleAudio
        // sets when it pauses.
        if (song.hasAudio() && SongPlayer.isPlaying() && SongPlayer.nowPlayingSongNo == song.getTitleNo()) {

            holder.toggleAudioIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_action_pause_stop_light));

        } else if (song.hasAudio()) {

            holder.toggleAudioIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_action_play_light));

        } else {
            // No audio for this song, so show no icon

            holder.toggleAudioIcon.setImageResource(android.R.color.transparent);
        }


        // The model flag is updated in toggleFavorite before notifyItemChanged, so the rebind
        // shows the new heart.
        if (song.isFavorite()) {
            holder.toggleFavoriteIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_favorite));
        } else {
            holder.toggleFavoriteIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_favorite_border_light));
        }


        holder.toggleFavoriteWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = holder.getAdapterPosition();
                if (pos >= 0)
                    toggleFavorite(pos);

            }
        });

        holder.togglePlayWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click during a layout change has no position yet, so it is ignored.
                int pos = holder.getAdapterPosition();
                if (pos < 0) return;
                Song song = songs.get(pos);
                toggleAudio(song, v);

            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Keeps the given list reference as is and redraws every row, because no diff is computed.
     */
    public void swapData(List<Song> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    private void songClicked(int position) {
        // Make sure listener is not null and position is not negative
        if (songClickListener != null && position >= 0)
            songClickListener.onSongClicked(songs.get(position));

    }

    /**
     * Reads the current state from the database, not from the model flag, then writes the opposite
     * value to both, so the stored value drives each toggle.
     */
    private void toggleFavorite(int position) {

        DbHelper dbHelper = new DbHelper(mContext);

        Song song = songs.get(position);
        int songNo = song.getTitleNo();

        if (dbHelper.isFavorite(song.getTitleNo())) {
            song.setFavorite(false);
            dbHelper.deleteFavorite(songNo);
            Log.d(TAG, "Deleting song no " + song.getTitleNo() + " from favorites list");
        } else {
            song.setFavorite(true);
            dbHelper.addFavorite(songNo);
            Log.d(TAG, "Setting song no " + song.getTitleNo() + " in favorites list");

        }

        // Update the specific song in the list
        notifyItemChanged(position);

    }

    /**
     * parentView is the tapped play wrapper, so the lookup finds the icon in that same row. There
     * are three outcomes: start a different song, pause the current one, or resume it. For
     * example, with song 5 playing and song 7 tapped, row 5's icon returns to play, playback
     * stops, song 7 starts, nowPlayingSongNo becomes 7, and row 7 shows pause.
     */
    private void toggleAudio(Song song, View parentView) {

        AppCompatImageView currImageView = parentView.findViewById(R.id.toggle_audio);
        int songNo = song.getTitleNo();

        if (SongPlayer.nowPlayingSongNo != songNo) {

            // A nowPlayingSongNo of 0 means no song has been started, so there is no icon to
            // reset.
            if (prevImageView != null && SongPlayer.nowPlayingSongNo != 0) {
                // Make sure the previous song paused is marked as so
                prevImageView.setImageResource(R.drawable.ic_action_play_light);
            }

            // The player is stopped before the new song is played.
            if (SongPlayer.isPlaying() || SongPlayer.isPaused()) {
                // Release the media first
                SongPlayer.stop();
            }

            // Play the new song
            SongPlayer.play(songNo, mContext);

            // Set the currently playing song number
            SongPlayer.nowPlayingSongNo = songNo;

            currImageView.setImageResource(R.drawable.ic_action_pause_stop_light);

            Log.d(TAG, "Current chapter " + SongPlayer.nowPlayingSongNo);

        } else if (SongPlayer.isPlaying()) {

            SongPlayer.pause();

            currImageView.setImageResource(R.drawable.ic_action_play_light);

        } else if (SongPlayer.isPaused()) {

            SongPlayer.resume();
            currImageView.setImageResource(R.drawable.ic_action_pause_stop_light);

        } else {

            // Reached when this song is current but neither playing nor paused, as when its clip
            // could not be played; nothing changes. An ended or stopped song is no longer current.
            Log.d(TAG, "All failed this is default");

        }

        // Remember this icon so it can be reset when another song starts
        prevImageView = currImageView;
    }

    /**
     * Redraws the old row, then the new one; onBindViewHolder reads selectedPosition to choose
     * each background.
     */
    public void highlightSongTitle(int position) {
        // Redraw the previous SongItem to default background
        notifyItemChanged(selectedPosition);
        selectedPosition = position;

        //Highlight the now clicked song title
        notifyItemChanged(selectedPosition);
    }

    /**
     * Swaps in the filtered subset and redraws everything, so positions from here on index the new
     * list.
     */
    public void filter(List<Song> filteredSongs) {
        this.songs = filteredSongs;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the context passed to the constructor.
     */
    public interface OnSongClickListener {
        void onSongClicked(Song song);
    }
}
