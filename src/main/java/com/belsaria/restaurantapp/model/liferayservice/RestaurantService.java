/*
 * Builds Liferay JSON-web-service commands for restaurant, area, menu-image, validation and
 * feature-control calls, and runs them through the session given to the constructor. Each method
 * puts its arguments into a params object, wraps that in a command object whose single key is the
 * remote path, and invokes it. It then returns either the raw result array or that array's first
 * object. JSON errors while building a command are rethrown wrapped in a plain Exception, while
 * anything thrown by the invoke itself or while reading the result passes through unwrapped.
 */
package com.belsaria.restaurantapp.model.liferayservice;

import com.belsaria.restaurantapp.model.pojo.Restaurant;
import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote service calls for restaurants, areas and restaurant images.
 */
public class RestaurantService extends BaseService {

	/**
	 * Every invoke in this class goes through the session passed here, which BaseService keeps as
	 * the inherited session field.
	 */
	public RestaurantService(Session session) {
		super(session);
	}

	/**
	 * Returns the restaurant with the given id, or <code>null</code> if the call returned nothing.
	 */
	public JSONObject fetchRestaurantById(long restaurantId)
		throws Exception {

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("restaurantId", restaurantId);


			// The command is one JSON object whose only key is the remote path and whose value is
			// the parameter object.
			_command.put("/belsaria-portlet.restaurant/get-restaurant-with-refrence-name", _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		JSONArray _result = session.invoke(_command);

		// A null result gives null, but an empty array makes getJSONObject(0) throw JSONException,
		// which is outside the try and so reaches the caller unwrapped.
		return _result == null ? null : _result.getJSONObject(0);
	}


	/**
	 * Sends the restaurant's details to the server as an update made by the given user.
	 *
	 * @param restaurant the restaurant
	 * @param userId the user making the update
	 */
	public JSONObject saveRestaurant(
			Restaurant restaurant,
		long userId)
		throws Exception {

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			// A getter that returns null makes org.json remove that key instead of storing a null,
			// so the field is left out of the request.
			_params.put("updateById", userId);
			_params.put("restaurantId",restaurant.getRestaurantId());
			_params.put("name", restaurant.getName());
			_params.put("companyName", restaurant.getCompanyName());
			_params.put("brandName", restaurant.getBrandName());
			_params.put("emailAddress", restaurant.getEmailAddress());
			_params.put("telephone1", restaurant.getTelephone1());
			_params.put("telephone2", restaurant.getTelephone2());
			_params.put("mobile1", restaurant.getMobile1());
			_params.put("mobile2", restaurant.getMobile2());
			_params.put("addressLine1", restaurant.getAddressLine1());
			_params.put("addressLine2", restaurant.getAddressLine2());
			_params.put("areaId", restaurant.getAreaId());
			// Latitude and longitude are held as strings and parsed here. A null string throws
			// NullPointerException and text such as "12,5" throws NumberFormatException, neither
			// wrapped, while "NaN" parses but makes put throw JSONException, which the catch below
			// wraps.
			_params.put("latitude", Double.parseDouble(restaurant.getLatitude()));
			_params.put("longitude", Double.parseDouble(restaurant.getLongitude()));
			_params.put("timings", restaurant.getTimings());
			_params.put("capacity", restaurant.getCapacity());
			_params.put("averageCostOfTwo", restaurant.getAverageCostOfTwo());
			_params.put("averageNoOfVisitor", restaurant.getAverageNoOfVisitor());
			_params.put("aboutus", restaurant.getAboutUs());
			_params.put("story", restaurant.getStory());
			_params.put("bestdishes", restaurant.getBestdishes());

			_params.put("facebooklink", restaurant.getFacebooklink());
			_params.put("twitterlink", restaurant.getTwitterlink());

			_params.put("specialty", restaurant.getSpecialty());
			_params.put("pincode", restaurant.getPincode());

			_params.put("cityId", restaurant.getCityId());
			_params.put("countryId", restaurant.getCountryId());
			_params.put("stateId", restaurant.getStateId());

			// The keys are literal strings, separate from the getter names, so renaming a getter
			// leaves the request unchanged but changing a key spelling such as smokingaAllowed or
			// dine_in changes it.
			_params.put("ac", restaurant.isAc());
			_params.put("smokingaAllowed", restaurant.isSmokingaAllowed());
			_params.put("acceptsCreditCard", restaurant.isAcceptsCreditCard());
			_params.put("homeDelivery", restaurant.isHomeDelivery());
			_params.put("music", restaurant.isMusic());
			_params.put("toilet", restaurant.isToilet());
			_params.put("dine_in", restaurant.isDine_in());
			_params.put("wifi", restaurant.isWifi());
			_params.put("servesAlcohol", restaurant.isServesAlcohol());
			_params.put("nonvegeterian", restaurant.isNonvegeterian());
			_params.put("takeAway", restaurant.isTakeAway());
			_params.put("happyHours", restaurant.isHappyHours());
			_params.put("snacks", restaurant.isSnacks());
			_params.put("parking", restaurant.isParking());
			_params.put("instagram", restaurant.getInstagram());
			_params.put("monTiming", restaurant.getMonTiming());

			_params.put("tueTiming", restaurant.getTueTiming());
			_params.put("wedTiming", restaurant.getWedTiming());
			_params.put("thuTiming", restaurant.getThuTiming());
			_params.put("friTiming", restaurant.getFriTiming());

			_params.put("satTiming", restaurant.getSatTiming());
			_params.put("sunTiming", restaurant.getSunTiming());
			_params.put("lateNight", restaurant.isLateNight());

			_params.put("roaming", restaurant.isRoaming());

			_command.put("/belsaria-portlet.restaurant/update-restaurant-web", _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		JSONArray _result = session.invoke(_command);

		// Only the first object of the update result is returned.
		return _result == null ? null : _result.getJSONObject(0);
	}

	/**
	 * Returns the active areas of the given company.
	 */
	public JSONArray fetchArea(long companyId)
			throws Exception {

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("companyId", companyId);
			// Only active areas are requested. The whole result array is returned as is, null
			// included.
			_params.put("active", true);


			_command.put("/belsaria-portlet.area/find-by-active", _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		JSONArray _result = session.invoke(_command);

		return _result;

	}

	/**
	 * Looks up the area hierarchy for one area id and returns the first object of the result, or
	 * null when invoke returns null.
	 */
	public JSONObject fetchAreaDetails(long areaId)
			throws Exception {

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("areaId", areaId);


			_command.put("/belsaria-portlet.area/find-hierarchy-by-id", _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		JSONArray _result = session.invoke(_command);

		return _result== null ? null : _result.getJSONObject(0);
	}

	/**
	 * Returns the entire result array as JSON text. There is no null check here, so a null result
	 * throws NullPointerException instead of returning null.
	 */
	public String checkValidUser(long restaurantId,String mobileNo, String emailId ,String cardNo)
			throws Exception {

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("restaurantId", restaurantId);
			_params.put("emailId", emailId);
			_params.put("mobile", mobileNo);
			_params.put("cardNo", cardNo);


			_command.put("/belsaria-portlet.restaurant/valid-checking", _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		JSONArray _result = session.invoke(_command);
		return _result.toString();
	}

	public JSONObject fetchRestaurantImages(long restaurantId)
		throws Exception {

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("restaurantId", restaurantId);

			_command.put("/belsaria-portlet.restaurant/get-restaurant-image-path-list", _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		JSONArray _result = session.invoke(_command);

		// Returns only the first object of the image-path result.
		return _result == null ? null : _result.getJSONObject(0);
	}

	public JSONArray fetchRestaurantMenuImages(long restaurantId,int menuType)
			throws Exception {

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("restaurantId", restaurantId);
			// menuType is sent under the key type; the full array is returned, or null.
			_params.put("type", menuType);

			_command.put("/belsaria-portlet.menuimage/get-menu-image-path-list", _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		JSONArray _result = session.invoke(_command);

		return _result;
	}

	/**
	 * Returns the feature control settings of the given restaurant, or <code>null</code> if the call returned nothing.
	 */
	public JSONObject fetchRestaurantFeatureControl(long restaurantId)
			throws Exception {

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("restaurantId", restaurantId);


			_command.put("/belsaria-portlet.restaurantfeaturecontrol/find-by-restaurant-id", _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		// As in the other single-object lookups, an empty array makes getJSONObject(0) throw
		// JSONException rather than return null.
		JSONArray _result = session.invoke(_command);

		return _result == null ? null : _result.getJSONObject(0);
	}

}
