package com.pridalor.moneycapita.model;

import com.google.gson.annotations.SerializedName;

/** A payout tier: the credits it costs and the payout they buy. */
public class SpiinerItem {
    private int crdt;
    @SerializedName("credit_string")
    private String creditString;
    private String payout;

    public int getCrdt() {
        return crdt;
    }

    public String getCreditString() {
        return creditString;
    }

    public String getPayout() {
        return payout;
    }
}
