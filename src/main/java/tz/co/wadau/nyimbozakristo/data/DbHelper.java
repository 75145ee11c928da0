/*
 * Keeps the user's favorites in a separate SQLite file with one table of song title numbers and
 * creation times; DbFileHelper attaches this same file to mark favorites. The table is created by
 * onCreate on first open, and song_id is UNIQUE, so each title number appears at most once.
 * toggleFavorite checks for a row and then deletes or inserts one, and deleteFavSongs removes a
 * batch inside one transaction. Each method opens its own database and closes it before returning.
 */
package tz.co.wadau.nyimbozakristo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;

import tz.co.wadau.nyimbozakristo.data.DbContract.FavoriteEntry;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * onUpgrade is empty, so raising this number leaves the table as it is.
     */
    private static final int DATABASE_VERSION = 1;

    // Database file name
    public static final String DATABASE_NAME = "tenzi_meta.db";

    // Database creation SQL statement
    private final String SQL_CREATE_FAVORITES_TABLE = "CREATE TABLE " + FavoriteEntry.TABLE_NAME
            + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " song_id INTEGER UNIQUE," +
            " created_at DATETIME DEFAULT (DATETIME('now','localtime')))";

    private Context context;

    private final String TAG = DbHelper.class.getSimpleName();

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create a table to hold the fav songs
        db.execSQL(SQL_CREATE_FAVORITES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * For title 12 already in favorites this deletes its row; a second call inserts it again. The
     * check and the change each open and close the database separately.
     */
    public void toggleFavorite(int title_no) {
        if (isFavorite(title_no)) {
            deleteFavorite(title_no);
        } else {
            addFavorite(title_no);
        }
    }

    public boolean isFavorite(int title_no) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Matches on song_id; LIMIT 1 stops at the first row, though UNIQUE allows at most one.
        String query = "SELECT " + FavoriteEntry.COLUMN_TITLE_NO + " FROM " + FavoriteEntry.TABLE_NAME
                + " WHERE " + FavoriteEntry.COLUMN_TITLE_NO + " = " + title_no + " LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            db.close();
            cursor.close();
            Log.d(TAG, "Song title no " + title_no + " is present in the favorites");
            return true;
        } else {
            db.close();
            cursor.close();
            Log.d(TAG, "Song title no " + title_no + " is not in the favorites move to first failed");
            return false;
        }
    }

    public void deleteFavorite(int title_no) {
        // getReadableDatabase normally returns a writable database, which the delete needs; a
        // title number with no row deletes nothing.
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = FavoriteEntry.COLUMN_TITLE_NO + " =?";
        db.delete(FavoriteEntry.TABLE_NAME, whereClause, new String[]{String.valueOf(title_no)});
        db.close();

    }

    public void addFavorite(int title_no) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(FavoriteEntry.COLUMN_TITLE_NO, title_no);
        // A title number already present breaks the UNIQUE rule; SQLiteDatabase.insert logs this
        // and returns -1 instead of throwing.
        db.insert(FavoriteEntry.TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Deletes each listed title number; an empty list commits a transaction with no deletes.
     */
    public void deleteFavSongs(List<Integer> favSongs) {
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = FavoriteEntry.COLUMN_TITLE_NO + " =?";

        int count = favSongs.size();
        //Begin the transaction
        db.beginTransaction();
        try {
            for (int x = 0; x < count; x++) {
                db.delete(FavoriteEntry.TABLE_NAME, whereClause, new String[]{String.valueOf(favSongs.get(x))});
            }
            // Marked successful only after every delete returns; if one throws, endTransaction
            // rolls all of them back.
            db.setTransactionSuccessful();
            Log.d(TAG, "Deleted fav songs " + count);
        } finally {
            //End the transaction
            db.endTransaction();
        }
        db.close();
    }
}
