/*
 * Stores taxi companies in one SQLite table and maps its rows to TaxiCompany objects. The table's
 * DDL and name reach AbstractDbHelper through getCreateStatements and getTableNames, and database
 * handles come from its getWritableDb and getReadableDb. Inserts stamp a created time, queries
 * return the newest rows first, and deletes go by _id.
 */
package com.symevo.android.taxfareSearch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.AbstractDbHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaxiCompanyDbHelper extends AbstractDbHelper {
    /**
     * The list fragment also passes this as the database name, so the database and its table share
     * the name.
     */
    public static String tableName="taxi_company";
    public static int version=1;
    /**
     * The created column holds "yyyy-MM-dd HH:mm:ss.SSS" text, so ordering on it is by time.
     */
    private static final String createQuery="create table "+tableName+" (_id integer primary key autoincrement, name text, tel text, created text)";

    public TaxiCompanyDbHelper(Context context,String name, SQLiteDatabase.CursorFactory cf, int ver){
        super(context,name,cf,ver);
    }

    @Override
    public List<String> getCreateStatements(){
        List<String> ret=new ArrayList<>();
        ret.add(createQuery);
        return ret;
    }
    public void insertCompany(TaxiCompany company){
        SQLiteDatabase db=getWritableDb();
        ContentValues cv=new ContentValues();
        cv.put("name",company.getName());
        cv.put("tel",company.getTel());
        // Stamped with SearchRecord.currentTimestamp, so newer inserts come first in
        // queryCompanies.
        cv.put("created",SearchRecord.currentTimestamp());
        db.insert("taxi_company",null,cv);
    }

    /**
     * True only when a row with that _id existed and was removed.
     */
    boolean deleteCompany(long rowId){
        SQLiteDatabase db=getWritableDb();
        return db.delete("taxi_company","_id="+rowId,null)>0;
    }

    public List<TaxiCompany> queryCompanies(){
        SQLiteDatabase db=getReadableDb();
        String queryString="select * from taxi_company order by created DESC";
        Cursor cursor=db.rawQuery(queryString,null);
        // Columns are read by index under select *, which relies on the create order _id, name,
        // tel; created is not read. An empty table gives an empty list.
        boolean hasContent=cursor.moveToFirst();
        List<TaxiCompany> companies=new ArrayList<>();
        while(hasContent){
            TaxiCompany company=new TaxiCompany();
            company.setId(cursor.getInt(0));
            company.setName(cursor.getString(1));
            company.setTel(cursor.getString(2));
            companies.add(company);
            hasContent=cursor.moveToNext();
        }
        cursor.close();
        return companies;
    }
    @Override
    public List<String> getTableNames(){
        String[] tables={"taxi_company"};
        return Arrays.asList(tables);
    }
}
