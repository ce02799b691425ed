/*
 * Fetches a restaurant's rating details and its follower counts from the portlet. fetchUserRatings
 * returns the first element of the reply, or null when invoke returns null. fetchFollowCount picks
 * an all-time or a current-month count endpoint from a flag and reduces the reply to an int.
 */
package com.belsaria.restaurantapp.model.liferayservice;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageUserService extends BaseService {

	public ManageUserService(Session session) {
		super(session);
	}

	public JSONObject fetchUserRatings(long restaurantId,long companyId) throws Exception {

		String _urlPath =
			"/belsaria-portlet.userrestaurantrating/get-rating-details";

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			// Only restaurantId is placed in the params.
			_params.put("restaurantId", restaurantId);

			_command.put(_urlPath, _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		JSONArray _result = session.invoke(_command);
		return _result == null ? null : _result.getJSONObject(0);
	}

	public int fetchFollowCount(long restaurantId,boolean active,boolean currentMonth)
	throws Exception {

		String _urlPath =
			"/belsaria-portlet.restaurantfollow/count-by-active-and-restaurant";

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("restaurantId", restaurantId);
			_params.put("active", active);

			// When currentMonth is false the count-by-active-and-restaurant path is used. When it
			// is true, the same params go to the current-month endpoint instead.
			if(!currentMonth){
				_command.put(_urlPath, _params);
			}else{
				_command.put("/belsaria-portlet.restaurantfollow/count-currnet-month-by-active-andrestaurant-id", _params);
			}
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		JSONArray _result = session.invoke(_command);
		// optInt(0) gives 0 when the array is empty or its first element cannot be read as a
		// number, so a missing count looks like a real zero. For example, a reply of [17] gives
		// 17, and [] gives 0.
		return _result != null ? _result.optInt(0) : 0;
	}
}
