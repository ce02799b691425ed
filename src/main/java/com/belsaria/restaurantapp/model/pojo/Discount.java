package com.belsaria.restaurantapp.model.pojo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A discount (type 0) or complimentary offer (type 1) for one weekday (day 0 Sunday to
 * 6 Saturday).
 */
public class Discount implements Parcelable {

    private long discountId;
    private long restaurantId;
    private long userId;
    private int type;
    private int day;
    private String discount;
    private String complimentary;
    private String specialInstruction;
    private String termsandcondition;
    private boolean active;

    public Discount() {}

    public long getDiscountId() {
        return discountId;
    }

    public long getRestaurantId() {
        return restaurantId;
    }

    public long getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public int getDay() {
        return day;
    }

    public String getDiscount() {
        return discount;
    }

    public String getComplimentary() {
        return complimentary;
    }

    public String getSpecialInstruction() {
        return specialInstruction;
    }

    public String getTermsandcondition() {
        return termsandcondition;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        Bundle bundle = new Bundle();
        // Each key must match the one read in Discount(Parcel). A changed spelling silently reads
        // back a default.
        bundle.putLong("discountId", discountId);
        bundle.putLong("restaurantId", restaurantId);
        bundle.putLong("userId", userId);
        bundle.putInt("type", type);
        bundle.putInt("day", day);
        bundle.putString("discount", discount);
        bundle.putString("complimentary", complimentary);
        bundle.putString("specialInstruction", specialInstruction);
        bundle.putString("termsandcondition", termsandcondition);
        bundle.putBoolean("active", active);
        // All fields travel inside a single Bundle, so the reader goes by key, not by write order.
        dest.writeBundle(bundle);
    }

    public Discount(Parcel in) {
        // readBundle is called with no class loader. That is enough for longs, ints, booleans and
        // Strings.
        Bundle bundle = in.readBundle();
        // If the parcel holds no bundle, every field keeps its Java default.
        if (bundle != null) {
            discountId = bundle.getLong("discountId");
            restaurantId = bundle.getLong("restaurantId");
            userId = bundle.getLong("userId");
            // getInt gives 0 for a missing key, so a bundle without "type" reads as a discount and
            // one without "day" as Sunday.
            type = bundle.getInt("type");
            day = bundle.getInt("day");
            discount = bundle.getString("discount");
            complimentary = bundle.getString("complimentary");
            specialInstruction = bundle.getString("specialInstruction");
            termsandcondition = bundle.getString("termsandcondition");
            // A missing "active" reads as false.
            active = bundle.getBoolean("active");
        }
    }

    /**
     * A raw Creator, as in RestaurantFeatureControl. Android finds it by the field name CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public Discount createFromParcel(Parcel source) {

            return new Discount(source);
        }

        public Discount[] newArray(int size) {

            // Holds nulls until filled by the caller.
            return new Discount[size];
        }
    };
}
