/*
 * Part of PortalStub, the stand-in for the portal's JSON web services (see PortalStub.java).
 */
package com.belsaria.restaurantapp.stub;

import static com.belsaria.restaurantapp.stub.StubData.array;
import static com.belsaria.restaurantapp.stub.StubData.flag;
import static com.belsaria.restaurantapp.stub.StubData.num;
import static com.belsaria.restaurantapp.stub.StubData.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/**
 * The portal's command paths, one handler each, working on {@link StubData}. A handler returns the
 * command's result (an object, an array for a list, or a primitive) or throws {@link Refused}.
 */
class StubCommands {

    /** A refused command: the reply is {"exception": message}. */
    static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String message) {
            super(message);
        }
    }

    private static final String P = "/belsaria-portlet.";

    private final StubData d;
    private final Map<String, Function<JsonObject, JsonElement>> commands = new HashMap<>();
    private long uploads;

    StubCommands(StubData data) {
        this.d = data;
        loginAndUser();
        restaurant();
        offers();
        dishes();
        feedback();
        customers();
        events();
        images();
    }

    JsonElement run(String path, JsonObject params) {
        Function<JsonObject, JsonElement> command = commands.get(path);
        if (command == null) {
            throw new Refused("No JSON web service action with path " + path);
        }
        return command.apply(params == null ? new JsonObject() : params);
    }

    private void on(String path, Function<JsonObject, JsonElement> command) {
        commands.put(path, command);
    }

    // ---------------------------------------------------------------- login, registration, users

    private void loginAndUser() {
        on(P + "restaurant/login-restaurant-user", p -> {
            JsonObject u = d.account(text(p, "userName"));
            if (u == null || !String.valueOf(text(p, "password")).equals(text(u, "password"))
                    || (p.has("companyId") && num(p, "companyId") != num(u, "companyId"))
                    || num(u, "restaurantId") == 0) {
                throw new Refused("Invalid Credentials");
            }
            if (p.has("active") && flag(p, "active") && !flag(u, "active")) {
                throw new Refused("User is not active");
            }
            return user(u);
        });
        on(P + "restaurant/register-restaurant", p -> {
            if (blank(text(p, "restaurantName")) || blank(text(p, "mobile_no"))) {
                throw new Refused("Restaurant name and mobile number are required");
            }
            JsonObject r = new JsonObject();
            for (String k : Arrays.asList("restaurantName", "addLine1", "addLine2", "contact_person",
                    "mobile_no", "landline", "email", "city")) {
                r.addProperty(k, text(p, k));
            }
            r.addProperty("status", "pending");
            r.addProperty("createDate", System.currentTimeMillis());
            d.insert("registrations", r);
            mail(text(p, "email"), "Registration received",
                "We received the registration of " + text(p, "restaurantName") + ".");
            return new JsonPrimitive("Registration request send to the admin (request "
                + num(r, "registrationId") + ")");
        });
        on(P + "city/find-by-company-id", p -> array(d.where("cities", "companyId", num(p, "companyId"))));
        on(P + "restaurant/forget-login-id", p -> {
            String email = text(p, "email");
            for (JsonObject u : d.table("users")) {
                if (!blank(email) && email.trim().equalsIgnoreCase(text(u, "emailAddress"))) {
                    mail(text(u, "emailAddress"), "Your login id", "Your login id is " + text(u, "screenName"));
                    return message("Your login id has been sent to " + text(u, "emailAddress"));
                }
            }
            throw new Refused("No user exists with the email address " + email);
        });
        on(P + "restaurant/forget-password", p -> {
            JsonObject u = d.account(text(p, "loginId"));
            if (u == null || blank(text(u, "emailAddress"))) {
                throw new Refused("No user exists with the login id " + text(p, "loginId"));
            }
            String token = UUID.randomUUID().toString().substring(0, 8);
            u.addProperty("passwordResetToken", token);
            mail(text(u, "emailAddress"), "Reset your password", "Your password reset code is " + token);
            return message("Password reset instructions have been sent to " + text(u, "emailAddress"));
        });
        on("/user/update-password", p -> {
            String p1 = text(p, "password1");
            if (blank(p1) || !p1.equals(text(p, "password2"))) {
                throw new Refused("The passwords do not match");
            }
            JsonObject u = d.byId("users", num(p, "userId"));
            if (u == null) {
                throw new Refused("No User exists with the primary key " + num(p, "userId"));
            }
            u.addProperty("password", p1);
            u.addProperty("passwordReset", flag(p, "passwordReset"));
            return user(u);
        });
        on(P + "restaurant/update-admin-data", p -> {
            JsonObject u = d.byId("users", num(p, "userId"));
            if (u == null) {
                throw new Refused("No User exists with the primary key " + num(p, "userId"));
            }
            setText(u, "firstName", p, "firstName");
            setText(u, "lastName", p, "lastName");
            setText(u, "emailAddress", p, "adminEmailAddress");
            setText(u, "mobile", p, "mobileNo");
            return user(u);
        });
        on(P + "restaurant/get-dashboard-data", p -> {
            long restaurantId = num(p, "restaurantId");
            JsonObject complimentary = todays(restaurantId, 1);
            JsonObject discount = todays(restaurantId, 0);
            int checkins = 0;
            for (JsonObject f : d.where("follows", "restaurantId", restaurantId)) {
                checkins += flag(f, "active") ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("Complimentary", complimentary != null && flag(complimentary, "active") ? 1 : 0);
            o.addProperty("No_of_Checkins", checkins);
            o.addProperty("Ratingcount", d.where("ratings", "restaurantId", restaurantId).size());
            o.addProperty("Discount", number(discount == null ? null : text(discount, "discount")));
            return o;
        });
    }

    /** An account as sent out: everything but its password and reset token. */
    private JsonObject user(JsonObject u) {
        JsonObject copy = u.deepCopy();
        copy.remove("password");
        copy.remove("passwordResetToken");
        return copy;
    }

    private void mail(String to, String subject, String body) {
        JsonObject m = new JsonObject();
        m.addProperty("to", to);
        m.addProperty("subject", subject);
        m.addProperty("body", body);
        m.addProperty("createDate", System.currentTimeMillis());
        d.insert("outbox", m);
    }

    // ---------------------------------------------------------------- restaurant, areas, flags, pages

    private void restaurant() {
        on(P + "restaurant/get-restaurant-with-refrence-name", p -> {
            JsonObject r = restaurantOf(num(p, "restaurantId")).deepCopy();
            JsonObject area = d.byId("areas", num(r, "areaId"));
            JsonObject city = d.byId("cities", num(r, "cityId"));
            r.addProperty("areaname", area == null ? "" : text(area, "areaname"));
            r.addProperty("cityName", city == null ? "" : text(city, "name"));
            return r;
        });
        on(P + "restaurant/update-restaurant-web", p -> {
            JsonObject r = restaurantOf(num(p, "restaurantId"));
            for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                String key = e.getKey();
                if (key.equals("updateById") || key.equals("restaurantId") || e.getValue().isJsonNull()) {
                    continue;
                }
                r.add(key.equals("aboutus") ? "aboutUs" : key, e.getValue());
            }
            r.addProperty("updatedBy", num(p, "updateById"));
            r.addProperty("modifiedDate", System.currentTimeMillis());
            return r;
        });
        on(P + "area/find-by-active", p -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : d.where("areas", "companyId", num(p, "companyId"))) {
                if (flag(a, "active") == flag(p, "active")) {
                    out.add(a);
                }
            }
            return array(out);
        });
        on(P + "area/find-hierarchy-by-id", p -> {
            JsonObject a = d.byId("areas", num(p, "areaId"));
            if (a == null) {
                throw new Refused("No Area exists with the primary key " + num(p, "areaId"));
            }
            JsonObject h = a.deepCopy();
            JsonObject city = d.byId("cities", num(a, "cityId"));
            h.addProperty("cityName", city == null ? "" : text(city, "name"));
            return h;
        });
        on(P + "restaurantfeaturecontrol/find-by-restaurant-id", p -> {
            JsonObject f = d.first("featureControls", "restaurantId", num(p, "restaurantId"));
            if (f == null) {
                throw new Refused("No RestaurantFeatureControl exists with restaurantId " + num(p, "restaurantId"));
            }
            return f;
        });
        on(P + "contentmanagementmaster/find-by-content-type", p -> {
            JsonObject c = d.first("contents", "contentType", num(p, "contentType"));
            if (c == null) {
                throw new Refused("No content exists with contentType " + num(p, "contentType"));
            }
            return c;
        });
    }

    private JsonObject restaurantOf(long restaurantId) {
        JsonObject r = d.byId("restaurants", restaurantId);
        if (r == null) {
            throw new Refused("No Restaurant exists with the primary key " + restaurantId);
        }
        return r;
    }

    // ---------------------------------------------------------------- discounts and complimentary offers

    private void offers() {
        on(P + "restaurantdiscountandcomplimentary/find-by-restaurant-id-and-type", p -> {
            List<JsonObject> out = offersOf(num(p, "restaurantId"), num(p, "type"));
            out.sort(Comparator.comparingLong(o -> num(o, "day")));
            return array(out);
        });
        on(P + "restaurantdiscountandcomplimentary/save-discount-and-complimentry", p -> {
            long restaurantId = num(p, "restaurantId");
            long type = num(p, "type");
            long day = num(p, "day");
            if (type != 0 && type != 1 || day < 0 || day > 6) {
                throw new Refused("Invalid type or day");
            }
            JsonObject row = d.byId("discounts", num(p, "discountId"));
            if (row == null) {
                for (JsonObject o : offersOf(restaurantId, type)) {
                    row = num(o, "day") == day ? o : row;
                }
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("companyId", num(restaurantOf(restaurantId), "companyId"));
                d.insert("discounts", row);
            }
            row.addProperty("restaurantId", restaurantId);
            row.addProperty("userId", num(p, "userId"));
            row.addProperty("type", type);
            row.addProperty("day", day);
            for (String k : Arrays.asList("discount", "complimentary", "specialInstruction", "termsandcondition")) {
                row.addProperty(k, text(p, k) == null ? "" : text(p, k));
            }
            row.addProperty("active", flag(p, "active"));
            return row;
        });
        on(P + "restaurant/get-by-restaurant-discount-list", p -> {
            JsonObject o = new JsonObject();
            JsonObject today = todays(num(p, "restaurantId"), 0);
            o.add("Discount", today == null ? new JsonObject() : today);
            return o;
        });
    }

    private List<JsonObject> offersOf(long restaurantId, long type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : d.where("discounts", "restaurantId", restaurantId)) {
            if (num(o, "type") == type) {
                out.add(o);
            }
        }
        return out;
    }

    private JsonObject todays(long restaurantId, long type) {
        for (JsonObject o : offersOf(restaurantId, type)) {
            if (num(o, "day") == StubData.today()) {
                return o;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- famous dishes

    private void dishes() {
        on(P + "famousdish/find-by-restaurant-id-order-by-active", p -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject dish : d.where("famousDishes", "restaurantId", num(p, "restaurantId"))) {
                JsonObject c = dish.deepCopy();
                JsonObject cat = d.byId("dishCategories", num(dish, "bDishCategoryId"));
                c.addProperty("categoryName", cat == null ? "" : text(cat, "dishName"));
                out.add(c);
            }
            out.sort(Comparator.comparing((JsonObject o) -> flag(o, "active"))
                .thenComparingLong(o -> num(o, "famousDishId")));
            return array(out);
        });
        on(P + "bdishcategory/find-by-active-andrestaurant-city", p -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : d.where("dishCategories", "cityId", num(p, "restaurantId"))) {
                if (flag(c, "active") == flag(p, "active")) {
                    out.add(c);
                }
            }
            return array(out);
        });
        on(P + "famousdish/add-famous-dish", p -> {
            JsonObject r = restaurantOf(num(p, "restaurantId"));
            if (blank(text(p, "name"))) {
                throw new Refused("Enter the name of the dish");
            }
            if (d.byId("dishCategories", num(p, "category")) == null) {
                throw new Refused("No dish category exists with the primary key " + num(p, "category"));
            }
            JsonObject dish = new JsonObject();
            dish.addProperty("restaurantId", num(r, "restaurantId"));
            dish.addProperty("companyId", num(r, "companyId"));
            dish.addProperty("cityId", num(r, "cityId"));
            dish.addProperty("dishName", text(p, "name").trim());
            dish.addProperty("bDishCategoryId", num(p, "category"));
            dish.addProperty("likeCount", 0);
            dish.addProperty("disLikeCount", 0);
            dish.addProperty("active", flag(p, "active"));
            dish.addProperty("userId", num(p, "userId"));
            d.insert("famousDishes", dish);
            return new JsonPrimitive("Saved famous dish " + num(dish, "famousDishId"));
        });
        on(P + "famousdish/change-active", p -> {
            JsonObject dish = d.byId("famousDishes", num(p, "famousDishId"));
            if (dish == null) {
                throw new Refused("No FamousDish exists with the primary key " + num(p, "famousDishId"));
            }
            dish.addProperty("active", flag(p, "active"));
            return new JsonPrimitive("Famous dish " + num(dish, "famousDishId") + " updated");
        });
    }

    // ---------------------------------------------------------------- feedback and comments

    private void feedback() {
        on(P + "restaurantfeedback/find-by-restaurant-id", p -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : d.where("feedback", "restaurantId", num(p, "restaurantId"))) {
                JsonObject entry = f.deepCopy();
                entry.add("createdUser", d.person(num(f, "userId")));
                List<JsonObject> comments = new ArrayList<>();
                for (JsonObject c : d.where("feedbackComments", "feedBackId", num(f, "feedBackId"))) {
                    comments.add(comment(c));
                }
                comments.sort(Comparator.comparingLong(c -> num(c, "createDate")));
                entry.add("comments", array(comments));
                out.add(entry);
            }
            out.sort(Comparator.comparingLong(f -> num(f, "createDate")));
            return array(out);
        });
        on(P + "restaurantfeedback/add-restaurant-feed-back", p -> {
            if (blank(text(p, "content"))) {
                throw new Refused("Enter your feedback");
            }
            JsonObject f = new JsonObject();
            f.addProperty("restaurantId", num(p, "restaurantId"));
            f.addProperty("userId", num(p, "userId"));
            f.addProperty("category", num(p, "category"));
            f.addProperty("content", text(p, "content"));
            f.addProperty("createDate", System.currentTimeMillis());
            d.insert("feedback", f);
            return new JsonPrimitive("Saved feedback " + num(f, "feedBackId"));
        });
        on(P + "feedbackcomment/add-feed-back-comment", p -> {
            if (d.byId("feedback", num(p, "feedBackId")) == null) {
                throw new Refused("No feedback exists with the primary key " + num(p, "feedBackId"));
            }
            if (blank(text(p, "content"))) {
                throw new Refused("Enter a comment");
            }
            JsonObject c = new JsonObject();
            c.addProperty("feedBackId", num(p, "feedBackId"));
            c.addProperty("userId", num(p, "userId"));
            c.addProperty("comment", text(p, "content"));
            c.addProperty("createDate", System.currentTimeMillis());
            return comment(d.insert("feedbackComments", c));
        });
    }

    private JsonObject comment(JsonObject c) {
        JsonObject copy = c.deepCopy();
        copy.add("createdUser", d.person(num(c, "userId")));
        return copy;
    }

    // ---------------------------------------------------------------- ratings, follows, leads, customer check

    private void customers() {
        on(P + "userrestaurantrating/get-rating-details", p -> {
            int[] stars = new int[6];
            List<JsonObject> ratings = d.where("ratings", "restaurantId", num(p, "restaurantId"));
            long sum = 0;
            for (JsonObject r : ratings) {
                int star = (int) Math.max(1, Math.min(5, num(r, "rating")));
                stars[star]++;
                sum += star;
            }
            JsonObject o = new JsonObject();
            o.addProperty("avgRating", ratings.isEmpty() ? 0.0 : Math.round(10.0 * sum / ratings.size()) / 10.0);
            o.addProperty("userCount", ratings.size());
            for (int i = 1; i <= 5; i++) {
                o.addProperty("rating" + i, stars[i]);
            }
            return o;
        });
        on(P + "restaurantfollow/count-by-active-and-restaurant", p -> new JsonPrimitive(follows(p, false)));
        on(P + "restaurantfollow/count-currnet-month-by-active-andrestaurant-id",
            p -> new JsonPrimitive(follows(p, true)));
        on(P + "leaduser/get-lead-user-by-restaurant-id", p -> array(d.where("leads", "restaurantId", num(p, "restaurantId"))));
        on(P + "leaduser/add-lead-user", p -> {
            if (blank(text(p, "name"))) {
                throw new Refused("Enter the first name");
            }
            JsonObject lead;
            if (num(p, "userId") == 0) {
                lead = new JsonObject();
                lead.addProperty("restaurantId", num(restaurantOf(num(p, "restaurantId")), "restaurantId"));
                lead.addProperty("createdBy", num(p, "createdBy"));
                d.insert("leads", lead);
            } else if ((lead = d.byId("leads", num(p, "userId"))) == null) {
                throw new Refused("No lead exists with the primary key " + num(p, "userId"));
            }
            setText(lead, "firstName", p, "name");
            setText(lead, "lastName", p, "lastName");
            setText(lead, "emailAddress", p, "email");
            setText(lead, "mobile", p, "contact");
            return lead;
        });
        on(P + "restaurant/valid-checking", p -> {
            String mobile = text(p, "mobile");
            String email = text(p, "emailId");
            String card = text(p, "cardNo");
            for (JsonObject c : d.table("customers")) {
                if (!blank(mobile) && mobile.trim().equals(text(c, "mobile"))
                        || !blank(email) && email.trim().equalsIgnoreCase(text(c, "emailAddress"))
                        || !blank(card) && card.trim().equalsIgnoreCase(text(c, "cardNo"))) {
                    JsonObject o = c.deepCopy();
                    o.addProperty("status", "Valid");
                    return o;
                }
            }
            return new JsonPrimitive("InValid customer");
        });
    }

    private int follows(JsonObject p, boolean thisMonthOnly) {
        int n = 0;
        for (JsonObject f : d.where("follows", "restaurantId", num(p, "restaurantId"))) {
            if (flag(f, "active") == flag(p, "active")
                    && (!thisMonthOnly || StubData.inCurrentMonth(num(f, "modifiedDate")))) {
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- events

    private void events() {
        on(P + "events/get-event-list", p -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : d.where("events", "restaurantId", num(p, "restaurantId"))) {
                if (!p.has("companyId") || num(e, "companyId") == num(p, "companyId")) {
                    out.add(e);
                }
            }
            out.sort(Comparator.comparingLong(e -> num(e, "startDate")));
            return array(out);
        });
        on(P + "events/add-event", p -> saveEvent(p, true));
        on(P + "events/update-event-without-image", p -> saveEvent(p, false));
    }

    private JsonElement saveEvent(JsonObject p, boolean withImage) {
        long start = date(text(p, "startDateString"));
        long end = date(text(p, "endDateString"));
        if (end < start) {
            throw new Refused("The end date is before the start date");
        }
        if (blank(text(p, "title"))) {
            throw new Refused("Enter the title");
        }
        byte[] bytes = withImage ? bytes(p) : null;
        if (withImage && bytes == null) {
            throw new Refused("Select the event image");
        }
        JsonObject e;
        if (num(p, "eventsId") != 0) {
            e = d.byId("events", num(p, "eventsId"));
            if (e == null) {
                throw new Refused("No Events exists with the primary key " + num(p, "eventsId"));
            }
        } else if (!withImage) {
            throw new Refused("No event to update");
        } else {
            e = d.insert("events", new JsonObject());
            e.addProperty("eventsId", num(e, "id"));
            e.addProperty("imageFilePath", "");
        }
        e.addProperty("companyId", num(p, "companyId"));
        e.addProperty("userId", num(p, "userId"));
        e.addProperty("restaurantId", num(p, "restaurantId"));
        for (String k : Arrays.asList("title", "contactNo", "contactPerson", "termsandcondition")) {
            e.addProperty(k, text(p, k));
        }
        e.addProperty("startDate", start);
        e.addProperty("endDate", end);
        e.addProperty("active", flag(p, "published"));
        if (bytes != null) {
            e.addProperty("imageFilePath", store("events", num(e, "id"), bytes, text(p, "mimeType")));
        }
        return e;
    }

    private static long date(String ddMMyyyy) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
            f.setLenient(false);
            return f.parse(ddMMyyyy).getTime();
        } catch (ParseException | NullPointerException ex) {
            throw new Refused("Invalid date " + ddMMyyyy + ", expected dd-MM-yyyy");
        }
    }

    // ---------------------------------------------------------------- restaurant photos and menu pages

    private void images() {
        on(P + "restaurant/get-restaurant-image-path-list", p -> {
            List<JsonObject> images = restaurantImages(num(p, "restaurantId"));
            JsonArray list = new JsonArray();
            for (JsonObject i : images) {
                JsonObject o = new JsonObject();
                o.addProperty("imageId", num(i, "imageId"));
                o.addProperty("sequence", num(i, "sequence"));
                o.addProperty("path", text(i, "path"));
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", images.size());
            o.addProperty("nextSequence", nextSequence(images));
            o.add("images", list);
            return o;
        });
        on(P + "restaurant/upload-restaurant-image", p -> {
            long restaurantId = num(restaurantOf(num(p, "restaurantId")), "restaurantId");
            JsonObject row = new JsonObject();
            row.addProperty("restaurantId", restaurantId);
            return putImage("restaurantImages", restaurantImages(restaurantId), row, num(p, "count"), p);
        });
        on(P + "restaurant/delete-restaurant-image", p -> {
            for (JsonObject i : restaurantImages(num(p, "restaurantId"))) {
                if (num(i, "sequence") == num(p, "imageSequence")) {
                    remove("restaurantImages", i);
                    return new JsonPrimitive("Deleted image " + num(p, "imageSequence"));
                }
            }
            throw new Refused("No image with sequence " + num(p, "imageSequence"));
        });
        on(P + "menuimage/get-menu-image-path-list", p -> array(menuImages(num(p, "restaurantId"), num(p, "type"))));
        on(P + "menuimage/add-menu-image", p -> {
            long restaurantId = num(restaurantOf(num(p, "restaurantId")), "restaurantId");
            JsonObject row = new JsonObject();
            row.addProperty("restaurantId", restaurantId);
            row.addProperty("companyId", num(p, "companyId"));
            row.addProperty("type", num(p, "type"));
            putImage("menuImages", menuImages(restaurantId, num(p, "type")), row, num(p, "sequence"), p);
            row.addProperty("id", num(row, "menuImageId"));
            return row;
        });
        on(P + "menuimage/delete-menu-image", p -> {
            JsonObject m = d.byId("menuImages", num(p, "id"));
            if (m == null) {
                throw new Refused("No MenuImage exists with the primary key " + num(p, "id"));
            }
            remove("menuImages", m);
            return new JsonPrimitive("Deleted menu image " + num(p, "id"));
        });
    }

    /**
     * Stores an uploaded image as a new row at the given sequence (the next free one when 0),
     * replacing the row of same that had that sequence.
     */
    private JsonObject putImage(String table, List<JsonObject> same, JsonObject row, long sequence, JsonObject p) {
        byte[] bytes = bytes(p);
        if (bytes == null || bytes.length == 0) {
            throw new Refused("No image data");
        }
        long seq = sequence > 0 ? sequence : nextSequence(same);
        for (JsonObject old : same) {
            if (num(old, "sequence") == seq) {
                remove(table, old);
            }
        }
        row.addProperty("sequence", seq);
        row.addProperty("userId", num(p, "userId"));
        d.insert(table, row);
        String mime = blank(text(p, "mimeType")) ? "image/jpeg" : text(p, "mimeType");
        row.addProperty("mimeType", mime);
        row.addProperty("path", store(table, num(row, StubData.ID_FIELDS.get(table)), bytes, mime));
        return row;
    }

    private static long nextSequence(List<JsonObject> images) {
        long next = 1;
        for (JsonObject i : images) {
            next = Math.max(next, num(i, "sequence") + 1);
        }
        return next;
    }

    private List<JsonObject> restaurantImages(long restaurantId) {
        List<JsonObject> out = d.where("restaurantImages", "restaurantId", restaurantId);
        out.sort(Comparator.comparingLong(i -> num(i, "sequence")));
        return out;
    }

    private List<JsonObject> menuImages(long restaurantId, long type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : d.where("menuImages", "restaurantId", restaurantId)) {
            if (num(m, "type") == type) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparingLong(m -> num(m, "sequence")));
        return out;
    }

    /** Removes the row; its file too, unless another row of any table still points at it. */
    private void remove(String table, JsonObject row) {
        d.table(table).remove(row);
        String path = text(row, "path");
        Set<String> used = new HashSet<>();
        for (String t : Arrays.asList("restaurantImages", "menuImages")) {
            for (JsonObject r : d.table(t)) {
                used.add(text(r, "path"));
            }
        }
        for (JsonObject e : d.table("events")) {
            used.add(text(e, "imageFilePath"));
        }
        if (path != null && !used.contains(path)) {
            d.files.remove(path);
        }
    }

    /** Stores the bytes and returns the path they are served at (a new path each time). */
    private String store(String kind, long id, byte[] bytes, String mimeType) {
        String path = "/images/" + kind + "/" + id + "-" + (++uploads) + ("image/png".equals(mimeType) ? ".png" : ".jpg");
        d.files.put(path, bytes);
        return path;
    }

    /** fileByte: the string "[1,2,-3]" of signed bytes (or such an array), null when absent. */
    static byte[] bytes(JsonObject p) {
        JsonElement e = p.get("fileByte");
        if (e == null || e.isJsonNull()) {
            return null;
        }
        JsonArray a = e.isJsonArray() ? e.getAsJsonArray() : JsonParser.parseString(e.getAsString()).getAsJsonArray();
        byte[] out = new byte[a.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) a.get(i).getAsInt();
        }
        return out;
    }

    // ---------------------------------------------------------------- small helpers

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static void setText(JsonObject row, String field, JsonObject p, String key) {
        if (p.has(key) && !p.get(key).isJsonNull()) {
            row.addProperty(field, p.get(key).getAsString());
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A stored discount text as a number: 15 for "15", 12.5 for "12.5", 0 when empty. */
    private static Number number(String s) {
        try {
            double v = Double.parseDouble(s.trim());
            return v == Math.rint(v) ? (Number) (long) v : (Number) v;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
