/*
 * Subclasses supply the schema as a list of SQL create statements and a list of table names. The
 * helper runs the create statements when the database is first created. When the version passed in
 * is higher than the stored one, it drops each listed table and runs the same statements again, so
 * stored rows are lost on upgrade.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public abstract class AbstractDbHelper extends SQLiteOpenHelper {
    
    public AbstractDbHelper(Context context, String name, 
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public abstract List<String> getCreateStatements();

    @Override
    public void onCreate(SQLiteDatabase db) {
        for(String s: getCreateStatements()) {
            db.execSQL(s);
        }
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any table left out of getTableNames survives the drop, so a plain CREATE TABLE for it in
        // the loop below fails.
        for (String tableName: getTableNames()) {
            db.execSQL(
                "DROP TABLE IF EXISTS " + tableName);
        }
        for(String s: getCreateStatements()) {
            db.execSQL(s);
        }
    }
    
    public SQLiteDatabase getReadableDb() {
        return getReadableDatabase();
    }
    
    public abstract List<String> getTableNames();
    
    public SQLiteDatabase getWritableDb() {
        return this.getWritableDatabase();
    }
    
}
