/*
 * Reads songs, verses and favorite flags from a prebuilt SQLite file that is copied from the app's
 * assets into the app's databases folder. Reads find the songs and verses tables only after
 * createDatabase has copied that file. If the file at DATABASE_PATH cannot be opened,
 * createDatabase copies the asset over it and stores DATABASE_VERSION in the default shared
 * preferences. getSongs and getFavSongs attach the favorites file kept by DbHelper as db2 and join
 * its table by title number, sorting by a column chosen from a settings preference. Each query
 * method gets a database from getReadableDatabase and closes it once the query has run.
 */
package tz.co.wadau.nyimbozakristo.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import tz.co.wadau.nyimbozakristo.data.DbContract.FavoriteEntry;
import tz.co.wadau.nyimbozakristo.data.DbFileContract.SongsEntry;
import tz.co.wadau.nyimbozakristo.data.DbFileContract.VersesEntry;
import tz.co.wadau.nyimbozakristo.fragments.SettingsFragment;
import tz.co.wadau.nyimbozakristo.models.Song;
import tz.co.wadau.nyimbozakristo.models.Verse;

/**
 * Database access helper class. Creates an empty database file on the system and rewrites
 * it with the database file contents in the assets directory.
 */
public class DbFileHelper extends SQLiteOpenHelper {

    private static final String TAG = "DbFileHelper";

    /**
     * Passed to SQLiteOpenHelper and also saved under PREFS_KEY_DB_VER after a copy; onUpgrade is
     * empty, so raising it changes only these two values here.
     */
    public static final int DATABASE_VERSION = 4;
    public static final String PREFS_KEY_DB_VER = "prefs_db_version";
    private static final String DATABASE_NAME = "tenzi.db";
    /**
     * Absolute path from getDatabasePath for DATABASE_NAME, the same file SQLiteOpenHelper opens
     * by name, so the copy target and the helper's database are one file.
     */
    private final String DATABASE_PATH;
    private final Context mContext;
    /**
     * Set only by openDataBase; close() shuts it along with the helper's own database.
     */
    private SQLiteDatabase mDataBase;

