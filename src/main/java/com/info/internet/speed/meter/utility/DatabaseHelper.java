package com.info.internet.speed.meter.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The data used per day, month and year, in the tables day_speed, month_speed and year_speed. A
 * row's date is "yyyy/MM/dd", "yyyy/MM" or "yyyy", and its sizes are bytes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String[] TABLES = {"day_speed", "month_speed", "year_speed"};
    private SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        super(context, "speed_meter.db", null, 1);
    }

    @Override public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT UNIQUE NOT NULL, "
                    + "mobile_data INTEGER NOT NULL, wifi_data INTEGER NOT NULL, total_data INTEGER NOT NULL)");
        }
    }

    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    public Cursor getRecords(String table) {
        return database.query(table, null, null, null, null, null, "id");
    }

    /**
     * Adds the bytes used to the row of date in table, which is made first when the date has none.
     */
    public void addUsage(String table, String date, long mobile, long wifi) {
        database.execSQL("INSERT OR IGNORE INTO " + table + " (date, mobile_data, wifi_data, total_data) VALUES (?, 0, 0, 0)",
                new Object[]{date});
        database.execSQL("UPDATE " + table + " SET mobile_data = mobile_data + ?, wifi_data = wifi_data + ?, "
                + "total_data = total_data + ? WHERE date = ?", new Object[]{mobile, wifi, mobile + wifi, date});
    }
}
