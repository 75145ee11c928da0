/*
 * Holds the table and column names of the bundled songs database, which DbFileHelper splices into
 * its SQL text. Songs and verses both carry a title_no column, and that shared column is the key
 * the helper joins the two tables on.
 */
package tz.co.wadau.nyimbozakristo.data;

import android.provider.BaseColumns;

/**
 * Static inner classes for the database file
 */
class DbFileContract {

    /**
     * Table contents for songs
     */
    public static final class SongsEntry implements BaseColumns {
        public static final String TABLE_NAME = "songs";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_TITLE_NO = "title_no";
        public static final String COLUMN_HAS_AUDIO = "has_audio";
    }

    /**
     * Table contents for verses
     */
    public static final class VersesEntry implements BaseColumns {
        public static final String TABLE_NAME = "verses";
        public static final String COLUMN_VERSE_ID = "id";
        /**
         * Same name as the songs column, so searchVerses qualifies it with the v and s aliases.
         */
        public static final String COLUMN_TITLE_NO = "title_no";
        public static final String COLUMN_VERSE_NO = "verse_no";
        public static final String COLUMN_VERSE_TEXT = "verse_text";
    }
}
