/*
 * An SQLCipher open helper, shared as one lazily created instance through a synchronized getter.
 * On first open it creates the single transactions table. The schema version is fixed at 1.
 */
package com.pridalor.moneycapita.utils;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/** The password-protected ledger: one row in transactions for every credit and payout. */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mcapita.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Holds the single shared helper; getInstance creates it on first call.
     */
    private static DbHelper instance;

    private DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the long-lived instance does not hold on to
            // an activity.
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // credit and created_date are TEXT columns, so any sums or ordering over them depend on
        // the values being parsed by the reader.
        db.execSQL("CREATE TABLE transactions (id INTEGER PRIMARY KEY AUTOINCREMENT, comment TEXT, credit TEXT, created_date TEXT)");
    }

    /**
     * While DATABASE_VERSION stays 1 this is never called; raising the version runs it for
     * existing databases.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
