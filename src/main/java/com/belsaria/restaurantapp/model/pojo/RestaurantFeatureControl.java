/*
 * Carries one restaurant's feature switches plus a type number and lets them pass between Android
 * components as a Parcelable. writeToParcel packs every field into a Bundle keyed by the
 * FeatureControlEntry column names, and the Parcel constructor reads the same keys back, so the
 * two must change together. FeatureControlEntry also names a featureControl table and, through
 * BaseColumns, inherits the _ID and _COUNT column names.
 */
package com.belsaria.restaurantapp.model.pojo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class RestaurantFeatureControl implements Parcelable{

    /**
     * Being abstract, it cannot be instantiated and only holds constants. The same strings serve
     * as Bundle keys in writeToParcel and the Parcel constructor, so renaming one changes both the
     * column name and the parcel format.
     */
    public abstract static class FeatureControlEntry implements BaseColumns{

        public static final String TABLE_NAME = "featureControl";
        public static final String COLUMN_NAME_RESTAURANT_ID = "restaurantId";
        public static final String COLUMN_NAME_MENU = "menu";
        public static final String COLUMN_NAME_OFFER = "offer";
        public static final String COLUMN_NAME_EVENT = "event";
        public static final String COLUMN_NAME_DISCOUNT = "discount";
        public static final String COLUMN_NAME_COMPLIMENTARY = "complimentary";
        public static final String COLUMN_NAME_RATING = "rating";
        public static final String COLUMN_NAME_CHECK_USER = "checkUser";
        public static final String COLUMN_NAME_MANAGE_RESTAURANT = "manageRestaurant";
        public static final String COLUMN_NAME_RESTAURANT_TYPE = "restaurantType";

    }

    private long featureControlId;

    private long restaurantId;
    private boolean menu;
    private boolean offer;

    private boolean event;
    private boolean discount;
    private boolean complimentary;
    private boolean rating;
    private boolean checkUser;
    private boolean manageRestaurant;
    /**
     * restaurantType is written with putInt and read with getInt, while every other setting is a
     * boolean.
     */
    private int restaurantType;

    /**
     * Leaves every id at 0 and every flag false, the same state a null Bundle yields in the Parcel
     * constructor.
     */
    public RestaurantFeatureControl() {}

    public long getFeatureControlId() {
        return featureControlId;
    }

    public void setFeatureControlId(long featureControlId) {
        this.featureControlId = featureControlId;
    }

    public long getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(long restaurantId) {
        this.restaurantId = restaurantId;
    }

    public boolean isMenu() {
        return menu;
    }

    public void setMenu(boolean menu) {
        this.menu = menu;
    }

    public boolean isOffer() {
        return offer;
    }

    public void setOffer(boolean offer) {
        this.offer = offer;
    }

    public boolean isEvent() {
        return event;
    }

    public void setEvent(boolean event) {
        this.event = event;
    }

    public boolean isDiscount() {
        return discount;
    }

    public void setDiscount(boolean discount) {
        this.discount = discount;
    }

    public boolean isComplimentary() {
        return complimentary;
    }

    public void setComplimentary(boolean complimentary) {
        this.complimentary = complimentary;
    }

    public boolean isRating() {
        return rating;
    }

    public void setRating(boolean rating) {
        this.rating = rating;
    }

    public boolean isCheckUser() {
        return checkUser;
    }

    public void setCheckUser(boolean checkUser) {
        this.checkUser = checkUser;
    }

    public boolean isManageRestaurant() {
        return manageRestaurant;
    }

    public void setManageRestaurant(boolean manageRestaurant) {
        this.manageRestaurant = manageRestaurant;
    }

    public int getRestaurantType() {
        return restaurantType;
    }

    public void setRestaurantType(int restaurantType) {
        this.restaurantType = restaurantType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Because everything travels in one Bundle, only the keys have to match between write and
        // read, not the order, and a key missing on read comes back as 0 or false.
        Bundle bundle = new Bundle();
        // featureControlId has no column constant, so its key is written here as a literal and
        // must match the one read back in the Parcel constructor.
        bundle.putLong("featureControlId", featureControlId);

        bundle.putLong(FeatureControlEntry.COLUMN_NAME_RESTAURANT_ID, restaurantId);
        bundle.putBoolean(FeatureControlEntry.COLUMN_NAME_MENU, menu);
        bundle.putBoolean(FeatureControlEntry.COLUMN_NAME_OFFER, offer);
        bundle.putBoolean(FeatureControlEntry.COLUMN_NAME_EVENT, event);
        bundle.putBoolean(FeatureControlEntry.COLUMN_NAME_DISCOUNT, discount);
        bundle.putBoolean(FeatureControlEntry.COLUMN_NAME_COMPLIMENTARY, complimentary);
        bundle.putBoolean(FeatureControlEntry.COLUMN_NAME_RATING, rating);
        bundle.putBoolean(FeatureControlEntry.COLUMN_NAME_CHECK_USER, checkUser);
        bundle.putBoolean(FeatureControlEntry.COLUMN_NAME_MANAGE_RESTAURANT, manageRestaurant);
        bundle.putInt(FeatureControlEntry.COLUMN_NAME_RESTAURANT_TYPE, restaurantType);
        dest.writeBundle(bundle);
    }

    public RestaurantFeatureControl(Parcel in){
        // readBundle without a class loader is enough here because the Bundle holds only primitive
        // values.
        Bundle bundle = in.readBundle();
        // A null Bundle leaves all fields at their defaults, 0 and false, instead of throwing.
        if(bundle != null) {
            featureControlId = bundle.getLong("featureControlId");

            restaurantId = bundle.getLong(FeatureControlEntry.COLUMN_NAME_RESTAURANT_ID);
            menu = bundle.getBoolean(FeatureControlEntry.COLUMN_NAME_MENU);
            offer = bundle.getBoolean(FeatureControlEntry.COLUMN_NAME_OFFER);
            event = bundle.getBoolean(FeatureControlEntry.COLUMN_NAME_EVENT);
            discount = bundle.getBoolean(FeatureControlEntry.COLUMN_NAME_DISCOUNT);
            complimentary = bundle.getBoolean(FeatureControlEntry.COLUMN_NAME_COMPLIMENTARY);
            rating = bundle.getBoolean(FeatureControlEntry.COLUMN_NAME_RATING);
            checkUser = bundle.getBoolean(FeatureControlEntry.COLUMN_NAME_CHECK_USER);
            manageRestaurant = bundle.getBoolean(FeatureControlEntry.COLUMN_NAME_MANAGE_RESTAURANT);
            // getInt returns 0 when the key is absent, so a parcel written without a type reads
            // back as type 0.
            restaurantType = bundle.getInt(FeatureControlEntry.COLUMN_NAME_RESTAURANT_TYPE);
        }
    }

    /**
     * Android rebuilds objects from a parcel through CREATOR. It is declared with the raw Creator
     * type, so callers going through that type receive Object and must cast to
     * RestaurantFeatureControl.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public RestaurantFeatureControl createFromParcel(Parcel source) {

            return new RestaurantFeatureControl(source);
        }

        public RestaurantFeatureControl[] newArray(int size) {

            // Allocates an array of the requested size in which every element starts as null.
            return new RestaurantFeatureControl[size];
        }
    };
}
