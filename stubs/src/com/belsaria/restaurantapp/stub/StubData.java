/*
 * Part of PortalStub, the stand-in for the portal's JSON web services (see PortalStub.java).
 */
package com.belsaria.restaurantapp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-memory data of {@link PortalStub}: each table a list of JSON rows, plus the stored image
 * files by path. Seeded from data.json next to this class (classpath resource, else the file
 * under stubs/resources).
 */
public class StubData {

    static final String SEED_FILE = "stubs/resources/com/belsaria/restaurantapp/stub/data.json";

    /** The primary-key field of each table; new rows get max + 1. */
    static final Map<String, String> ID_FIELDS = new HashMap<>();
    static {
        String[] pairs = {"users", "userId", "customers", "userId", "cities", "cityId", "areas", "areaId",
            "restaurants", "restaurantId", "featureControls", "featureControlId", "contents", "contentId",
            "dishCategories", "id", "famousDishes", "famousDishId", "discounts", "discountId",
            "feedback", "feedBackId", "feedbackComments", "commentId", "ratings", "ratingId",
            "follows", "followId", "leads", "userId", "events", "id", "restaurantImages", "imageId",
            "menuImages", "menuImageId", "registrations", "registrationId", "outbox", "mailId"};
        for (int i = 0; i < pairs.length; i += 2) {
            ID_FIELDS.put(pairs[i], pairs[i + 1]);
        }
    }

    public final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();

    /** A fresh copy of the seed. */
    public static StubData seed() {
        try (InputStream in = openSeed()) {
            return read(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the stub's seed data", e);
        }
    }

    private static InputStream openSeed() throws IOException {
        InputStream in = StubData.class.getResourceAsStream("data.json");
        return in != null ? in : new FileInputStream(new File(SEED_FILE));
    }

    public static StubData read(Reader reader) {
        JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
        StubData data = new StubData();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getKey().equals("files")) {
                for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                    data.files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
                }
            } else if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = data.table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(resolveDates(row.getAsJsonObject()));
                }
                data.lastIds.put(e.getKey(), data.highestId(e.getKey()));
            }
        }
        return data;
    }

    /** Seed fields ending in "Date" written as today, today-N, today+N or yyyy-MM-dd become epoch ms. */
    private static JsonObject resolveDates(JsonObject row) {
        for (Map.Entry<String, JsonElement> f : row.entrySet()) {
            JsonElement v = f.getValue();
            if (f.getKey().endsWith("Date") && v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                String s = v.getAsString();
                long ms;
                if (s.startsWith("today")) {
                    ms = dayStart(s.length() > 5 ? Integer.parseInt(s.substring(5).replace("+", "")) : 0)
                        + 12 * 3600 * 1000L;
                } else {
                    try {
                        ms = new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime();
                    } catch (ParseException ex) {
                        throw new IllegalArgumentException("bad date in seed: " + s);
                    }
                }
                f.setValue(new JsonPrimitive(ms));
            }
        }
        return row;
    }

    /** Midnight (local time) of today plus the given number of days. */
    static long dayStart(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return c.getTimeInMillis();
    }

    /** Today's weekday as the app numbers it: 0 = Sunday ... 6 = Saturday. */
    static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    static boolean inCurrentMonth(long ms) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH);
    }

    public List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The row of the table whose primary key is id, or null. */
    public JsonObject byId(String table, long id) {
        return first(table, ID_FIELDS.get(table), id);
    }

    public JsonObject first(String table, String field, long value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<JsonObject> where(String table, String field, long value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (num(row, field) == value) {
                out.add(row);
            }
        }
        return out;
    }

    /** Gives the row the next id of its table (ids are never reused), adds it and returns it. */
    public JsonObject insert(String table, JsonObject row) {
        long id = Math.max(highestId(table), lastIds.containsKey(table) ? lastIds.get(table) : 0) + 1;
        lastIds.put(table, id);
        row.addProperty(ID_FIELDS.get(table), id);
        table(table).add(row);
        return row;
    }

    private long highestId(String table) {
        long max = 0;
        for (JsonObject r : table(table)) {
            max = Math.max(max, num(r, ID_FIELDS.get(table)));
        }
        return max;
    }

    /** The account (a row of users) with this screen name, or null. */
    public JsonObject account(String screenName) {
        for (JsonObject u : table("users")) {
            if (screenName != null && screenName.equalsIgnoreCase(text(u, "screenName"))) {
                return u;
            }
        }
        return null;
    }

    /** A user or customer as {userId, firstName, lastName}, for "createdUser". */
    JsonObject person(long userId) {
        JsonObject u = byId("users", userId);
        if (u == null) {
            u = byId("customers", userId);
        }
        JsonObject p = new JsonObject();
        p.addProperty("userId", userId);
        p.addProperty("firstName", u == null ? "" : text(u, "firstName"));
        p.addProperty("lastName", u == null ? "" : text(u, "lastName"));
        return p;
    }

    static long num(JsonObject row, String field) {
        JsonElement e = row.get(field);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsLong();
        } catch (NumberFormatException ex) {
            try {
                return (long) Double.parseDouble(e.getAsString());
            } catch (NumberFormatException ex2) {
                return 0;
            }
        }
    }

    static String text(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean flag(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** A list of rows as a JSON array (the rows themselves, not copies). */
    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }
}
