/*
 * Stores blocked contacts and call log entries in a local SQLite database with two tables: blocked
 * contacts keyed by an autoincrement rowid, and log rows of name, number and time text. open()
 * must be called before any insert, query or delete, because those methods use the db field it
 * sets. The nested helper creates both tables only when the database file is first made, at schema
 * version 1.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CallDatabase {

    Context context;
    DbOpenHelper dbHelper;
    SQLiteDatabase db;
    /**
     * rowid is the value queryCallBlocks returns and deleteCallBlock matches on.
     */
    String callBlockTableSql = "create table callblocktable(rowid integer primary key autoincrement,personname text not null,mobilenumber text not null)";
    /**
     * The log table has no key, so inserting the same name, number and time twice stores two rows.
     */
    String callLogTableSql = "create table calllogtable(contactname text not null,contactnumber text not null,time text not null)";

    public CallDatabase(Context ctx) {
        this.context = ctx;
        dbHelper=new DbOpenHelper(context);
    }
    /**
     * Returns this so a call can chain, e.g. new CallDatabase(ctx).open().queryCallLogs().
     * getWritableDatabase may create the file, which runs onCreate first.
     */
    CallDatabase open(){
        db=dbHelper.getWritableDatabase();
        return this;
    }

    class DbOpenHelper extends SQLiteOpenHelper {

        public DbOpenHelper(Context context) {
            super(context, "callblocking",null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(callBlockTableSql);
            System.out.println("databasetable created....");
            db.execSQL(callLogTableSql);
            System.out.println("databasetable created....");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
    /**
     * Returns the new rowid, or -1 if the insert fails, e.g. when a null name breaks the not null
     * rule.
     */
    long insertCallBlock(String contactname,String contactnumber) {
        ContentValues cv = new ContentValues();
        cv.put("personname", contactname);
        cv.put("mobilenumber", contactnumber);
        return db.insert("callblocktable", null, cv);
    }

    long insertCallLog(String contactname,String contactnumber,String time) {
        ContentValues cv = new ContentValues();
        cv.put("contactname", contactname);
        cv.put("contactnumber", contactnumber);
        cv.put("time", time);
        return db.insert("calllogtable", null, cv);
    }

    /**
     * Returns every row with no filter or order. The caller owns the returned cursor.
     */
    Cursor queryCallBlocks(){
        String[] columns={"rowid","personname","mobilenumber"};
        return db.query("callblocktable",columns,null,null,null,null,null);
    }

    Cursor queryCallLogs(){
        String[] columns={"contactname","contactnumber","time"};
        return db.query("calllogtable",columns,null,null,null,null,null);
    }

    void deleteCallBlock(String id){
        // a null id matches no row
        if (id == null) {
            return;
        }
        // The id is bound as an argument, so "5" deletes the row whose rowid is 5. An id that
        // matches no row deletes nothing.
        db.delete("callblocktable","rowid=?",new String[]{id});
    }
}
