/*
 * Lists, adds and toggles the famous dishes of a restaurant, and lists dish categories. Each
 * method packs its arguments into a params object under one endpoint path and sends it through the
 * inherited session. The two list calls return the reply array. The two write calls return the
 * array's JSON text from toString.
 */
package com.belsaria.restaurantapp.model.liferayservice;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamousDishService extends BaseService {

	public FamousDishService(Session session) {
		super(session);
	}

	public JSONArray getFamousDishList(long restaurantId) throws Exception {
		String _urlPath =
			"/belsaria-portlet.famousdish/find-by-restaurant-id-order-by-active";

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

	public JSONArray getFamousDishCategoryList(long cityId, boolean active)
	throws Exception {

		String _urlPath =
			"/belsaria-portlet.bdishcategory/find-by-active-andrestaurant-city";

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			// The cityId argument is sent under the restaurantId key, together with the active
			// flag.
			_params.put("restaurantId", cityId);
			_params.put("active", active);

			_command.put(_urlPath, _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		return session.invoke(_command);
	}

	/**
	 * Returns the reply as JSON text, not as a parsed object. If invoke returns null, toString
	 * throws NullPointerException.
	 */
	public String addFamousDish(long userId, long restaurantId, String name,
		long category, boolean active)
	throws Exception {

		String _urlPath =
			"/belsaria-portlet.famousdish/add-famous-dish";

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("name", name);
			_params.put("restaurantId", restaurantId);
			_params.put("category", category);
			_params.put("active", active);
			_params.put("userId", userId);

			_command.put(_urlPath, _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		return session.invoke(_command).toString();
	}

	/**
	 * famousDish is the dish id, sent as famousDishId along with the new active flag and the
	 * acting userId.
	 */
	public String updateActiveFamousDish(long userId, long famousDish,boolean active)
	throws Exception {

		String _urlPath =
			"/belsaria-portlet.famousdish/change-active";

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("famousDishId", famousDish);
			_params.put("active", active);
			_params.put("userId", userId);

			_command.put(_urlPath, _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		return session.invoke(_command).toString();
	}

}
