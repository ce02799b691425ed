/*
 * A plain bean for the signed-in admin. Its ids tie the user to a company, a restaurant and a
 * city, and the rest is profile and login text. companyId is the only field with a getter and no
 * setter, so it keeps whatever the login reply filled in.
 */
package com.belsaria.restaurantapp.model.pojo;

/**
 * The signed-in restaurant admin, read from the login reply with Gson and kept in the
 * user table by UserDatasource.
 */
public class User {

    /**
     * A primitive long, so a reply without this key leaves it at 0 rather than null.
     */
    private long userId;
    private long companyId;
    /**
     * Unlike companyId, this has a setter, so the linked restaurant can be replaced after the
     * object is filled.
     */
    private long restaurantId;
    private long cityId;
    private String screenName;
    private String password;
    private String firstName;
    private String lastName;
    private String emailAddress;
    /**
     * Text, so leading zeros and a "+" prefix are kept as given.
     */
    private String mobile;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCompanyId() {
        return companyId;
    }

    public long getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(long restaurantId) {
        this.restaurantId = restaurantId;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
