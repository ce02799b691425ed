package com.belsaria.restaurantapp.model.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Gson set up for the server's replies, which send dates as epoch milliseconds.
 */
public class CustomGsonBuilder {

    /**
     * Returns a new GsonBuilder that reads a number into a Date; call create() on it.
     */
    public static GsonBuilder getInstance() {
        // Every call builds a fresh builder, so settings a caller adds never reach other callers.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
                // getAsLong also accepts a digit string like "86400000", which becomes 2 January
                // 1970 UTC. Other text throws NumberFormatException, and an object or array throws
                // as well.
                return new Date(json.getAsLong());
            }
        });
        return builder;
    }
}
