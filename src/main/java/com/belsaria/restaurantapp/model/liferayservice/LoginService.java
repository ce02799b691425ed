package com.belsaria.restaurantapp.model.liferayservice;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote service calls made before or around login: login, registration, the city list and the
 * forgotten login id and password requests.
 */
public class LoginService extends BaseService {

	public LoginService(Session session) {
		super(session);
	}

	/**
	 * Logs the restaurant user in. Returns the user, or null if the call returned nothing.
	 */
	public JSONObject login(long companyId, String userName, String password, boolean active)
		throws Exception {

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("companyId", companyId);
			_params.put("userName", userName);
			_params.put("password", password);
			_params.put("active", active);

			_command.put("/belsaria-portlet.restaurant/login-restaurant-user", _params);
		}
		catch (JSONException _je) {
			// As in every call here, a JSON building failure comes out as a plain Exception, never
			// a JSONException.
			throw new Exception(_je);
		}

		JSONArray _result = session.invoke(_command);

		// Only element 0 is read. An empty array throws JSONException rather than giving null.
		return _result == null ? null : _result.getJSONObject(0);
	}

	/**
	 * Sends a registration request and returns the whole result array as text.
	 */
	public String register(String restaurantName, String addLine1, String addLine2,
			String contact_person, String mobile_no, String landline, String email, String city)
		throws Exception {

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("restaurantName", restaurantName);
			_params.put("addLine1", addLine1);
			_params.put("addLine2", addLine2);
			// The underscored keys are the server's parameter names. Renaming them changes the
			// request, whatever the Java argument names say.
			_params.put("contact_person", contact_person);
			_params.put("mobile_no", mobile_no);
			_params.put("landline", landline);
			_params.put("email", email);
			_params.put("city", city);

			_command.put("/belsaria-portlet.restaurant/register-restaurant", _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		// Unlike the other calls, the whole array goes back as text, so the caller parses it
		// itself.
		return session.invoke(_command).toString();
	}

	/**
	 * Returns the result array as the session gives it; the city list is its first element.
	 */
	public JSONArray fetchCity(long companyId) throws Exception {

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("companyId", companyId);

			_command.put("/belsaria-portlet.city/find-by-company-id", _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		// The array comes back as the session gives it, possibly null. The caller must check it
		// before taking element 0 as the city list.
		return session.invoke(_command);
	}

	/**
	 * Asks the server to send the login id registered for the given email.
	 */
	public JSONObject forgetLogin(String email) throws Exception {

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("email", email);

			_command.put("/belsaria-portlet.restaurant/forget-login-id", _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		JSONArray _result = session.invoke(_command);

		// A null result gives null. An empty array throws JSONException from getJSONObject.
		return _result == null ? null : _result.getJSONObject(0);
	}

	/**
	 * Asks the server to reset the password of the given login id.
	 */
	public JSONObject forgetPassword(String loginId) throws Exception {

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("loginId", loginId);

			_command.put("/belsaria-portlet.restaurant/forget-password", _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		JSONArray _result = session.invoke(_command);

		return _result == null ? null : _result.getJSONObject(0);
	}
}
