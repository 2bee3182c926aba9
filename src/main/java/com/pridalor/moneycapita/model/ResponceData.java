package com.pridalor.moneycapita.model;

import com.google.gson.annotations.SerializedName;

/** The server's reply carrying data; the sync reply also carries the server's clock and ad pace. */
public class ResponceData extends Responce {
    private Object data;
    @SerializedName("server_time")
    private Long serverTime;
    private Integer pcc;

    public Object getData() {
        return data;
    }

    /** The server's current time in milliseconds. */
    public Long getServerTime() {
        return serverTime;
    }

    /** The ad pace: 1 an interstitial after every scratch card, 2 after every second one. */
    public Integer getPcc() {
        return pcc;
    }
}
