/*
 * Sends two remote updates for a user through the session given to the constructor, a password
 * change and an admin-data update. Each returns the first object of the result, or null when
 * invoke returns null.
 */
package com.belsaria.restaurantapp.model.liferayservice;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote service calls for updating the user's password and admin data.
 */
public class UserService extends BaseService {

	public UserService(Session session) {
		super(session);
	}

	/**
	 * Changes the password of the given user.
	 *
	 * @param userId the primary key of the user
	 */
	public JSONObject changePassword(long userId, String password1, String password2)
		throws Exception {

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("password1",password1 );
			_params.put("password2", password2);
			_params.put("userId", userId);
			// passwordReset is always sent as false, and both password strings are sent as given,
			// with no comparison made here.
			_params.put("passwordReset", false);

			_command.put("/user/update-password", _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		JSONArray _result = session.invoke(_command);

		return _result == null ? null : _result.getJSONObject(0);
	}

	public JSONObject updateUser(
			long userId,String firstName,String lastName,String adminEmailAddress,String mobileNo)
			throws Exception {

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("firstName", firstName);
			_params.put("lastName", lastName);
			_params.put("userId", userId);
			_params.put("adminEmailAddress", adminEmailAddress);
			_params.put("mobileNo", mobileNo);


			// Unlike changePassword, this goes to a portlet path rather than the /user path. Any
			// null name, email or number drops its key from the request.
			_command.put("/belsaria-portlet.restaurant/update-admin-data", _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		JSONArray _result = session.invoke(_command);

		return _result == null ? null : _result.getJSONObject(0);
	}


}
