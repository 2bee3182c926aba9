/*
 * A Gson target for one payout record, with snake_case JSON keys mapped to camelCase fields and
 * read-only getters.
 */
package com.pridalor.moneycapita.model;

import com.google.gson.annotations.SerializedName;

/** One payout request: type "11" PayPal, "12" Paytm, "13" Amazon; status 0 pending, 1 paid. */
public class PayoutHistory {
    private String type;
    private String email;
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("redeem_amount")
    private String redeemAmount;
    /**
     * A boxed Long, so it is null when the reply omits created_date.
     */
    @SerializedName("created_date")
    private Long createdDate;
    /**
     * A primitive, so a missing status reads as 0, the pending value.
     */
    private int status;

    public String getType() {
        return type;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRedeemAmount() {
        return redeemAmount;
    }

    /** Milliseconds. */
    public Long getCreatedDate() {
        return createdDate;
    }

    public int getStatus() {
        return status;
    }
}
