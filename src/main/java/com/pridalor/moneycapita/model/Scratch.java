package com.pridalor.moneycapita.model;

import com.google.gson.annotations.SerializedName;

/** A scratch card: the credits it gives and its image, 0..49. */
public class Scratch {
    private int value;
    @SerializedName("image_id")
    private int imageId;

    public Scratch(int value, int imageId) {
        this.value = value;
        this.imageId = imageId;
    }

    public int getValue() {
        return value;
    }

    public int getImageId() {
        return imageId;
    }
}
