/*
 * Acts as the one shared entry point between the app's screens and the Liferay-backed service
 * wrappers for login, registration, discounts, restaurants, leads, users, images, events, feedback
 * and famous dishes. Every call follows the same path: it takes a Session from SettingsUtil, wraps
 * it in a new service object, makes a single remote call, logs the reply and hands it back. Any
 * exception is caught, its stack trace printed, and a default value returned instead: an empty
 * JSON object or array, "{}", "", 0 or null, depending on the method. Because of this, callers
 * cannot tell a failed call from an empty reply except where a method returns a special value.
 * getInstance runs SettingsUtil.init with a Context on every call before handing out the shared
 * instance.
 */
package com.belsaria.restaurantapp.controller;

import android.content.Context;
import android.util.Log;

import com.belsaria.restaurantapp.model.liferayservice.DashboardService;
import com.belsaria.restaurantapp.model.liferayservice.DiscountService;
import com.belsaria.restaurantapp.model.liferayservice.EventService;
import com.belsaria.restaurantapp.model.liferayservice.FamousDishService;
import com.belsaria.restaurantapp.model.liferayservice.FeedbackService;
import com.belsaria.restaurantapp.model.liferayservice.ImageUploadService;
import com.belsaria.restaurantapp.model.liferayservice.LeadService;
import com.belsaria.restaurantapp.model.liferayservice.LoginService;
import com.belsaria.restaurantapp.model.liferayservice.ManageUserService;
import com.belsaria.restaurantapp.model.liferayservice.RestaurantService;
import com.belsaria.restaurantapp.model.liferayservice.UserService;
import com.belsaria.restaurantapp.model.liferayservice.WebviewContentService;
import com.belsaria.restaurantapp.model.pojo.FamousDishes;
import com.belsaria.restaurantapp.model.pojo.Restaurant;
import com.belsaria.restaurantapp.model.util.SettingsUtil;
import com.liferay.mobile.android.http.file.FileProgressCallback;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Controller class to handle all inputs and
 * invoke Model classes for data fetch and save
 *
 */
public class Controller {
    /**
     * Created eagerly when the class loads. It holds no other fields, so all per-call state lives
     * in the Session and service objects that each method builds and then drops.
     */
    private static Controller instance = new Controller();
    /**
     * Private, so the field above is the only instance and callers must go through getInstance.
     */
    private Controller(){
    }
    /**
     * Each call runs SettingsUtil.init again with the given context before returning the same
     * shared object. SettingsUtil is therefore left initialised with whichever context was passed
     * most recently.
     */
    public static Controller getInstance(Context context){
        SettingsUtil.init(context);
        return instance;
    }

