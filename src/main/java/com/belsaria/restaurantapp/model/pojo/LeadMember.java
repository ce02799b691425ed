package com.belsaria.restaurantapp.model.pojo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A lead of a restaurant. userId is the lead's id, sent back to saveLead as leadId.
 */
public class LeadMember implements Parcelable {

    private long userId;
    private String firstName;
    private String lastName;
    private String emailAddress;
    private String mobile;

    /**
     * Lets a lead be made with no fields, all at Java defaults.
     */
    public LeadMember() {}

    public long getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        Bundle bundle = new Bundle();
        // The keys must match those read in LeadMember(Parcel).
        bundle.putLong("userId", userId);
        bundle.putString("firstName", firstName);
        bundle.putString("lastName", lastName);
        bundle.putString("emailAddress", emailAddress);
        bundle.putString("mobile", mobile);
        // All fields travel inside a single Bundle, so the reader goes by key, not by write order.
        dest.writeBundle(bundle);
    }

    public LeadMember(Parcel in) {
        Bundle bundle = in.readBundle();
        // If the parcel holds no bundle, every field keeps its Java default.
        if (bundle != null) {
            // A missing "userId" reads as 0. Sent back as leadId, that 0 names no lead.
            userId = bundle.getLong("userId");
            firstName = bundle.getString("firstName");
            lastName = bundle.getString("lastName");
            emailAddress = bundle.getString("emailAddress");
            // A missing string key reads as null, not as an empty string.
            mobile = bundle.getString("mobile");
        }
    }

    /**
     * A raw Creator, as in RestaurantFeatureControl. Android finds it by the field name CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public LeadMember createFromParcel(Parcel source) {

            return new LeadMember(source);
        }

        public LeadMember[] newArray(int size) {

            // The new array holds only nulls.
            return new LeadMember[size];
        }
    };
}
