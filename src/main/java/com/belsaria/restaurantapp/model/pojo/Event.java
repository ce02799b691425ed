package com.belsaria.restaurantapp.model.pojo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A restaurant event. startDate and endDate arrive as epoch milliseconds, so read them with
 * CustomGsonBuilder; active means published.
 */
public class Event implements Parcelable {

    private long id;
    private String title;
    private String contactPerson;
    private String contactNo;
    private String termsandcondition;
    /**
     * getStartDate and getEndDate return the field itself, so a caller that changes the Date
     * changes this event too.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Server-relative path of the event's image.
     */
    private String imageFilePath;
    private boolean active;

    public Event() {}

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getTermsandcondition() {
        return termsandcondition;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        Bundle bundle = new Bundle();
        // The keys here must match those read in Event(Parcel), one for each field.
        bundle.putLong("id", id);
        bundle.putString("title", title);
        bundle.putString("contactPerson", contactPerson);
        bundle.putString("contactNo", contactNo);
        bundle.putString("termsandcondition", termsandcondition);
        // A Date goes in as a Serializable and comes back as a separate Date with the same time. A
        // null date stays null.
        bundle.putSerializable("startDate", startDate);
        bundle.putSerializable("endDate", endDate);
        bundle.putString("imageFilePath", imageFilePath);
        bundle.putBoolean("active", active);
        // All fields travel inside a single Bundle, so the reader goes by key, not by write order.
        dest.writeBundle(bundle);
    }

    public Event(Parcel in) {
        Bundle bundle = in.readBundle();
        // If the parcel holds no bundle, every field keeps its Java default.
        if (bundle != null) {
            // A missing "id" reads as 0 and a missing "active" as false.
            id = bundle.getLong("id");
            title = bundle.getString("title");
            contactPerson = bundle.getString("contactPerson");
            contactNo = bundle.getString("contactNo");
            termsandcondition = bundle.getString("termsandcondition");
            // The cast is needed because getSerializable returns Serializable. A missing key gives
            // null, and the cast lets null through.
            startDate = (Date) bundle.getSerializable("startDate");
            endDate = (Date) bundle.getSerializable("endDate");
            imageFilePath = bundle.getString("imageFilePath");
            active = bundle.getBoolean("active");
        }
    }

    /**
     * A raw Creator, as in RestaurantFeatureControl. Android finds it by the field name CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public Event createFromParcel(Parcel source) {

            return new Event(source);
        }

        public Event[] newArray(int size) {

            // The new array holds only nulls.
            return new Event[size];
        }
    };
}
