/*
 * Application singleton that sets up ad SDKs, the Retrofit API, DataStorage, spinner data and the
 * SQLCipher libraries at startup, then exposes them through static getters backed by the instance
 * stored in onCreate. It also keeps a clock in seconds: setServerStemp seeds it from a millisecond
 * server time and starts a Timer that adds one each second. The date helpers compare calendar days
 * against that clock, not the device clock. Credit transactions live in an encrypted transactions
 * table opened with a key from native code; LoadTotalCredits sums it in the background and
 * insertTransaction keeps the cached total in step.
 */
package com.pridalor.moneycapita;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.support.multidex.MultiDex;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import com.pridalor.moneycapita.Api.ApiClient;
import com.pridalor.moneycapita.Api.ApiInterface;
import com.pridalor.moneycapita.model.SpiinerItem;
import com.pridalor.moneycapita.utils.DataStorage;
import com.pridalor.moneycapita.utils.DbHelper;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class MCapitaApp extends Application {
    private static Display display;
    private static MCapitaApp mCapitaApplication;
    private static DataStorage dataStorage;

    private static List<SpiinerItem> spiinerItems;

    private static int scratchReaveledCount = 0;
    /**
     * One shared day-level formatter in the default time zone, used both to compare days and to
     * round timestamps down to midnight.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Seconds since the epoch on the server-based clock; stays 0 until setServerStemp is first
     * called.
     */
    private static Long currentStemp = 0L;
    private String peshk;
    private Timer timer;
    private long totalCredits = 0;
    private int pcc = 0;


    public static int getScratchReaveledCount() {
        return scratchReaveledCount;
    }

    public static void setScratchReaveledCount(int scratchReaveledCount) {
        MCapitaApp.scratchReaveledCount = scratchReaveledCount;
    }

    /**
     * Static entry point that writes the field on the application instance, so it needs onCreate
     * to have run.
     */
    public static void setPcc(Integer pcc) {
        MCapitaApp.getApplicationInstance().pcc = pcc;
    }

    public int getPcc() {
        return pcc;
    }

    public static DataStorage getDataStorage() {
        return MCapitaApp.dataStorage;
    }

    private static ApiInterface apiInterface;

    public static ApiInterface getApiInterface() {
        return apiInterface;
    }

    public static String getBU() {
        return getApplicationInstance().JNIApiUrl();
    }

    public static String getZN() {
        return getApplicationInstance().JNIZenderNounce();
    }

    public static String prefN() {
        return getApplicationInstance().JNIPREF();
    }

    /**
     * The server value is in milliseconds, so 1600000000500 becomes 1600000000; each call restarts
     * the ticking timer from the new value.
     */
    public static void setServerStemp(Long stemp) {
        currentStemp = stemp / 1000;
        getApplicationInstance().startTimer();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first because printHashKey and LoadTotalCredits reach the application through
        // getApplicationInstance().
        MCapitaApp.mCapitaApplication = this;
        AudienceNetworkAds.isInAdsProcess(this);
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        dataStorage = new DataStorage(this);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        setSpiinerItems();
        // SQLCipher's native libraries must be loaded before any database is opened, and the
        // LoadTotalCredits task started below opens one.
        SQLiteDatabase.loadLibs(this);
        printHashKey();
        // No listener is passed, so the result only refreshes totalCredits.
        new LoadTotalCredits(null).execute();
    }

    /**
     * Hashes each signing certificate with SHA-1 and Base64-encodes the digest into peshk; with
     * several signatures the last one wins. Any exception is swallowed, which leaves peshk unset.
     */
    public static void printHashKey() {
        try {
            PackageInfo info = getApplicationInstance().getPackageManager().getPackageInfo(getApplicationInstance().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                getApplicationInstance().peshk = new String(Base64.encode(messageDigest.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Trimmed because Base64.DEFAULT ends the encoded text with a newline.
     */
    public static String getPeshk() {
        return getApplicationInstance().peshk.trim();
    }

    /**
     * Stores the credit amount and the current server-clock seconds as strings, then adds credits
     * to the cached total so getTotalCredits matches the table without re-summing. The database is
     * opened with the native key and closed on each call.
     */
    public void insertTransaction(String comment, int credits) {
        SQLiteDatabase mDatabase = DbHelper.getInstance(this).getWritableDatabase(JNISALT());

        ContentValues contentValues = new ContentValues();
        contentValues.put("comment", comment);
        contentValues.put("credit", String.valueOf(credits));
        contentValues.put("created_date", String.valueOf(currentStemp));
        mDatabase.insert("transactions", null, contentValues);
        mDatabase.close();
        totalCredits += credits;
    }


    /**
     * Sums the credit column of every transactions row on a background thread and delivers the
     * total on the main thread to totalCredits and to the listener, if one was given; for example,
     * rows of 1000 and 500 give 1500.
     */
    public static class LoadTotalCredits extends AsyncTask<Void, Void, Integer> {
        private DataListener dataListener;

        public LoadTotalCredits(DataListener dataListener) {
            this.dataListener = dataListener;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            getApplicationInstance().totalCredits = integer;
            if (dataListener != null) {
                dataListener.onDataReceive(integer);
            }
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            SQLiteDatabase mDatabase = DbHelper.getInstance(getApplicationInstance()).getReadableDatabase(getApplicationInstance().JNISALT());
            int tmpTotal = 0;
            Cursor cursor = mDatabase.rawQuery("SELECT * FROM 'transactions';", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Credits are stored as text, so each one is parsed back to an int.
                        tmpTotal += Integer.parseInt(cursor.getString(cursor.getColumnIndex("credit")));
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            mDatabase.close();
            return tmpTotal;
        }
    }


    /**
     * Parses the JSON list returned by native code into the static spinner list once at startup.
     */
    private void setSpiinerItems() {
        Gson gson = new Gson();
        spiinerItems = gson.fromJson(JNISPI1(), new TypeToken<List<SpiinerItem>>() {
        }.getType());
    }

    public static List<SpiinerItem> getSpiinerItems() {
        return spiinerItems;
    }


    /**
     * Parses the native JSON into a new map on every call; nothing is cached.
     */
    public Map<Integer, Integer> getItems() {
        Gson gson = new Gson();
        return gson.fromJson(JNISLS(), new TypeToken<Map<Integer, Integer>>() {
        }.getType());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here so that secondary dex files are available before onCreate runs.
        MultiDex.install(this);
    }

    /**
     * True when the clock is at or past date1 and falls on a different calendar day in the
     * formatter's time zone. For example, date1 at 23:00 and the clock at 01:00 the next day give
     * true, while a later time on the same day gives false.
     */
    public static boolean checkDates(Long date1) {
        return current() >= date1 && !convertDate(current()).equals(convertDate(date1));
    }

    public static Long current() {
        return currentStemp;
    }

    public static String convertDate(Long seconds) {
        return simpleDateFormat.format(new Date(seconds * 1000));
    }

    /**
     * Rounds seconds down to midnight of its day in the default time zone by formatting to
     * MM/dd/yyyy and parsing back.
     */
    public static Long convertStemp(Long seconds) throws ParseException {
        return simpleDateFormat.parse(convertDate(seconds)).getTime() / 1000;
    }

    // Not getDisplay(): Context has an instance method of that name since API 30
    public static Display getDefaultDisplay() {
        return display;
    }

    public static MCapitaApp getApplicationInstance() {
        return MCapitaApp.mCapitaApplication;
    }


    // Advances the server-based clock (in seconds) once every second; a new sync replaces the running timer
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentStemp = currentStemp + 1;
            }
        }, 1000, 1000);
    }

    // region native

    public interface DataListener {
        void onDataReceive(int total);
    }

    static {
        // Loaded in a static block so the native methods are bound before any instance can call
        // them.
        System.loadLibrary("native-lib");
    }

    private native String JNIApiUrl();

    private native String JNIZenderNounce();


    private native String JNISPI1();

    private native String JNISLS();

    private native String JNISALT();

    private native String JNIPREF();

    /**
     * Reflects the last LoadTotalCredits result plus later insertTransaction amounts; it reads 0
     * until the first load finishes.
     */
    public static long getTotalCredits() {
        return MCapitaApp.getApplicationInstance().totalCredits;
    }

//    endregion
}
