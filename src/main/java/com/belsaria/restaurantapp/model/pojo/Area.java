package com.belsaria.restaurantapp.model.pojo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An area of a city, picked in AreaListingActivity.
 */
public class Area implements Parcelable {

    /**
     * The key strings used in writeToParcel and Area(Parcel) must match, one for each field.
     */
    private long areaId;
    private String areaname;

    public Area() {}

    public long getAreaId() {
        return areaId;
    }

    public String getAreaname() {
        return areaname;
    }

    @Override
    public int describeContents() {
        // Nothing here holds a file descriptor, so 0 is the right answer.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        Bundle bundle = new Bundle();
        bundle.putLong("areaId", areaId);
        bundle.putString("areaname", areaname);
        // All fields travel inside a single Bundle, so the reader goes by key, not by write order.
        dest.writeBundle(bundle);
    }

    public Area(Parcel in) {
        // If either key is missing, getLong gives 0 and getString gives null.
        Bundle bundle = in.readBundle();
        // If the parcel holds no bundle, every field keeps its Java default.
        if (bundle != null) {
            areaId = bundle.getLong("areaId");
            areaname = bundle.getString("areaname");
        }
    }

    /**
     * A raw Creator, as in RestaurantFeatureControl. Android finds it by the field name CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public Area createFromParcel(Parcel source) {

            return new Area(source);
        }

        public Area[] newArray(int size) {

            // The new array holds only nulls until it is filled.
            return new Area[size];
        }
    };
}