    /**
     * login method returning the json response of the login service as a string
     * @param userName
     * @param password
     * @return login response, or an exception message when the login fails
     */
    public String login(String userName, String password){
        // Returned for any exception from the login call, not only for rejected credentials. A
        // network error, a timeout or a bad reply all produce this same fixed string, so a caller
        // comparing against it cannot tell those causes apart.
        String jsonBuilder = "{exception:Invalid Credentials}";
        Session session = SettingsUtil.getSession();
        LoginService loginService = new LoginService(session);
        JSONObject response = new JSONObject();
        try {
            // The first argument is a fixed long and the last is true, so every login sends the
            // same values for both; only the user name and password vary.
            response = loginService.login(20155l,userName,password,true);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
           e.printStackTrace();
            return jsonBuilder;
        }
        // On success the service's JSON object is turned into text. Callers of login therefore
        // always get a string, either this serialised reply or the fixed fallback above.
        return response.toString();
    }
    /**
     * Passes all ten values to the discount service in the order it receives them. If the call
     * throws, the empty JSONObject created below is serialised, so the caller gets "{}" rather
     * than a marked error.
     */
    public String saveDiscountRate(String discountRate, String complementary, String specialInstruction,
                                   String termsAndCond,long restaurantId, long discountId, long userId,int type,
                                   int day,boolean active){
        Session session = SettingsUtil.getSession();
        // Sets the timeout on the session SettingsUtil returned. Methods here that skip this call,
        // such as fetchFollowCount or getLeadList, run with whatever timeout that session already
        // has.
        session.setConnectionTimeout(23455567);
        DiscountService discountService = new DiscountService(session);
        JSONObject response = new JSONObject();
        try {
            response = discountService.saveDiscount(discountRate,complementary,specialInstruction,
                    termsAndCond,restaurantId,discountId,userId,type,day,active);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response.toString();
    }
    /**
     * Looks up the discount for one restaurant within a company. Like saveDiscountRate, it returns
     * the text "{}" when the call throws, because the empty object made beforehand is what gets
     * serialised.
     */
    public String fetchDiscountRate(long restaurantId,long companyId){
        Session session = SettingsUtil.getSession();
        session.setConnectionTimeout(23455567);
        DiscountService discountService = new DiscountService(session);
        JSONObject response = new JSONObject();
        try {
            response = discountService.fetchDiscount(restaurantId,companyId);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response.toString();
    }
    /**
     * Returns an empty array when the call throws; a reply with no discounts holds an empty list
     * instead.
     */
    public JSONArray fetchDiscountList(long restaurantId,int type){
        Session session = SettingsUtil.getSession();
        session.setConnectionTimeout(23455567);
        DiscountService discountService = new DiscountService(session);
        JSONArray response = new JSONArray();
        try {
            response = discountService.fetchDiscountList(restaurantId,type);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * registerUser method registering a restaurant through the registration session
     * @param restaurantName
     * @param addLine1
     * @param addLine2
     * @param contact_person
     * @param mobile_no
     * @return registration response
     */
    public String registerUser(String restaurantName, String addLine1, String addLine2,
                               String contact_person, String mobile_no, String landline, String email, String city){
        // Gets its session from getSessionForRegistration, unlike login and most other methods
        // here, which use getSession.
        Session session = SettingsUtil.getSessionForRegistration();
        session.setConnectionTimeout(23455567);
        LoginService loginService = new LoginService(session);
        // Stays empty if register throws, so an empty string returned to the caller means the
        // registration call failed.
        String response = "";
        try {
            response = loginService.register(restaurantName,addLine1,addLine2,contact_person,mobile_no,landline,email,city);
            Log.d("Response Login","Login Data:"+response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Loads cities for a company through the regular session and returns the array itself, not
     * text. The result is an empty JSONArray if the call throws.
     */
    public JSONArray fetchCity(long companyId){
        Session session = SettingsUtil.getSession();
        session.setConnectionTimeout(23455567);
        LoginService loginService = new LoginService(session);
        JSONArray response = new JSONArray();
        try {
            response = loginService.fetchCity(companyId);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Makes the same fetchCity service call as the method above. The only difference is that its
     * session comes from getSessionForRegistration, matching registerUser.
     */
    public JSONArray fetchCityForRegistration(long companyId){
        Session session = SettingsUtil.getSessionForRegistration();
        session.setConnectionTimeout(23455567);
        LoginService loginService = new LoginService(session);
        JSONArray response = new JSONArray();
        try {
            response = loginService.fetchCity(companyId);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Returns the ratings reply as a JSONObject. The result is an empty object when the call
     * throws, so a caller reading a key from it gets nothing back rather than an exception from
     * here.
     */
    public JSONObject fetchUserRating(long restaurantId, long companyId){
        Session session = SettingsUtil.getSession();
        session.setConnectionTimeout(23455567);
        ManageUserService manageUserService = new ManageUserService(session);
        JSONObject response = new JSONObject();
        try {
            response = manageUserService.fetchUserRatings(restaurantId,companyId);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Returns 0 when the call throws, which is the same value as a real count of zero. The active
     * and byMonth flags go to the service unchanged, and no timeout is set on the session.
     */
    public int fetchFollowCount(long restaurantId, boolean active, boolean byMonth){
        Session session = SettingsUtil.getSession();
        ManageUserService manageUserService = new ManageUserService(session);
        int response = 0;
        try {
            response = manageUserService.fetchFollowCount(restaurantId,active,byMonth);
            Log.d("Response Login","Login Data:"+response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Returns the dashboard reply for one restaurant as a JSONObject, or an empty object when the
     * call throws.
     */
    public JSONObject fetchDashboardData(long restaurantId, long companyId){
        Session session = SettingsUtil.getSession();
        session.setConnectionTimeout(23455567);
        DashboardService dashboardService = new DashboardService(session);
        JSONObject response = new JSONObject();
        try {
            response = dashboardService.fetchDashboard(restaurantId,companyId);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Unlike its neighbours, this method does not log the reply. It returns the text "{}" when the
     * lookup throws.
     */
    public String fetchRestaurantById(long restaurantId){
        Session session = SettingsUtil.getSession();
        session.setConnectionTimeout(23455567);
        RestaurantService restaurantService = new RestaurantService(session);
        JSONObject response = new JSONObject();
        try {
            response = restaurantService.fetchRestaurantById(restaurantId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response.toString();
    }
    /**
     * Hands the Restaurant object and userId to the service as they are. The serialised reply is
     * returned, or "{}" on failure.
     */
    public String saveRestaurant(Restaurant restaurant,long userId){
        Session session = SettingsUtil.getSession();
        session.setConnectionTimeout(23455567);
        RestaurantService restaurantService = new RestaurantService(session);
        JSONObject response = new JSONObject();
        try {
            response = restaurantService.saveRestaurant(restaurant,userId);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response.toString();
    }
    /**
     * Sends the given email to the login service and returns its reply object. The result is an
     * empty JSONObject when the call throws.
     */
    public JSONObject forgetLogin(String email){
        Session session = SettingsUtil.getSession();
        session.setConnectionTimeout(23455567);
        LoginService loginService = new LoginService(session);
        JSONObject response = new JSONObject();
        try {
            response = loginService.forgetLogin(email);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Same shape as forgetLogin, but it sends a login id instead of an email address.
     */
    public JSONObject forgetPassword(String loginId){
        Session session = SettingsUtil.getSession();
        session.setConnectionTimeout(23455567);
        LoginService loginService = new LoginService(session);
        JSONObject response = new JSONObject();
        try {
            response = loginService.forgetPassword(loginId);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Loads the areas for a company as a JSONArray, or returns an empty array when the call
     * throws.
     */
    public JSONArray fetchArea(long companyId){
        Session session = SettingsUtil.getSession();
        session.setConnectionTimeout(23455567);
        RestaurantService restService = new RestaurantService(session);
        JSONArray response = new JSONArray();
        try {
            response = restService.fetchArea(companyId);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Returns one area's details as text, or "{}" when the call throws.
     */
    public String fetchAreaDetails(long areaId){
        Session session = SettingsUtil.getSession();
        session.setConnectionTimeout(23455567);
        RestaurantService restService = new RestaurantService(session);
        JSONObject response = new JSONObject();
        try {
            response = restService.fetchAreaDetails(areaId);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response.toString();
    }
    /**
     * Sends leadId with the lead's name, email, contact and owner ids. The reply object is
     * returned, or an empty JSONObject on failure.
     */
    public JSONObject saveLead(String name,String lastName,String email,String contact,
                               long leadId,long userId,long restaurantId){
        Session session = SettingsUtil.getSession();
        session.setConnectionTimeout(23455567);
        LeadService leadService = new LeadService(session);
        JSONObject response = new JSONObject();
        try {
            response = leadService.saveLead(name,lastName,email,contact,leadId,userId,restaurantId);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Fetches the leads for one restaurant without setting a timeout. It returns an empty array
     * when the call throws.
     */
    public JSONArray getLeadList(long restaurantId){
        Session session = SettingsUtil.getSession();
        LeadService leadService = new LeadService(session);
        JSONArray response = new JSONArray();
        try {
            response = leadService.fetchLead(restaurantId);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Forwards the mobile number, email and card number together to the restaurant service. It
     * returns the service's string, or "" when the call throws.
     */
    public String checkValidUser(long restaurantId,String mobileNo,String emailId,
                                               String cardNo){
        Session session = SettingsUtil.getSession();
        RestaurantService restaurantService = new RestaurantService(session);
        String response = "";
        try {
            response = restaurantService.checkValidUser(restaurantId,mobileNo,emailId,cardNo);
            Log.d("Response Login","Login Data:"+response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Both password strings go to the service as given; this method does not compare them. It
     * returns an empty JSONObject on failure.
     */
    public JSONObject changeUserPassword(long userId,String password1,String password2){
        Session session = SettingsUtil.getSession();
        session.setConnectionTimeout(23455567);
        UserService userService = new UserService(session);
        JSONObject response = new JSONObject();
        try {
            response = userService.changePassword(userId,password1,password2);
            Log.d("Response ChangePassword","Change Password Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Forwards the new profile fields for userId and returns the reply object, or an empty object
     * when the call throws.
     */
    public JSONObject changeUserProfile(long userId,String firstName,String lastName,String adminEmailAddress,String mobileNo){
        Session session = SettingsUtil.getSession();
        session.setConnectionTimeout(23455567);
        UserService userService = new UserService(session);
        JSONObject response = new JSONObject();
        try {
            response = userService.updateUser(userId,firstName,lastName,adminEmailAddress,mobileNo);
            Log.d("Response UpdateUser","Update User Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Unlike the fetch methods, the result starts as null, so a failed upload returns null rather
     * than an empty array and callers must check for it. The callback is passed to the service for
     * progress reporting, and the final argument to the service is null.
     */
    public JSONArray uploadImageForRestaurant(File file, long restaurantId,int count,long userId,
                               FileProgressCallback callback,JSONObjectWrapper serviceContext){
        Session session = SettingsUtil.getSession();
        ImageUploadService imageUploadService = new ImageUploadService(session);
        JSONArray jsonArray = null;
        try {
            jsonArray = imageUploadService.uploadRestaurantImage(file, restaurantId,count,userId,callback,null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonArray;
    }
    /**
     * Works like the restaurant image upload but also sends sequence and menuType. It likewise
     * returns null when the upload throws.
     */
    public JSONArray uploadImageForMenu(File file, long restaurantId,int sequence,long userId,int menuType,
                                              FileProgressCallback callback,JSONObjectWrapper serviceContext){
        Session session = SettingsUtil.getSession();
        ImageUploadService imageUploadService = new ImageUploadService(session);
        JSONArray jsonArray = null;
        try {
            jsonArray = imageUploadService.uploadMenuImage(file, restaurantId,sequence,userId,menuType,callback, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonArray;
    }
    /**
     * Returns the restaurant's image data as a JSONObject, or an empty object on failure.
     */
    public JSONObject getRestaurantImages(long restaurantId){
        Session session = SettingsUtil.getSession();
        RestaurantService restaurantService = new RestaurantService(session);
        JSONObject response = new JSONObject();
        try {
            response = restaurantService.fetchRestaurantImages(restaurantId);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Fetches the menu images of one menuType for a restaurant. It returns an empty array when the
     * call throws.
     */
    public JSONArray getRestaurantMenuImages(long restaurantId, int menuType){
        Session session = SettingsUtil.getSession();
        RestaurantService restaurantService = new RestaurantService(session);
        JSONArray response = new JSONArray();
        try {
            response = restaurantService.fetchRestaurantMenuImages(restaurantId,menuType);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Passes the event fields, both dates and the image file to the event service in one call. It
     * returns the reply array, or an empty array when the call throws.
     */
    public JSONArray createEvent(long companyId,long userId,long restaurantId,long eventId,String title,
                                   String contactNumber,String contactName,String termsAndCondition,Date fromDate,
                                   Date toDate,File imageFile,boolean active){
        Session session = SettingsUtil.getSession();
        session.setConnectionTimeout(23455567);
        EventService eventService = new EventService(session);
        JSONArray response = new JSONArray();
        try {
            response = eventService.createEvent(companyId,userId,restaurantId,eventId,title,contactNumber,
                    contactName,termsAndCondition,fromDate,toDate,imageFile,active);
            Log.d("Response UpdateUser","Update User Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Fetches a restaurant's events within a company, returning an empty array on failure.
     */
    public JSONArray getEventList(long restaurantId, long companyId){
        Session session = SettingsUtil.getSession();
        EventService eventService = new EventService(session);
        JSONArray response = new JSONArray();
        try {
            response = eventService.fetchEvent(restaurantId,companyId);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Deletes one menu image by its id and returns the service's string, or "" when the call
     * throws.
     */
    public String deleteRestaurantMenuImage(long menuImageId){
        Session session = SettingsUtil.getSession();
        ImageUploadService imageUploadService = new ImageUploadService(session);
        String response = "";
        try {
            response = imageUploadService.deleteRestaurantMenuImage(menuImageId);
            Log.d("Response Login","Login Data:"+response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Passes restaurantId first and sequence second, the reverse of this method's own parameter
     * order. Anyone changing either signature must keep the two in step. It returns "" on failure.
     */
    public String deleteRestaurantImage(int sequence, long restaurantId, long userId){
        Session session = SettingsUtil.getSession();
        ImageUploadService imageUploadService = new ImageUploadService(session);
        String response = "";
        try {
            response = imageUploadService.deleteRestaurantImage(restaurantId,sequence,userId);
            Log.d("Response Login","Login Data:"+response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Returns the restaurant's feature-control reply as a JSONObject, or an empty object when the
     * call throws.
     */
    public JSONObject fetchFeatureControl(long restaurantId){
        Session session = SettingsUtil.getSession();
        RestaurantService restaurantService = new RestaurantService(session);
        JSONObject response = new JSONObject();
        try {
            response = restaurantService.fetchRestaurantFeatureControl(restaurantId);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Passes type and restaurantId to the webview content service and returns its object. The
     * result is an empty object when the call throws.
     */
    public JSONObject fetchWebviewData(int type,long restaurantId) {
        Session session = SettingsUtil.getSession();
        WebviewContentService webviewContentService = new WebviewContentService(session);
        JSONObject response = new JSONObject();
        try {
            response = webviewContentService.getData(type,restaurantId);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Fetches the feedback list for a user and restaurant pair, returning an empty array on
     * failure.
     */
    public JSONArray fetchFeedback(long userId,long restaurantId){
        Session session = SettingsUtil.getSession();
        FeedbackService feedbackService = new FeedbackService(session);
        JSONArray response = new JSONArray();
        try {
            response = feedbackService.getFeedBackList(userId,restaurantId);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Sends one feedback entry with its numeric type and message. It returns the service's string,
     * or "" when the call throws.
     */
    public String addFeedback(long userId,long restaurantId,int feedbackType,String feedbackMsg){
        Session session = SettingsUtil.getSession();
        FeedbackService feedbackService = new FeedbackService(session);
        String response = "";
        try {
            response = feedbackService.addFeedBack(userId,restaurantId,feedbackType,feedbackMsg);
            Log.d("Response Login","Login Data:"+response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Fetches a restaurant's famous dishes as a JSONArray, or an empty array on failure.
     */
    public JSONArray getFamousDishList(long restaurantId){
        Session session = SettingsUtil.getSession();
        FamousDishService famousDishService = new FamousDishService(session);
        JSONArray response = new JSONArray();
        try {
            response = famousDishService.getFamousDishList(restaurantId);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Always passes true as the second argument, so callers cannot choose that value. It returns
     * an empty array when the call throws.
     */
    public JSONArray getFamousDishCategoryList(long cityId){
        Session session = SettingsUtil.getSession();
        FamousDishService famousDishService = new FamousDishService(session);
        JSONArray response = new JSONArray();
        try {
            response = famousDishService.getFamousDishCategoryList(cityId,true);
            Log.d("Response Login","Login Data:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Adds one dish with its name, category id and active flag. It returns the service's string,
     * or "" on failure.
     */
    public String saveFamousDishes(long userId,long restaurantId,String name,long category,boolean active){
        Session session = SettingsUtil.getSession();
        FamousDishService famousDishService = new FamousDishService(session);
        String response = "";
        try {
            response = famousDishService.addFamousDish(userId,restaurantId,name,category,active);
            Log.d("Response Login","Login Data:"+response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Sends one request per dish. A failure on one dish is logged and the loop goes on to the next
     * dish; the whole update then counts as failed.
     */
    public String updateActiveFamousDish(long userId,ArrayList<FamousDishes> famousDishes){
        Session session = SettingsUtil.getSession();
        FamousDishService famousDishService = new FamousDishService(session);
        String response = "";
        boolean failed = false;
        // An empty list skips the loop and returns "", the same as a failure. For example, with
        // three dishes where the second call throws: failed becomes true, the third dish is still
        // sent, and the method returns "".
        for(FamousDishes famousDish:famousDishes) {
            try {
                response = famousDishService.updateActiveFamousDish(userId, famousDish.getFamousDishId(), famousDish.isActive());
                Log.d("Response Login", "Login Data:" + response);
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
        }
        // The response to the last dish is returned, or the empty string when any dish failed.
        return failed ? "" : response;
    }
    /**
     * Fetches visitor feedback for a restaurant and logs under its own tag. It returns an empty
     * array when the call throws.
     */
    public JSONArray getVisitorFeedbackList(long restaurantId){
        Session session = SettingsUtil.getSession();
        FeedbackService feedbackService = new FeedbackService(session);
        JSONArray response = new JSONArray();
        try {
            response = feedbackService.getVisitorFeedbackList(restaurantId);
            Log.d("VisitorFeedback","VisitorFeedback:"+response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * The result starts as null, so unlike most methods here this one returns null when the call
     * throws. The log line still works in that case, because string concatenation prints null.
     */
    public JSONObject addComment(long userId,long feedBackId,String feedbackMsg){
        Session session = SettingsUtil.getSession();
        FeedbackService feedbackService = new FeedbackService(session);
        JSONObject response = null;
        try {
            response = feedbackService.addComment(userId,feedBackId,feedbackMsg);
            Log.d("Response Login","Login Data:"+response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
