package com.belsaria.restaurantapp.model.pojo;

/**
 * A famous dish category of a city. The category's name is read with getDishName.
 */
public class FamousDishesCategories {

    private long id;
    /**
     * There are no setters, so id and dishName keep their defaults unless filled from outside.
     */
    private String dishName;

    public long getId() {
        return id;
    }

    public String getDishName() {
        return dishName;
    }
}
