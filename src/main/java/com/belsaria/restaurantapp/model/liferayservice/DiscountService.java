/*
 * Wraps the restaurant discount and complimentary-offer endpoints: saving one offer, fetching a
 * restaurant's discount summary, and listing offers of one type. Arguments go into a params object
 * nested under the endpoint path. A JSONException raised while building that object is rethrown
 * wrapped in a plain Exception. saveDiscount and fetchDiscount unwrap the first element of the
 * reply array and return null when invoke returns null. fetchDiscountList returns the array
 * unchanged.
 */
package com.belsaria.restaurantapp.model.liferayservice;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client wrappers for the belsaria portlet's JSON web service. Each call builds a single
 * command object keyed by the service path and sends it through the inherited session.
 */
public class DiscountService extends BaseService {

	public DiscountService(Session session) {
		super(session);
	}

	/**
	 * Parameter names differ from the wire keys: discountRate is sent as discount, complementary
	 * as complimentary and termsAndCond as termsandcondition. Renaming a Java parameter leaves the
	 * request as it is, but changing a key string changes what the server receives.
	 */
	public JSONObject saveDiscount(String discountRate, String complementary,
			String specialInstruction, String termsAndCond, long restaurantId,
			long discountId, long userId, int type, int day, boolean active) throws Exception {
		String _urlPath =
			"/belsaria-portlet.restaurantdiscountandcomplimentary/save-discount-and-complimentry";

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("discount", discountRate);
			_params.put("complimentary", complementary);
			_params.put("specialInstruction", specialInstruction);
			_params.put("termsandcondition", termsAndCond);
			_params.put("restaurantId", restaurantId);
			_params.put("discountId", discountId);
			_params.put("userId", userId);
			_params.put("type", type);
			_params.put("day", day);
			_params.put("active", active);

			_command.put(_urlPath, _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		// A null reply short-circuits to null. getJSONObject(0) throws JSONException when the
		// array is empty or its first element is not an object.
		JSONArray _result = session.invoke(_command);
		return _result == null ? null : _result.getJSONObject(0);
	}

	public JSONObject fetchDiscount(long restaurantId,long companyId)
	throws Exception {

		String _urlPath =
			"/belsaria-portlet.restaurant/get-by-restaurant-discount-list";

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("restaurantId", restaurantId);
			_params.put("companyId",companyId)	;

			_command.put(_urlPath, _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		JSONArray _result = session.invoke(_command);

		return _result == null ? null : _result.getJSONObject(0);
	}
	/**
	 * The whole reply array is returned, so the caller sees every matching offer rather than only
	 * the first.
	 */
	public JSONArray  fetchDiscountList(long restaurantId,int type)
	throws Exception {

		String _urlPath =
			"/belsaria-portlet.restaurantdiscountandcomplimentary/find-by-restaurant-id-and-type";

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("restaurantId", restaurantId);
			_params.put("type", type);

			_command.put(_urlPath, _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		return session.invoke(_command);
	}
}
