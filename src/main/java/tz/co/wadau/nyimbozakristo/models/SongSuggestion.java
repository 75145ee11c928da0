/*
 * Wraps a song title as a search suggestion for the floating search view, with a flag marking it
 * as a history entry. Instances can be written to a Parcel and rebuilt from one through CREATOR,
 * and the suggestion text shown is the title.
 */
package tz.co.wadau.nyimbozakristo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class SongSuggestion implements SearchSuggestion {

    private String songTitle;
    private boolean isHistory = false;

    public SongSuggestion(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getSongTitle() {
        return songTitle;
    }

    /**
     * Reads the title first and then the flag as an int, the same order writeToParcel writes them;
     * changing the order on only one side would misread the data.
     */
    private SongSuggestion(Parcel source) {
        songTitle = source.readString();
        isHistory = source.readInt() != 0;
    }

    public boolean getIsHistory(){return isHistory;}

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public boolean isHistory() {
        return isHistory;
    }

    public void setIsHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    @Override
    public String getBody() {
        return songTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(songTitle);
        // The flag travels as an int, 1 for true and 0 for false, and any nonzero value read back
        // counts as true.
        dest.writeInt(isHistory ? 1 : 0);
    }

    public static final Parcelable.Creator<SongSuggestion> CREATOR = new Parcelable.Creator<SongSuggestion>() {
        @Override
        public SongSuggestion createFromParcel(Parcel in) {
            return new SongSuggestion(in);
        }

        @Override
        public SongSuggestion[] newArray(int size) {
            return new SongSuggestion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
