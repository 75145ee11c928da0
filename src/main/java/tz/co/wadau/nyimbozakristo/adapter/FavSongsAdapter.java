/*
 * Binds favourite songs to rows of the song list's row layout, showing each song's number and
 * title, and hands a tapped row's song to one listener. The constructor chooses just once whether
 * the recycler view or the empty-state view is visible, based on whether the list is empty at that
 * moment. Later changes to the list never switch the two views.
 */
package tz.co.wadau.nyimbozakristo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tz.co.wadau.nyimbozakristo.R;
import tz.co.wadau.nyimbozakristo.models.Song;

/**
 * Lists favourite songs by number and title in the song list's row layout. With no favourites it
 * shows the empty-state view instead of the list.
 */
public class FavSongsAdapter extends RecyclerView.Adapter<FavSongsAdapter.FavSongViewHolder> {

    private List<Song> favSongs;
    private OnFavSongClickListener favSongClickListener;

    public class FavSongViewHolder extends RecyclerView.ViewHolder {
        public TextView songNumber;
        public TextView songTitle;

        FavSongViewHolder(View itemView) {
            super(itemView);
            songNumber = itemView.findViewById(R.id.song_number);
            songTitle = itemView.findViewById(R.id.song_title);
        }
    }

    /**
     * The list is held by reference, not copied, so getItemCount and the tap handler read the
     * caller's list as it is when they run.
     */
    public FavSongsAdapter(List<Song> favSongs, RecyclerView recyclerView, View noFavSongsView, OnFavSongClickListener listener) {
        this.favSongs = favSongs;
        this.favSongClickListener = listener;

        boolean hasFavSongs = !favSongs.isEmpty();
        recyclerView.setVisibility(hasFavSongs ? View.VISIBLE : View.GONE);
        noFavSongsView.setVisibility(hasFavSongs ? View.GONE : View.VISIBLE);
    }

    @Override
    public FavSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_song, parent, false);

        return new FavSongViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FavSongViewHolder holder, int position) {
        Song song = favSongs.get(position);
        holder.songNumber.setText(String.valueOf(song.getTitleNo()));
        holder.songTitle.setText(song.getTitle());
        holder.itemView.setOnClickListener(view -> {
            // The position is read when the tap happens rather than captured at bind time, so a
            // row that moved since binding reports its current song. A negative position, meaning
            // the row is no longer in the adapter, is ignored.
            int pos = holder.getAdapterPosition();
            if (pos >= 0) {
                favSongClickListener.onFavSongClicked(favSongs.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return favSongs.size();
    }

    public interface OnFavSongClickListener {
        void onFavSongClicked(Song song);
    }
}
