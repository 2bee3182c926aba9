package com.pridalor.moneycapita.model;

import com.google.gson.annotations.SerializedName;

/** The registered user, as the server returns it. */
public class User {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("invite_code")
    private String inviteCode;

    public String getUserId() {
        return userId;
    }

    /** The user's own code, to invite others. */
    public String getInviteCode() {
        return inviteCode;
    }
}