    public DbFileHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
        DATABASE_PATH = mContext.getDatabasePath(DATABASE_NAME).toString();
    }

    public String getName() {
        return DATABASE_NAME;
    }

    public int getVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public synchronized void close() {
        if (mDataBase != null)
            mDataBase.close();
        super.close();
    }

    /**
     * Empty because the schema arrives with the copied asset; a database created here before the
     * copy has no tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Copies the asset only when isDbPresent finds no openable file, so an existing file is never
     * overwritten by this call.
     */
    public void createDatabase() {

        if (isDbPresent()) {
            Log.d(TAG, "Tenzi database is present no need to create one");
        } else {

            try {
                // The version preference is written only after copyDatabase returns without
                // throwing, so it is never set for a failed copy.
                copyDatabase();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(PREFS_KEY_DB_VER, DATABASE_VERSION);
                editor.apply();
                Log.d(TAG, DATABASE_NAME + " database copied from assets");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void openDataBase() throws SQLException {
        // Opens read-only and throws SQLException if no openable database file exists at
        // DATABASE_PATH.
        mDataBase = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READONLY);
    }

    public boolean isDbPresent() {

        SQLiteDatabase checkDB = null;
        try {

            // Opening succeeds only if a valid database file exists. checkDB is closed at once and
            // is then just used as a found flag.
            checkDB = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READONLY);
            checkDB.close();

        } catch (SQLException exception) {
            // database does not exist
        }
        // checkDB stays null when openDatabase throws, so a non-null value means the file opened
        // as a database.
        return checkDB != null;
    }

    private void copyDatabase() throws IOException {

        // Below API level 28 the helper is opened first, which creates the databases folder and a
        // file at DATABASE_PATH that the stream below then overwrites.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            this.getReadableDatabase();
        }

        InputStream assetsDB = mContext.getAssets().open(DATABASE_NAME);
        OutputStream dbOut = new FileOutputStream(DATABASE_PATH);

        // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
        byte[] buffer = new byte[1024];
        int length;
        while ((length = assetsDB.read(buffer)) > 0) {
            dbOut.write(buffer, 0, length);
        }

        dbOut.flush();
        dbOut.close();
        assetsDB.close();
    }

    /**
     * Get {@link Song} given a title number
     *
     * @param songTitleNo the title number of a song
     * @return a {@link Song} object with all the attributes set
     */
    public Song getSong(long songTitleNo) {

        // getSong builds one Song from the row whose title number matches.
        SQLiteDatabase db = this.getReadableDatabase();

        Song song = new Song();

        // The title number is written into the SQL as a plain number, for example 25 gives WHERE
        // title_no = 25.
        String query = "SELECT " + SongsEntry.COLUMN_TITLE_NO + ", " + SongsEntry.COLUMN_TITLE + ", "
                + SongsEntry.COLUMN_HAS_AUDIO + " FROM " + SongsEntry.TABLE_NAME + " WHERE "
                + SongsEntry.COLUMN_TITLE_NO + " = " + songTitleNo;

        Cursor cursor = db.rawQuery(query, null);

        // With no matching row the Song is returned with none of these setters called.
        if (cursor.moveToFirst()) {
            song.setTitleNo(cursor.getInt(cursor.getColumnIndex(SongsEntry.COLUMN_TITLE_NO)));
            song.setTitle(cursor.getString(cursor.getColumnIndex(SongsEntry.COLUMN_TITLE)));
            // has_audio is stored as an integer; any value above 0 counts as true.
            song.setHasAudio(cursor.getInt(cursor.getColumnIndex(SongsEntry.COLUMN_HAS_AUDIO)) > 0);
        }

        cursor.close();
        db.close();
        return song;
    }

    /**
     * Get a list of {@link Song}. Attributes are set to true for the Favorite and has audio flags if
     * the song is present in both the {@link FavoriteEntry} and {@link SongsEntry} tables respectively
     *
     * @return an arraylist of {@link Song} objects
     */
    public List<Song> getSongs() {

        List<Song> songList = new ArrayList<>();

        try {

            SQLiteDatabase db = this.getReadableDatabase();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            String sortColumn;
            // With the alphabetical preference off or unset, songs sort by title number.
            if (prefs.getBoolean(SettingsFragment.KEY_PREFS_SORT_BY_ALPHA, false))
                sortColumn = SongsEntry.COLUMN_TITLE;
            else
                sortColumn = SongsEntry.COLUMN_TITLE_NO;

            //attach the metadata database
            db.execSQL("ATTACH DATABASE '" + mContext.getDatabasePath(DbHelper.DATABASE_NAME).getPath() + "' AS db2");

            // The LEFT JOIN keeps every song: a song with a row in db2's favorites table gets its
            // song_id in f.song_id, and a song without one gets NULL there, which getInt reads as
            // 0.
            String query = "SELECT s." + SongsEntry.COLUMN_TITLE_NO + ", f." + FavoriteEntry.COLUMN_TITLE_NO
                    + ", " + SongsEntry.COLUMN_TITLE + ", " + SongsEntry.COLUMN_HAS_AUDIO + " FROM "
                    + SongsEntry.TABLE_NAME + " AS s LEFT JOIN db2." + FavoriteEntry.TABLE_NAME
                    + " AS f ON " + SongsEntry.COLUMN_TITLE_NO + " = " + FavoriteEntry.COLUMN_TITLE_NO
                    + " ORDER BY "
                    + sortColumn + " ASC";

            Cursor cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    Song song = new Song();
                    song.setTitleNo(cursor.getInt(cursor.getColumnIndex(SongsEntry.COLUMN_TITLE_NO)));
                    song.setTitle(cursor.getString(cursor.getColumnIndex(SongsEntry.COLUMN_TITLE)));
                    // The favorite column is named song_id, so song 5 with a favorites row reads 5
                    // and becomes a favorite, while song 6 without one reads 0 and does not.
                    song.setFavorite(cursor.getInt(cursor.getColumnIndex(FavoriteEntry.COLUMN_TITLE_NO)) > 0);
                    song.setHasAudio(cursor.getInt(cursor.getColumnIndex(SongsEntry.COLUMN_HAS_AUDIO)) > 0);
                    songList.add(song);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();

        } catch (Exception e) {
            // Any failure, such as tables missing before the copy, is printed and the list built
            // so far is returned, which may be empty or partial.
            e.printStackTrace();
        }
        return songList;
    }

    /**
     *
     * @param titleNo the title number of the requested song
     * @return True if the song has an associated has_audio flag set to true, else false
     */
    public boolean hasAudio(int titleNo) {
        // True only when a row has this title number and has_audio exactly 1, unlike getSong,
        // which counts any positive value as true.
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT " + SongsEntry.COLUMN_TITLE_NO + " FROM " + SongsEntry.TABLE_NAME
                + " WHERE " + SongsEntry.COLUMN_TITLE_NO + " = " + titleNo + " AND " + SongsEntry.COLUMN_HAS_AUDIO + " = 1 LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            // Both branches close the database and the cursor before returning.
            db.close();
            cursor.close();
            Log.d(TAG, "Song title no " + titleNo + " has audio");
            return true;
        } else {
            db.close();
            cursor.close();
            Log.d(TAG, "Song title no " + titleNo + " has no audio");
            return false;
        }
    }

    /**
     * Get a list of {@link Song} based on the {@link SongsEntry} and the {@link DbHelper} tables
     * inner joined based on the title no
     *
     * @return an arraylist of the {@link Song} objects
     */
    public List<Song> getFavSongs() {

        // getFavSongs returns only songs that have a row in the favorites table, sorted the same
        // way getSongs sorts.
        List<Song> songList = new ArrayList<>();

        try {

            SQLiteDatabase db = this.getReadableDatabase();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            String sortColumn;
            if (prefs.getBoolean(SettingsFragment.KEY_PREFS_SORT_BY_ALPHA, false))
                sortColumn = SongsEntry.COLUMN_TITLE;
            else
                sortColumn = SongsEntry.COLUMN_TITLE_NO;

            // Attached as db2 so the query below can read the favorites table from DbHelper's
            // separate file.
            db.execSQL("ATTACH DATABASE '" + mContext.getDatabasePath(DbHelper.DATABASE_NAME).getPath() + "' AS db2");

            // The INNER JOIN drops every song without a favorites row, so each song in the result
            // has a favorite row, and its favorite flag is true when that row's song_id is
            // positive.
            String query = "SELECT s." + SongsEntry.COLUMN_TITLE_NO + ", f." + FavoriteEntry.COLUMN_TITLE_NO
                    + ", " + SongsEntry.COLUMN_TITLE + ", " + SongsEntry.COLUMN_HAS_AUDIO + " FROM "
                    + SongsEntry.TABLE_NAME + " AS s INNER JOIN db2." + FavoriteEntry.TABLE_NAME
                    + " AS f ON " + SongsEntry.COLUMN_TITLE_NO + " = " + FavoriteEntry.COLUMN_TITLE_NO
                    + " ORDER BY "
                    + sortColumn + " ASC";

            Cursor cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    Song song = new Song();
                    song.setTitleNo(cursor.getInt(cursor.getColumnIndex(SongsEntry.COLUMN_TITLE_NO)));
                    song.setTitle(cursor.getString(cursor.getColumnIndex(SongsEntry.COLUMN_TITLE)));
                    song.setFavorite(cursor.getInt(cursor.getColumnIndex(FavoriteEntry.COLUMN_TITLE_NO)) > 0);
                    song.setHasAudio(cursor.getInt(cursor.getColumnIndex(SongsEntry.COLUMN_HAS_AUDIO)) > 0);
                    songList.add(song);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return songList;
    }

    /**
     * Get a list of {@link Verse}s based on the song title number
     *
     * @param titleNo the title number of the song
     * @return a list of verses
     */
    public List<Verse> getVerses(int titleNo) {

        // getVerses builds one Verse per row with this title number; there is no ORDER BY, so the
        // order is whatever SQLite returns.
        List<Verse> verseList = new ArrayList<>();

        try {

            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT " + VersesEntry.COLUMN_VERSE_ID + ", " + VersesEntry.COLUMN_TITLE_NO + ", "
                    + VersesEntry.COLUMN_VERSE_NO + ", " + VersesEntry.COLUMN_VERSE_TEXT + " FROM "
                    + VersesEntry.TABLE_NAME + " WHERE " + VersesEntry.COLUMN_TITLE_NO + " = " + titleNo;
            Cursor cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    Verse verse = new Verse();
                    verse.setId(cursor.getInt(cursor.getColumnIndex(VersesEntry.COLUMN_VERSE_ID)));
                    verse.setTitleNo(cursor.getInt(cursor.getColumnIndex(VersesEntry.COLUMN_TITLE_NO)));
                    verse.setVerseNo(cursor.getInt(cursor.getColumnIndex(VersesEntry.COLUMN_VERSE_NO)));
                    verse.setVerseText(cursor.getString(cursor.getColumnIndex(VersesEntry.COLUMN_VERSE_TEXT)));
                    verseList.add(verse);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return verseList;
    }


    /**
     * Get a list of {@link Verse}s which match a search query
     *
     * @param query the string used to filter the verse text
     * @return a list of verses
     */
    public List<Verse> searchVerses(String query) {

        // A null query throws here, before the try block, so the exception reaches the caller.
        query = query.trim();
        List<Verse> verseList = new ArrayList<>();

        try {

            SQLiteDatabase db = this.getReadableDatabase();

            // The bound parameter is wrapped in % signs, so LIKE matches the query anywhere in the
            // stored verse text, markup included.
            String selectQuery = "SELECT s." + SongsEntry.COLUMN_TITLE_NO + ", title" + ", "
                    + VersesEntry.COLUMN_VERSE_ID + ", " + VersesEntry.COLUMN_VERSE_NO + ", "
                    + VersesEntry.COLUMN_VERSE_TEXT + " FROM "
                    + VersesEntry.TABLE_NAME + " AS v INNER JOIN " + SongsEntry.TABLE_NAME
                    + " AS s ON v." + VersesEntry.COLUMN_TITLE_NO
                    + " = s." + SongsEntry.COLUMN_TITLE_NO + " WHERE "
                    + VersesEntry.COLUMN_VERSE_TEXT + " LIKE ? ORDER BY s." + SongsEntry.COLUMN_TITLE_NO + " ASC";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + query + "%"});

            if (cursor.moveToFirst()) {
                do {
                    Verse verse = new Verse();
                    verse.setId(cursor.getInt(cursor.getColumnIndex(VersesEntry.COLUMN_VERSE_ID)));
                    // The song's title number and title come from the joined songs row, so each
                    // result also carries its song title.
                    verse.setTitleNo(cursor.getInt(cursor.getColumnIndex(SongsEntry.COLUMN_TITLE_NO)));
                    verse.setSongTitle(cursor.getString(cursor.getColumnIndex(SongsEntry.COLUMN_TITLE)));
                    verse.setVerseNo(cursor.getInt(cursor.getColumnIndex(VersesEntry.COLUMN_VERSE_NO)));
                    String verseText = cursor.getString(cursor.getColumnIndex(VersesEntry.COLUMN_VERSE_TEXT));
                    verse.setVerseText(verseText);
                    // A second check on the text with markup stripped, in lower case: for the
                    // stored text <b>Yesu</b> and the query b, LIKE matches the tag, but the
                    // visible text Yesu has no b, so the verse is dropped.
                    if (Html.fromHtml(verseText).toString().toLowerCase().contains(query.toLowerCase())) {
                        verseList.add(verse);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verseList;
    }

}
