package app.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A SQLiteOpenHelper that takes a db shipped as an Android Asset
 * and copies it into the correct directory in the file system, so that the db
 * isn't created empty at runtime.
 */
public final class AssetDbHelper extends SQLiteOpenHelper {

	private static int version = 1;
	private static AssetDbHelper instance;
	private static File dbFile;
	
	private int openCount;
	private Context context;
	private String assetName;
	private boolean needsCopy;
	
	/**
	 * Hide the constructor to enforce singleton
	 */
	private AssetDbHelper(Context context, String assetName){
		// The asset name doubles as the database file name, so the copy overwrites the file
		// SQLiteOpenHelper manages.
		super(context, assetName, null, version);
		openCount = 0;
		needsCopy = false;
		this.assetName = assetName;
		this.context = context;
		SQLiteDatabase internalDb = null;
		try {
			// Opening the database triggers onCreate or onUpgrade, which set needsCopy; the copy
			// can only be decided after this call.
			internalDb = this.getReadableDatabase();
			if (internalDb != null) {
				// The database is closed before the copy so the file is not held open while it is
				// overwritten; closing through the helper takes back the count that onOpen added.
				close();
			}
			dbFile = context.getDatabasePath(assetName);
			if (needsCopy) {
				copyFromAssets();
			}
		} catch (SQLiteException e) {
		} finally {
			if (internalDb != null && internalDb.isOpen()) {
				internalDb.close();
			}
		}
	}
	
	/** 
	 * Copies the db from the assets into the database directory in the 
	 * filesystem.
	 */
	private void copyFromAssets() {
	    AssetManager assetManager = context.getResources().getAssets();
	    try (InputStream inputStream = assetManager.open(assetName);
	         OutputStream outputStream = new FileOutputStream(dbFile)) {
	        byte[] buffer = new byte[1024];
			int length;
			while((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.flush();
			inputStream.close();
			outputStream.close();
			// Stamping user_version makes the next open skip onCreate and onUpgrade, so the copy is
			// not repeated on every start.
			writeUserVersion();
	    } catch (IOException ex) {
			// A failed copy leaves no file behind, so the next start creates and copies it again.
			context.deleteDatabase(assetName);
	    }
	    needsCopy = false;
	}
	
	public synchronized static AssetDbHelper getInstance(Context context, String assetName){
		// Only the first caller's context and asset name are used; later calls with a different
		// name still get the first instance.
		if (instance == null) {
			instance = new AssetDbHelper(context, assetName);
		}
		return instance;
	}
	
	/**
	 * Stamps the copied database file with the current schema version.
	 */
	private void writeUserVersion() {
		try {
			SQLiteDatabase checkDb = SQLiteDatabase.openDatabase(
					dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
			checkDb.execSQL("PRAGMA user_version = " + version);
			checkDb.close();
		} catch (SQLiteException e) {}
	}
	
	@Override
	public synchronized void close() { //note the synchronized modifier
		// Each onOpen adds one and each close removes one; the real close happens only when the
		// count drops back to zero.
		openCount--;
		if(openCount == 0) {
			super.close();
		} 
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		needsCopy = true;
	}
	
	@Override
	public void onOpen(SQLiteDatabase db){
		super.onOpen(db);
		openCount++;
		// Foreign-key enforcement is turned on only for writable connections.
		if(!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		needsCopy = true;
	}
	
}
