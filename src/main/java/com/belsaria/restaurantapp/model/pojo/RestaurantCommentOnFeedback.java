/*
 * A plain bean for one comment in a thread. feedBackId links it to the feedback entry it answers,
 * comment holds the text, and createdUser holds the whole User who wrote it, not just an id.
 */
package com.belsaria.restaurantapp.model.pojo;

/**
 * One comment in a visitor feedback thread, as add-feed-back-comment returns it.
 */
public class RestaurantCommentOnFeedback {

    private long feedBackId;
    private String comment;
    private User createdUser;

    public long getFeedBackId() {
        return feedBackId;
    }

    public void setFeedBackId(long feedBackId) {
        this.feedBackId = feedBackId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public User getCreatedUser() {
        return createdUser;
    }

    public void setCreatedUser(User createdUser) {
        this.createdUser = createdUser;
    }
}
