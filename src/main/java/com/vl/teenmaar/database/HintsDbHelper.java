/*
 * Keeps two SQLite tables in the "MoviesHub" database: a hints table of movie id, name, category
 * code and update date, and a watch list of saved movies with ratings, description and image. Each
 * method opens the database itself. The watch list methods close it after use, while the two hint
 * queries return open cursors that the caller must close. Raising the version passed to the
 * constructor makes onUpgrade drop both tables and recreate them, which discards all stored rows.
 */
package com.vl.teenmaar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vl.teenmaar.util.WatchListBean;

import java.util.ArrayList;
import java.util.List;

public class HintsDbHelper extends SQLiteOpenHelper {
	
	/** DB Variables (TABLE - 1) */
	
	public static final String TABLE_NAME = "Hint_table";
	/**
	 * Column names of the hints table; its key is a separate autoincrement _id, so the same
	 * movie_id can appear in several rows.
	 */
	public static final String COL_ID = "movie_id";
	public static final String COL_NAME = "movie_name";
	public static final String COL_CATEGORY = "cat_code";
	public static final String COL_DATE = "update_date";
	
	/**
	 * Watch list column names; they must match the literal names written into CREATE_MYWATCH_TABLE
	 * and the ifExsist query.
	 */
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "moviename";
	private static final String KEY_RATING = "user_rating";
	private static final String KEY_DESC = "description";
	private static final String KEY_DETAILIMAGE = "image";
	private static final String KEY_AVG_RATING = "user_avg_rating";
	private static final String KEY_DATE = "date";
	
	/**
	 * The date column defaults to the insert time; addWatch never sets it, and getAllFavWatch
	 * sorts on it.
	 */
	private String CREATE_MYWATCH_TABLE = "CREATE TABLE "+ TABLE_WATCHLIST+ "(id INTEGER PRIMARY KEY,moviename TEXT,user_rating TEXT,description TEXT,image  TEXT,user_avg_rating TEXT,date TIMESTAMP DEFAULT CURRENT_TIMESTAMP )";
	private static final String TABLE_WATCHLIST 	= "MyWatchList";

	private static final String STRING_CREATE = "CREATE TABLE "+TABLE_NAME+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "+COL_ID+" TEXT, "+COL_NAME+" TEXT, "+COL_CATEGORY+" TEXT, "+COL_DATE+" TEXT);";
	
	public HintsDbHelper(Context context) {
		// Version 4; changing this number on an existing install runs onUpgrade.
		super(context, "MoviesHub", null, 4);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(STRING_CREATE);
		db.execSQL(CREATE_MYWATCH_TABLE);
	}
	
	/**
	 * Returns the new row id from insert, -1 when insert reports a failure, or 0 when an
	 * SQLException is thrown; the movie id is stored as text.
	 */
	public long addWatch(WatchListBean watch){
		long i=0;
		try{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_ID, String.valueOf(watch.get_id()));
		values.put(KEY_NAME, watch.get_name());
		values.put(KEY_RATING, watch.getUser_rating());
		values.put(KEY_DESC, watch.getMovieDesc());
		values.put(KEY_DETAILIMAGE, watch.getDetailImage());
		values.put(KEY_AVG_RATING, watch.getUsers_avg_rating());
		
		i=db.insert(TABLE_WATCHLIST, null, values);
		db.close();
		}
		catch(SQLException ex){
			
		}
		return i;
	}
	
	/**
	 * @return the id of the watch list entry with the given movie name, or 0 if none
	 */
	public int ifExsist(String movieName){
		// Stays 0 when nothing matches: getInt on an empty cursor throws, and the catch returns 0.
		// With several matches, the last row's id wins. Either way the cursor and database close.
		int id = 0;
		String query= "Select id FROM MyWatchList WHERE moviename = ?";
		SQLiteDatabase db=this.getWritableDatabase();
		Cursor cursor=null;
		try{
			cursor = db.rawQuery(query, new String[] { movieName });
			if (cursor != null) { 
		        cursor.moveToFirst();
			        do { 
			        	     	id = cursor.getInt(0);
			        	       } while (cursor.moveToNext());
			        }
		}
		catch(CursorIndexOutOfBoundsException p){
			
		}
		finally{
			if (cursor != null)
				cursor.close();
			db.close();
		}
	    
		return id;
	}
	
	/**
	 * Adds one hint row per call with no check for an existing movie_id.
	 */
	public void insertHints(String _mId, String _mName, String category, String update_date){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COL_ID, _mId);
		cv.put(COL_NAME, _mName);
		cv.put(COL_CATEGORY, category);
		cv.put(COL_DATE,update_date);
		db.insert(TABLE_NAME, null, cv);
	}
	
	/**
	 * Builds one bean per watch list row, newest first by the default timestamp; the id is read
	 * back as text and parsed with Integer.parseInt, so a non-numeric id would throw
	 * NumberFormatException.
	 */
	public List<WatchListBean> getAllFavWatch(){
		List<WatchListBean> watchList = new ArrayList<WatchListBean>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_WATCHLIST+ " ORDER BY "+KEY_DATE+" DESC ";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

				// looping through all rows and adding to list
				if (cursor.moveToFirst()) {
					do {
						WatchListBean watch = new WatchListBean();
						watch.set_id(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(KEY_ID))));
						watch.set_name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)));
						watch.setUser_rating(cursor.getString(cursor.getColumnIndexOrThrow(KEY_RATING)));
						watch.setMovieDesc(cursor.getString(cursor.getColumnIndexOrThrow(KEY_DESC)));
						watch.setDetailImage(cursor.getString(cursor.getColumnIndexOrThrow(KEY_DETAILIMAGE)));
						watch.setUsers_avg_rating(cursor.getString(cursor.getColumnIndexOrThrow(KEY_AVG_RATING)));
						
						// Adding watch entry to list
						watchList.add(watch);
					} while (cursor.moveToNext());
				}
				cursor.close();
				db.close();
				// return watch list
				return watchList;
	}
	
	/**
	 * Deletes every watch list row whose id matches; if none matches, nothing changes.
	 */
	public void deleteWatch(int id){
		SQLiteDatabase db=this.getWritableDatabase();
		db.delete(TABLE_WATCHLIST, KEY_ID + " = ?",
			            new String[] { String.valueOf(id) });
		db.close();
	}
	
	/**
	 * @return Cursor
	 */
	public Cursor queueAll(){
		SQLiteDatabase rDB = this.getReadableDatabase();
		Cursor cursor = rDB.query(TABLE_NAME, null, null, null, null, null, null);
		return cursor;
	}
	
	/**
	 * Keeps rows of one category whose name contains having anywhere. For example, having "ra"
	 * matches any name with "ra" in it, and SQLite LIKE ignores ASCII case. An empty having
	 * matches the whole category, and % or _ inside having act as wildcards.
	 */
	public Cursor getCategoryData(String catCode, String having){
		SQLiteDatabase rCDB = this.getReadableDatabase();
		Cursor cursor = rCDB.query(TABLE_NAME, null, COL_CATEGORY+"= ? AND "+COL_NAME+" LIKE ?", new String[]{catCode, "%"+having+"%"}, null, null, null);
		return cursor;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops both tables, so hints and the saved watch list are lost on every version change,
		// then recreates them through onCreate.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_WATCHLIST);
		onCreate(db);
		
	}
}
