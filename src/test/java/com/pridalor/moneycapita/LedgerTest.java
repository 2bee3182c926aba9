/*
 * Stores a credit and a payout and checks that the balance is their sum, 1000 + (−400) = 600, both
 * through the asynchronous loader and through storage. It then reads the encrypted transactions
 * table directly to see the payout as the newest row.
 */
package com.pridalor.moneycapita;

import static org.junit.Assert.assertEquals;

import com.pridalor.moneycapita.utils.DataStorage;
import com.pridalor.moneycapita.utils.DbHelper;

import net.sqlcipher.Cursor;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class LedgerTest extends AppTestBase {

    @Test
    public void everyCreditAndPayoutIsARowAndTheirSumIsTheBalance() {
        DataStorage storage = MCapitaApp.getDataStorage();
        storage.putCredits(1000, "DAILY CHECK IN POINTS");
        storage.putCredits(-400, "PAYOUT REQUEST");
        int[] total = {0};
        new MCapitaApp.LoadTotalCredits(sum -> total[0] = sum).execute();
        waitFor(() -> total[0] == 600);
        assertEquals(600, storage.credits());

        MCapitaApp app = MCapitaApp.getApplicationInstance();
        // JNISALT is a private method of the app, called by reflection; its result is the password
        // that opens the SQLCipher database.
        String password = ReflectionHelpers.callInstanceMethod(app, "JNISALT");
        Cursor rows = DbHelper.getInstance(app).getReadableDatabase(password).rawQuery("SELECT comment FROM transactions ORDER BY id", null);
        rows.moveToLast();
        assertEquals("PAYOUT REQUEST", rows.getString(0));
        rows.close();
    }
}
