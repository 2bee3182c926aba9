package com.pridalor.moneycapita.model;

/** The server's reply to validateEmail. */
public class Responce {
    private int success;
    private String message;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
