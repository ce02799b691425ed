/*
 * Holds one restaurant's profile as a plain bean. It has ids that place the restaurant by area,
 * city, state and country, contact and address text, coordinates and cost figures kept as strings,
 * social links, yes/no amenity flags and one opening-time string per weekday. The field names
 * double as the JSON keys, so renaming a field changes what is read and sent. Most fields have a
 * getter and a setter. restaurantId, areaname, timings, capacity, bestdishes and roaming have only
 * a getter, so code that edits a Restaurant cannot change them. Unset fields keep Java defaults: 0
 * for ids, false for flags, null for text.
 */
package com.belsaria.restaurantapp.model.pojo;

/**
 * A restaurant as the server sends it and as RestaurantService.saveRestaurant sends it
 * back. Odd spellings (smokingaAllowed, dine_in, nonvegeterian) are the server's keys.
 */
public class Restaurant {

    /**
     * There is no setter, so this id keeps whatever value the object was filled with, and editing
     * code cannot point it at another restaurant.
     */
    private long restaurantId;
    private String name;
    private String companyName;
    private String brandName;
    private String emailAddress;
    /**
     * The two landlines and the two mobiles are text, so leading zeros and a "+" prefix survive as
     * typed.
     */
    private String telephone1;
    private String telephone2;
    private String mobile1;
    private String mobile2;
    private String addressLine1;
    private String addressLine2;
    /**
     * Text, not a number, so a code such as "012345" keeps its leading zero.
     */
    private String pincode;
    /**
     * setAreaId leaves areaname untouched, so after a new area id is set the two can disagree
     * until the object is filled again.
     */
    private long areaId;
    /**
     * The area's name, sent by get-restaurant-with-refrence-name; shown, never saved.
     */
    private String areaname;
    /**
     * cityId, stateId and countryId each have their own setter, and nothing here keeps them
     * consistent with one another or with areaId.
     */
    private long cityId;
    private long stateId;
    private long countryId;
    /**
     * Kept as text; saveRestaurant parses it with Double.parseDouble, as it does longitude.
     */
    private String latitude;
    /**
     * Like latitude, this is stored exactly as given, and neither setter checks that the text is a
     * number.
     */
    private String longitude;
    /**
     * A single timings text with no setter, kept apart from the seven per-day fields further down.
     * Setting a day's timing does not update it.
     */
    private String timings;
    private String capacity;
    /**
     * The cost and visitor figures, like capacity, are text, so a value like "1,200" is stored as
     * typed and must be parsed before any arithmetic.
     */
    private String averageCostOfTwo;
    private String averageNoOfVisitor;
    private String aboutUs;
    private String story;
    /**
     * No setter, unlike specialty just below, so the best dishes text cannot be changed through
     * this class.
     */
    private String bestdishes;
    private String specialty;
    /**
     * The social links are plain strings, and nothing here checks that they are URLs.
     */
    private String facebooklink;
    private String twitterlink;
    private String instagram;
    /**
     * Each amenity is a primitive boolean, so a key missing from the reply and an explicit false
     * look the same: both read as false.
     */
    private boolean ac;
    private boolean smokingaAllowed;
    private boolean acceptsCreditCard;
    private boolean homeDelivery;
    private boolean music;
    private boolean toilet;
    private boolean dine_in;
    private boolean wifi;
    private boolean servesAlcohol;
    private boolean nonvegeterian;
    private boolean takeAway;
    private boolean happyHours;
    private boolean snacks;
    private boolean parking;
    /**
     * One free-text opening time per weekday, Monday through Sunday. Each has its own setter, and
     * none is derived from or written back to timings.
     */
    private String monTiming;
    private String tueTiming;
    private String wedTiming;
    private String thuTiming;
    private String friTiming;
    private String satTiming;
    private String sunTiming;
    private boolean lateNight;
    /**
     * The only flag without a setter, so unlike lateNight it cannot be switched through this
     * class.
     */
    private boolean roaming;

