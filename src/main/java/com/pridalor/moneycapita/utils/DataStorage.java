package com.pridalor.moneycapita.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridalor.moneycapita.MCapitaApp;
import com.pridalor.moneycapita.model.Scratch;
import com.pridalor.moneycapita.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app's stored state. Times are server seconds, 0 meaning never; the balance is the ledger's
 * total (the transactions table, see MCapitaApp.LoadTotalCredits).
 */
public class DataStorage {
    private static final String USER = "registered_user";
    private static final String LAST_CHECK_IN = "last_check_in";
    private static final String LAST_SCRATCHED = "last_scratched";
    private static final String SLOTS = "slots";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public DataStorage(Context context) {
        preferences = context.getSharedPreferences(MCapitaApp.prefN(), Context.MODE_PRIVATE);
    }

    /** Null until the user has registered. */
    public User registeredUser() {
        return gson.fromJson(preferences.getString(USER, null), User.class);
    }

    public void setRegisteredUser(User user) {
        preferences.edit().putString(USER, gson.toJson(user)).apply();
    }

    public long credits() {
        return MCapitaApp.getTotalCredits();
    }

    /** Writes a ledger row; a payout is a negative amount. */
    public void putCredits(int credits, String comment) {
        MCapitaApp.getApplicationInstance().insertTransaction(comment, credits);
    }

    public long lastCheckIn() {
        return preferences.getLong(LAST_CHECK_IN, 0);
    }

    public void checkIn(Long time) {
        preferences.edit().putLong(LAST_CHECK_IN, time).apply();
    }

    public long lastScratched() {
        return preferences.getLong(LAST_SCRATCHED, 0);
    }

    public void setScratchTime(Long time) {
        preferences.edit().putLong(LAST_SCRATCHED, time).apply();
    }

    /** The cards not yet scratched; null before the first set. */
    public List<Scratch> slots() {
        return gson.fromJson(preferences.getString(SLOTS, null), new TypeToken<List<Scratch>>() {
        }.getType());
    }

    /**
     * Stores the list as given; null stores the day's fresh set: the card values of the slots
     * setting (value -> count) in random order, each card with its own image.
     */
    public void addSlots(List<Scratch> slots) {
        if (slots == null) {
            List<Integer> values = new ArrayList<>();
            for (Map.Entry<Integer, Integer> slot : MCapitaApp.getApplicationInstance().getItems().entrySet()) {
                for (int i = 0; i < slot.getValue(); i++) {
                    values.add(slot.getKey());
                }
            }
            Collections.shuffle(values);
            slots = new ArrayList<>();
            for (int i = 0; i < values.size(); i++) {
                slots.add(new Scratch(values.get(i), i));
            }
        }
        preferences.edit().putString(SLOTS, gson.toJson(slots)).apply();
    }
}
