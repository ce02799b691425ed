package com.belsaria.restaurantapp.model.pojo;

/**
 * A city offered at registration.
 */
public class City {

    /**
     * There is only a getter. Nothing in this class sets name, so it stays null unless filled from
     * outside.
     */
    private String name;

    public String getName() {
        return name;
    }
}
