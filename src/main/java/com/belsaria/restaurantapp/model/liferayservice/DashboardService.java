/*
 * Builds one JSON-WS command that maps the get-dashboard-data path to its two ids. It runs the
 * command through the Liferay session held by BaseService and returns the counters object, which
 * is element 0 of the reply array.
 */
package com.belsaria.restaurantapp.model.liferayservice;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote service call for the dashboard counters.
 */
public class DashboardService extends BaseService {

	public DashboardService(Session session) {
		super(session);
	}

	/**
	 * Returns the restaurant's dashboard counters, or null if the call returned nothing.
	 */
	public JSONObject fetchDashboard(long restaurantId, long companyId)
		throws Exception {

		// The command has exactly one key, the remote method's path, and its value is the
		// parameter object, so session.invoke sends a single call.
		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("restaurantId", restaurantId);
			_params.put("companyId", companyId);

			_command.put("/belsaria-portlet.restaurant/get-dashboard-data", _params);
		}
		catch (JSONException _je) {
			// JSONException is a checked exception, so it is wrapped in a plain Exception to fit
			// the throws clause.
			throw new Exception(_je);
		}

		JSONArray _result = session.invoke(_command);

		return _result == null ? null : _result.getJSONObject(0);
	}
}
