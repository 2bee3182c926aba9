package com.pridalor.moneycapita.model;

/** The server's reply: success 1 or not, with a message; ResponceData adds the data. */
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
