/*
 * Holds one famous dish as a mutable bean: its ids, city, name and category, owning restaurant and
 * company, an active flag, and like and dislike counts. Fields are package-private, so classes in
 * this package can read and write them without the accessors.
 */
package com.belsaria.restaurantapp.model.pojo;

public class FamousDishes {


    long famousDishId;

    long cityId;
    String dishName;
    long bDishCategoryId;
    String categoryName;
    int likeCount;
    int disLikeCount;

    /**
     * likeCount is an int kept apart from the long likecount below, and each accessor pair touches
     * only its own field.
     */
    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getDisLikeCount() {
        return disLikeCount;
    }

    public void setDisLikeCount(int disLikeCount) {
        this.disLikeCount = disLikeCount;
    }

    public long getFamousDishId() {
        return famousDishId;
    }

    public void setFamousDishId(long famousDishId) {
        this.famousDishId = famousDishId;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public long getbDishCategoryId() {
        return bDishCategoryId;
    }

    public void setbDishCategoryId(long bDishCategoryId) {
        this.bDishCategoryId = bDishCategoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


    /**
     * @return the Likecount
     */
    public long getLikecount() {
        return likecount;
    }

    /**
     * @param likecount the Likecount to set
     */
    public void setLikecount(long likecount) {
        this.likecount = likecount;
    }

    /**
     * Setting likecount leaves likeCount unchanged and the reverse; for example, after
     * setLikeCount(5) on a new object, getLikecount still returns 0.
     */
    long likecount;
    long restaurantId;
    long companyId;
    /**
     * Defaults to false, so a new object is inactive until setActive(true) is called.
     */
    boolean active;

    public long getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(long restaurantId) {
        this.restaurantId = restaurantId;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