    public long getRestaurantId() {
        return restaurantId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getTelephone1() {
        return telephone1;
    }

    public void setTelephone1(String telephone1) {
        this.telephone1 = telephone1;
    }

    public String getTelephone2() {
        return telephone2;
    }

    public void setTelephone2(String telephone2) {
        this.telephone2 = telephone2;
    }

    public String getMobile1() {
        return mobile1;
    }

    public void setMobile1(String mobile1) {
        this.mobile1 = mobile1;
    }

    public String getMobile2() {
        return mobile2;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    /**
     * The name is whatever the object was filled with. It is never derived from areaId, so it
     * stays null when only an id was set.
     */
    public String getAreaname() {
        return areaname;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public long getStateId() {
        return stateId;
    }

    public void setStateId(long stateId) {
        this.stateId = stateId;
    }

    public long getCountryId() {
        return countryId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTimings() {
        return timings;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getAverageCostOfTwo() {
        return averageCostOfTwo;
    }

    public void setAverageCostOfTwo(String averageCostOfTwo) {
        this.averageCostOfTwo = averageCostOfTwo;
    }

    public String getAverageNoOfVisitor() {
        return averageNoOfVisitor;
    }

    public void setAverageNoOfVisitor(String averageNoOfVisitor) {
        this.averageNoOfVisitor = averageNoOfVisitor;
    }

    public String getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(String aboutUs) {
        this.aboutUs = aboutUs;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getBestdishes() {
        return bestdishes;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getFacebooklink() {
        return facebooklink;
    }

    public void setFacebooklink(String facebooklink) {
        this.facebooklink = facebooklink;
    }

    public String getTwitterlink() {
        return twitterlink;
    }

    public void setTwitterlink(String twitterlink) {
        this.twitterlink = twitterlink;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public boolean isAc() {
        return ac;
    }

    public void setAc(boolean ac) {
        this.ac = ac;
    }

    public boolean isSmokingaAllowed() {
        return smokingaAllowed;
    }

    public void setSmokingaAllowed(boolean smokingaAllowed) {
        this.smokingaAllowed = smokingaAllowed;
    }

    public boolean isAcceptsCreditCard() {
        return acceptsCreditCard;
    }

    public void setAcceptsCreditCard(boolean acceptsCreditCard) {
        this.acceptsCreditCard = acceptsCreditCard;
    }

    public boolean isHomeDelivery() {
        return homeDelivery;
    }

    public void setHomeDelivery(boolean homeDelivery) {
        this.homeDelivery = homeDelivery;
    }

    public boolean isMusic() {
        return music;
    }

    public void setMusic(boolean music) {
        this.music = music;
    }

    public boolean isToilet() {
        return toilet;
    }

    public void setToilet(boolean toilet) {
        this.toilet = toilet;
    }

    public boolean isDine_in() {
        return dine_in;
    }

    public void setDine_in(boolean dine_in) {
        this.dine_in = dine_in;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isServesAlcohol() {
        return servesAlcohol;
    }

    public void setServesAlcohol(boolean servesAlcohol) {
        this.servesAlcohol = servesAlcohol;
    }

    public boolean isNonvegeterian() {
        return nonvegeterian;
    }

    public void setNonvegeterian(boolean nonvegeterian) {
        this.nonvegeterian = nonvegeterian;
    }

    public boolean isTakeAway() {
        return takeAway;
    }

    public void setTakeAway(boolean takeAway) {
        this.takeAway = takeAway;
    }

    public boolean isHappyHours() {
        return happyHours;
    }

    public void setHappyHours(boolean happyHours) {
        this.happyHours = happyHours;
    }

    public boolean isSnacks() {
        return snacks;
    }

    public void setSnacks(boolean snacks) {
        this.snacks = snacks;
    }

    public boolean isParking() {
        return parking;
    }

    public void setParking(boolean parking) {
        this.parking = parking;
    }

    public String getMonTiming() {
        return monTiming;
    }

    public void setMonTiming(String monTiming) {
        this.monTiming = monTiming;
    }

    public String getTueTiming() {
        return tueTiming;
    }

    public void setTueTiming(String tueTiming) {
        this.tueTiming = tueTiming;
    }

    public String getWedTiming() {
        return wedTiming;
    }

    public void setWedTiming(String wedTiming) {
        this.wedTiming = wedTiming;
    }

    public String getThuTiming() {
        return thuTiming;
    }

    public void setThuTiming(String thuTiming) {
        this.thuTiming = thuTiming;
    }

    public String getFriTiming() {
        return friTiming;
    }

    public void setFriTiming(String friTiming) {
        this.friTiming = friTiming;
    }

    public String getSatTiming() {
        return satTiming;
    }

    public void setSatTiming(String satTiming) {
        this.satTiming = satTiming;
    }

    public String getSunTiming() {
        return sunTiming;
    }

    public void setSunTiming(String sunTiming) {
        this.sunTiming = sunTiming;
    }

    public boolean isLateNight() {
        return lateNight;
    }

    public void setLateNight(boolean lateNight) {
        this.lateNight = lateNight;
    }

    public boolean isRoaming() {
        return roaming;
    }
}
