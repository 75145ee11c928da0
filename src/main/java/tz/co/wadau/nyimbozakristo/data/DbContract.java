package tz.co.wadau.nyimbozakristo.data;

import android.provider.BaseColumns;

/**
 * Static inner classes for the favorites database
 */
class DbContract {

    // Inner class that defines the favorites table
    public static class FavoriteEntry implements BaseColumns {
        /**
         * Lives in the separate metadata database, not in the bundled songs file.
         */
        public static final String TABLE_NAME = "favorite_songs";
        /**
         * Column is named song_id but holds a song's title number, which is the join key against
         * songs.title_no.
         */
        public static final String COLUMN_TITLE_NO = "song_id";
        public static final String COLUMN_CREATED_AT = "created_at";
    }

}
