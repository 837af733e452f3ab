package com.bralazo.birthday.videomusic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @class AlbumDatabase
 * @extends SQLiteOpenHelper
 */
public final class AlbumDatabase extends SQLiteOpenHelper {

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public AlbumDatabase(Context context) {
		// The database file is "albumManager" at schema version 1; raising the version runs
		// onUpgrade.
		super(context, "albumManager", null, 1);
	}

	/**
	 * onCreate() (non-Javadoc)
	 * 
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_TABLE_ALBUM = "CREATE TABLE "
				+ "table_album"
				+ "(albumId INTEGER PRIMARY KEY,albumName TEXT,translatorName INTEGER,audioPath TEXT,isBrowsedAudio INTEGER,textMsg TEXT)";
		db.execSQL(CREATE_TABLE_ALBUM);
	}

	/**
	 * onUpgrade() (non-Javadoc)
	 * 
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase,
	 *      int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and recreates it, so every saved album is lost.
		db.execSQL("DROP TABLE IF EXISTS " + "table_album");

		onCreate(db);
	}

	/**
	 * insertAlbum()
	 * This method inserts album object
	 * 
	 * @param album
	 */
	public final void insertAlbum(Album album) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("albumId", album.getAlbumId());
		values.put("albumName", album.getAlbumName());
		values.put("translatorName", album.getTranslatorName());
		values.put("audioPath", album.getAudioPath());
		values.put("isBrowsedAudio", album.getIsBrowsedAudio());
		values.put("textMsg", album.getTextMsg());

		// insert() returns -1 rather than throwing when the albumId is a duplicate, so a clash is
		// silent.
		db.insert("table_album", null, values);
		db.close();
	}

	/**
	 * getAlbumById()
	 * This method get album by Id
	 * 
	 * @param id
	 */
	public final Album getAlbumById(int id) {

		Album ab = null;

		SQLiteDatabase db = this.getReadableDatabase();
		// Only the first matching row is read.
		Cursor cursor = db.query("table_album", new String[] {
				"albumId",
				"albumName",
				"translatorName",
				"audioPath",
				"isBrowsedAudio",
				"textMsg" }, "albumId=?",
				new String[] {
				String.valueOf(id) }, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			ab = new Album();
			ab.setAlbumId(cursor.getString(0));
			ab.setAlbumName(cursor.getString(1));
			ab.setTranslatorName(cursor.getInt(2));
			ab.setAudioPath(cursor.getString(3));
			ab.setIsBrowsedAudio(cursor.getInt(4));
			ab.setTextMsg(cursor.getString(5));
		}
		if (cursor != null)
			cursor.close();

		return ab;
	}

	/**
	 * getAlbumByName()
	 * This method get album by name
	 * 
	 * @param albumName
	 */
	public final Album getAlbumByName(String albumName) {

		Album ab = null;

		SQLiteDatabase db = this.getReadableDatabase();
		// Names are not unique in the schema, so when names repeat, only the first row returned is
		// used.
		Cursor cursor = db.query("table_album", new String[] {
				"albumId",
				"albumName",
				"translatorName",
				"audioPath",
				"isBrowsedAudio",
				"textMsg" }, "albumName=?",
				new String[] {
				albumName }, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			ab = new Album();
			ab.setAlbumId(cursor.getString(0));
			ab.setAlbumName(cursor.getString(1));
			ab.setTranslatorName(cursor.getInt(2));
			ab.setAudioPath(cursor.getString(3));
			ab.setIsBrowsedAudio(cursor.getInt(4));
			ab.setTextMsg(cursor.getString(5));
		}
		if (cursor != null)
			cursor.close();

		return ab;

	}

	/**
	 * hasAlbumId()
	 * This method check wheather database has string id present 
	 * @param id
	 */
	public final boolean hasAlbumId(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
		// The cursor null check is inconsistent, because the else branch closes the cursor even
		// when it is null.
		Cursor cursor = db.rawQuery("SELECT * FROM table_album WHERE albumId=?",
				new String[] {
				id });
		if (cursor != null && cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	/**
	 * deleteAlbum()
	 * This method delete album from table
	 * 
	 * @param ab
	 */
	public final void deleteAlbum(Album ab) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The delete is keyed on albumId only, and the album's image folder stays on storage.
		db.delete("table_album", "albumId = ?",
				new String[] {
				String.valueOf(ab.getAlbumId()) });
		db.close();
	}

	/**
	 * hasAlbumName()
	 * This method checks whether an album with this name is in the album table
	 * 
	 * @param albumName
	 */
	public final boolean hasAlbumName(String albumName) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT albumName FROM table_album WHERE albumName=?",
				new String[] {
				albumName });
		// The database is closed only on a hit.
		if (cursor != null && cursor.moveToFirst()) {
			cursor.close();
			db.close();
			return true;
		} else {
			if (cursor != null)
				cursor.close();
			return false;
		}
	}
}
