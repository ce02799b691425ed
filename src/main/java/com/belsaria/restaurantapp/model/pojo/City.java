package com.belsaria.restaurantapp.model.pojo;

/**
 * A city offered at registration.
 */
public class City {

    private String name;

    public City() {}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
