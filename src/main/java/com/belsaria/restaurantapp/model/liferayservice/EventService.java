/*
 * Creates or updates a restaurant event and lists a restaurant's events through the portlet's
 * events endpoints. createEvent can read an image file into memory and formats both dates as
 * day-month-year text. It then picks the endpoint from eventId and from whether image bytes were
 * read. Both methods return the session's reply array unchanged. A JSONException is wrapped in a
 * plain Exception. File errors are rethrown unchanged after their stack trace is printed.
 */
package com.belsaria.restaurantapp.model.liferayservice;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventService extends BaseService {

	/**
	 * Sent as mimeType on every createEvent request, even when no image bytes are attached.
	 */
	public static final String MIME_TYPE = "image/jpeg";

	public EventService(Session session) {
		super(session);
	}

	public JSONArray createEvent(long companyId, long userId, long restaurantId,
			long eventId,String title,
			String contactNumber, String contactName,
			String termsAndCondition, Date fromDate, Date toDate,
			File imageFile, boolean active) throws Exception {
		String _urlPath;

		JSONObject _command = new JSONObject();

		try {
			byte[] bytes = null;
			JSONObject _params = new JSONObject();
			// A file that does not exist (an edited event's stored image) counts as no image.
			if (imageFile != null && imageFile.exists()) {
				// The cast limits the buffer to int range. A file that cannot be read fails the
				// call, so no blank image is sent.
				int size = (int) imageFile.length();
				bytes = new byte[size];

				try {
					BufferedInputStream buf = new BufferedInputStream(
						new FileInputStream(imageFile));

					buf.read(bytes, 0, bytes.length);
					buf.close();
				}
				catch (FileNotFoundException e) {
					e.printStackTrace();
					throw e;
				}
				catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}

			// A new formatter is made on each call, because SimpleDateFormat is not thread-safe.
			// The pattern gives a two-digit day, a two-digit month and a four-digit year, joined
			// by hyphens.
			SimpleDateFormat simpleDateFormatter =
				new SimpleDateFormat("dd-MM-yyyy");

			_params.put("eventsId", eventId);
			_params.put("companyId", companyId);
			_params.put("userId", userId);
			_params.put("restaurantId", restaurantId);
			_params.put("title", title);
			_params.put("contactNo", contactNumber);
			_params.put("contactPerson",contactName);
			_params.put("termsandcondition", termsAndCondition);
			_params.put("startDateString",
				simpleDateFormatter.format(fromDate));
			_params.put("endDateString", simpleDateFormatter.format(toDate));

			// fileByte is left out entirely when no image was read. For an existing event, that is
			// the case that selects the update-without-image endpoint.
			if (bytes != null) {
				_params.put("fileByte", toString(bytes));
			}

			_params.put("mimeType", MIME_TYPE);
			_params.put("published", active);

			boolean eventAlreadyAdded = (eventId != 0);

			// The condition reduces to "eventId is 0, or bytes were read". Traced: eventId 0 goes
			// to add-event; eventId 42 with a readable file goes to add-event; eventId 42 with a
			// null or missing file goes to update-event-without-image.
			if (!eventAlreadyAdded || (eventAlreadyAdded && bytes != null)) {
				_urlPath =
					"/belsaria-portlet.events/add-event";
			}
			else {
				_urlPath =
					"/belsaria-portlet.events/update-event-without-image";
			}

			_command.put(_urlPath, _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		return session.invoke(_command);
	}

	/**
	 * Sends the restaurant and company ids and returns the reply array as is, so a null or empty
	 * reply reaches the caller.
	 */
	public JSONArray fetchEvent(long restaurantId, long companyId)
	throws Exception {

		String _urlPath =
			"/belsaria-portlet.events/get-event-list";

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

		return session.invoke(_command);
	}
}
