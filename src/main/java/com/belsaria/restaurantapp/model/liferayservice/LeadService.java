/*
 * Saves a lead user for a restaurant and lists a restaurant's lead users through the portlet's
 * leaduser endpoints. saveLead returns the first element of the reply array, or null when invoke
 * returns null. fetchLead returns the array itself.
 */
package com.belsaria.restaurantapp.model.liferayservice;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeadService extends BaseService {

	public LeadService(Session session) {
		super(session);
	}

	public JSONObject saveLead(String name, String lastName, String email, String contact,
		long leadId, long userId, long restaurantId)
	throws Exception {
		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			// The caller's userId is sent as createdBy. The leadId argument goes out under the
			// userId key, so these two longs must not be swapped at the call site.
			_params.put("createdBy", userId);
			_params.put("name", name);
			_params.put("lastName", lastName);
			_params.put("email", email);
			_params.put("contact", contact);
			_params.put("restaurantId", restaurantId);
			_params.put("userId", leadId);

			_command.put("/belsaria-portlet.leaduser/add-lead-user", _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		JSONArray _result = session.invoke(_command);
		// When the reply is not null, getJSONObject(0) throws JSONException if the array is empty
		// or its first element is not an object.
		return _result == null ? null : _result.getJSONObject(0);
	}

	public JSONArray fetchLead(long restaurantId) throws Exception {
		String _urlPath =
			"/belsaria-portlet.leaduser/get-lead-user-by-restaurant-id";

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("restaurantId", restaurantId);

			_command.put(_urlPath, _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		return session.invoke(_command);
	}
}
