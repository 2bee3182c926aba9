/*
 * Stand-in for SQLCipher, whose native library does not load on this JVM: it hands on to
 * android.database.sqlite and does not encrypt; the password is taken and not used.
 */
package net.sqlcipher.database;

import android.content.Context;

/**
 * Creates the schema once through Android's helper; every get...Database call opens a connection
 * of its own, so that closing one does not close another thread's.
 */
public abstract class SQLiteOpenHelper {
    private final android.database.sqlite.SQLiteOpenHelper helper;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public SQLiteDatabase getWritableDatabase(String password) {
        String path;
        synchronized (helper) {
            path = helper.getWritableDatabase().getPath();
        }
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null,
                android.database.sqlite.SQLiteDatabase.OPEN_READWRITE));
    }

    public SQLiteDatabase getReadableDatabase(String password) {
        return getWritableDatabase(password);
    }
}
