package com.belsaria.restaurantapp.model.liferayservice;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote calls that fetch content entries by content type.
 */
public class WebviewContentService extends BaseService {

	public WebviewContentService(Session session) {
		super(session);
	}

	/**
	 * Returns the content of the given content type; the restaurant id is not sent.
	 */
	public JSONObject getData(int type,long restaurantId)
		throws Exception {

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("contentType", type);


			_command.put("/belsaria-portlet.contentmanagementmaster/find-by-content-type", _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		JSONArray _result = session.invoke(_command);

		return _result == null ? null : _result.getJSONObject(0);
	}

	/**
	 * Returns the content of the given content type; the restaurant id is not sent.
	 */
	public JSONObject featureControlData(int type, long restaurantId)
			throws Exception {

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("contentType", type);

			_command.put("/belsaria-portlet.contentmanagementmaster/find-by-content-type", _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		JSONArray _result = session.invoke(_command);

		return _result == null ? null : _result.getJSONObject(0);
	}



}
