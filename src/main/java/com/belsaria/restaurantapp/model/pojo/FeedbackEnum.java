/*
 * Maps feedback type codes 0 to 2 to constants with display names, and back again.
 */
package com.belsaria.restaurantapp.model.pojo;

/**
 * Feedback Enum for feedback type, which is used
 * for the feedback screen.
 */
public enum FeedbackEnum {

    FEEDBACK_ERROR(0,"Error"),
    FEEDBACK_ENHANCEMENT(1,"Enhancement"),
    FEEDBACK_FEEDBACK(2,"Feedback");

    private int id;
    private String name;

    FeedbackEnum(int id,String name){
        this.id = id;
        this.name = name;
    }

    public int getId(){
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Looks up the constant by its code. Any value outside 0 to 2, such as 3 or -1, falls through
     * the switch and returns null, so callers must handle null.
     */
    public static FeedbackEnum fromInt(int i) {

        FeedbackEnum fe = null;

        switch(i) {
            case 0:
                fe = FEEDBACK_ERROR;
                break;
            case 1:
                fe = FEEDBACK_ENHANCEMENT;
                break;
            case 2:
                fe = FEEDBACK_FEEDBACK;
                break;
        }

        return fe;
    }

}
