/*
 * Stores past fare searches in a "history" table and reads fares from a separate bundled
 * taxi_fare.db. openWritableDatabase must run first, because deleteById, getHistory, deleteAll,
 * insertHistory and closeAll all use the database field it sets. getFaresByPrefecture does not use
 * that field; it goes through AssetDbHelper.
 */
package com.symevo.android.taxfareSearch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.db.AssetDbHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryDbHelper extends SQLiteOpenHelper {

	private SQLiteDatabase database;
	private Context context;
	
	public HistoryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	boolean deleteById(long id) {
		// id is concatenated into the where clause. Returns true when at least one row was
		// removed.
		return database.delete("history", "_id="+id, null)>0;
	}
	
	public Cursor getHistory() {
		// _id desc puts the most recently inserted rows first.
		return database.query(
				"history",
				new String[] {"_id", "car_type", "start_fare", "start_distance",
						"pace_fare", "pace_base", "from_addr", "to_addr",
						"pass1", "pass2", "avoid", "created"},
				null, null, null, null, "_id desc");
	}
	
	void openWritableDatabase() {
		database = getWritableDatabase();
	}
	
	
	/**
	 * Returns an empty list when no row matches.
	 */
	public List<TaxiFare> getFaresByPrefecture(String prefecture) {
		
		AssetDbHelper helper = AssetDbHelper.getInstance(context, "taxi_fare.db");
		final SQLiteDatabase db = helper.getReadableDatabase();
		// The prefecture is bound as a parameter, not concatenated.
		final Cursor res = db.rawQuery(
				"select * from taxi_fare where prefecture = ?", new String[] {prefecture});

		boolean read = res.moveToFirst();
		List<TaxiFare> result = new ArrayList<TaxiFare>();
		
		// Columns are read by position 1 to 8, so column 0 is skipped. Changing the table's column
		// order breaks this mapping.
		while(read) {
			final TaxiFare fare = new TaxiFare();
			fare.setCompanyName(res.getString(1));
			fare.setArea(res.getString(2));
			fare.setBranch(res.getString(3));
			fare.setStartFare(res.getInt(4));
			fare.setStartDistance(res.getInt(5));
			fare.setPaceFare(res.getInt(6));
			fare.setPaceDistance(res.getInt(7));
			fare.setTelephone(res.getString(8));
			result.add(fare);
			read = res.moveToNext();
		}
		res.close();
	
		return result;
	}

	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// pace_base and avoid have no declared type, so SQLite stores whatever value each insert
		// supplies.
		db.execSQL("create table history (_id integer primary key autoincrement, car_type text, start_fare int, start_distance int, pace_fare int, pace_base, from_addr text, to_addr text, pass1 text, pass2 text, avoid, created text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("DB", "old version:"+oldVersion+" new version:"+newVersion);
		// Any version change drops the table, discarding all saved history before recreating it.
		db.execSQL("DROP TABLE IF EXISTS history");
		db.execSQL("create table history (_id integer primary key autoincrement, car_type text, start_fare int, start_distance int, pace_fare int, pace_base, from_addr text, to_addr text, pass1 text, pass2 text, avoid, created text)");
	}
	
	boolean deleteAll() {
		return database.delete("history", null, null)>0;
	}

	void closeAll() {
		// Closes the database obtained from openWritableDatabase, then the helper itself. After
		// this the field must be reopened before reuse.
		database.close();
		close();
	}
	
	long insertHistory(final SearchRecord record) {
		final ContentValues values = new ContentValues();
		values.put("car_type", record.getCarName());
		values.put("start_fare", record.getPickupFare());
		values.put("start_distance", record.getStartDistance());
		values.put("pace_fare", record.getPaceFare());
		values.put("pace_base", record.getPaceDistance());
		values.put("from_addr", record.getOrigin());
		values.put("to_addr", record.getDestination());
		values.put("pass1", record.getAreaStart());
		values.put("pass2", record.getAreaEnd());
		values.put("avoid", record.getRouteOptions());
		values.put("created", record.currentTimestamp());
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails.
		return database.insert("history", null, values);
	}
}
