/*
 * Reads and writes restaurant feedback, and comments on feedback, through the portlet's JSON web
 * service. getFeedBackList and getVisitorFeedbackList call the same find-by-restaurant-id endpoint
 * with only the restaurant id, so they send identical requests. addFeedBack returns the whole
 * reply as JSON text. addComment returns the reply's first element as an object.
 */
package com.belsaria.restaurantapp.model.liferayservice;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackService extends BaseService {

	public FeedbackService(Session session) {
		super(session);
	}

	public JSONArray getFeedBackList(long userId,long restaurantId) throws Exception {
		String _urlPath =
			"/belsaria-portlet.restaurantfeedback/find-by-restaurant-id";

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

	public JSONArray getVisitorFeedbackList(long restaurantId) throws Exception {
		String urlPath = "/belsaria-portlet.restaurantfeedback/find-by-restaurant-id";
		JSONObject _command = new JSONObject();
		try {
			JSONObject _params = new JSONObject();
			_params.put("restaurantId", restaurantId);
			_command.put(urlPath, _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}
		return session.invoke(_command);
	}

	/**
	 * feedbackType is sent under the category key and feedbackMessage under content.
	 */
	public String addFeedBack(long userId,long restaurantId,int feedbackType,String feedbackMessage)
	throws Exception {

		String _urlPath =
			"/belsaria-portlet.restaurantfeedback/add-restaurant-feed-back";

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("content", feedbackMessage);
			_params.put("category", feedbackType);
			_params.put("restaurantId", restaurantId);
			_params.put("userId", userId);

			_command.put(_urlPath, _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		// If invoke returns null, toString throws NullPointerException; otherwise the caller gets
		// the JSON text of the whole reply array.
		return session.invoke(_command).toString();
	}

	public JSONObject addComment(long userId,long feedbackId,String feedbackMessage)
	throws Exception {

		String _urlPath =
			"/belsaria-portlet.feedbackcomment/add-feed-back-comment";

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("content", feedbackMessage);
			_params.put("feedBackId", feedbackId);
			_params.put("userId", userId);

			_command.put(_urlPath, _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		// There is no null check here. A null reply throws NullPointerException, and an empty
		// array or a non-object first element makes getJSONObject throw JSONException.
		return session.invoke(_command).getJSONObject(0);
	}
}
