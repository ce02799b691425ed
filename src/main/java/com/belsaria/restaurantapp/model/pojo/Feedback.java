package com.belsaria.restaurantapp.model.pojo;

import java.util.Date;

/**
 * One feedback entry of a restaurant. createDate arrives as epoch milliseconds, so read it
 * with CustomGsonBuilder.
 */
public class Feedback {

    private String content;
    /**
     * A FeedbackEnum id: 0 error, 1 enhancement, 2 feedback.
     */
    private int category;
    /**
     * A JSON null skips the registered Date adapter and leaves createDate null.
     */
    private Date createDate;

    public String getContent() {
        return content;
    }

    public int getCategory() {
        return category;
    }

    public Date getCreateDate() {
        return createDate;
    }
}
