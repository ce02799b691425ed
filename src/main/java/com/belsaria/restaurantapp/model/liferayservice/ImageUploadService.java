/*
 * Uploads and deletes restaurant and menu images through the portlet. Both upload methods read the
 * whole file into a byte array and put it into the params as a string made by the inherited
 * toString. They send the command with session.upload rather than invoke. The two deletes use
 * invoke and return the reply as JSON text. A file read error is rethrown after its stack trace is
 * printed, and a JSONException is wrapped in a plain Exception.
 */
package com.belsaria.restaurantapp.model.liferayservice;

import com.liferay.mobile.android.http.file.FileProgressCallback;
import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadService extends BaseService {

	/**
	 * Every uploaded image is labelled with this type in the params, whatever the file actually
	 * holds.
	 */
	public static final String MIME_TYPE = "image/jpeg";

	public ImageUploadService(Session session) {
		super(session);
	}

	/**
	 * Returns the protected session field inherited from BaseService, so callers work with the
	 * same session this service sends through.
	 */
	@Override
	public Session getSession() {
		return session;
	}

	/**
	 * The callback and serviceContext arguments are not used. Upload progress therefore comes from
	 * session.upload alone.
	 */
	public JSONArray uploadRestaurantImage(File file, long restaurantId,
		int count, long userId,
		FileProgressCallback callback, JSONObjectWrapper serviceContext)
	throws Exception {

		String _urlPath =
			"/belsaria-portlet.restaurant/upload-restaurant-image";

		JSONObject _command = new JSONObject();
		// The file is read once into memory. A file larger than int range overflows the size. A
		// failed read fails the call, so no blank image is sent.
		int size = (int) file.length();
		// A zero-length file gives an empty array. The read and the request still go ahead.
		byte[] bytes = new byte[size];

			try {
				BufferedInputStream buf = new BufferedInputStream(
					new FileInputStream(file));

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

		try {
			JSONObject _params = new JSONObject();
            _params.put("restaurantId", restaurantId);

            // the image is sent as an encoded byte string
            _params.put("fileByte", toString(bytes));
			_params.put("mimeType", MIME_TYPE);
			// The slot number is sent under count here, while uploadMenuImage sends it as
			// sequence.
			_params.put("count", count);
			_params.put("userId", userId);

			_command.put(_urlPath, _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		// The reply array from session.upload is returned unchanged.
		return session.upload(_command);
	}


	/**
	 * Follows the same read-then-send flow as uploadRestaurantImage, but targets the menuimage
	 * endpoint and also sends menuType as type.
	 */
	public JSONArray uploadMenuImage(File file, long restaurantId,
			int count, long userId,int menuType,
			FileProgressCallback callback, JSONObjectWrapper serviceContext)
		throws Exception {

			String _urlPath =
				"/belsaria-portlet.menuimage/add-menu-image";

			JSONObject _command = new JSONObject();
			// Loads the image into memory in the same way as uploadRestaurantImage; a failed read
			// fails the call.
			int size = (int) file.length();
			byte[] bytes = new byte[size];

				try {
					BufferedInputStream buf = new BufferedInputStream(
						new FileInputStream(file));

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

			try {
				JSONObject _params = new JSONObject();
	            _params.put("restaurantId", restaurantId);

	            _params.put("fileByte", toString(bytes));
	            _params.put("mimeType", MIME_TYPE);
				_params.put("sequence", count);
				_params.put("userId", userId);
				_params.put("type", menuType);
				// companyId is a constant here, not a parameter, so every menu image is sent with
				// the same company id whoever calls.
				_params.put("companyId", 20155L);

				_command.put(_urlPath, _params);
			}
			catch (JSONException _je) {
				throw new Exception(_je);
			}

			return session.upload(_command);
		}

	/**
	 * Deletes a menu image by its id alone, sent under the id key. Returns the JSON text of the
	 * reply array.
	 */
	public String deleteRestaurantMenuImage(long menuImageId)throws Exception {
		String _urlPath =
			"/belsaria-portlet.menuimage/delete-menu-image";

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("id", menuImageId);

			_command.put(_urlPath, _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		return session.invoke(_command).toString();
	}

	/**
	 * A restaurant image is addressed by restaurant id plus its sequence, sent as imageSequence,
	 * rather than by its own image id.
	 */
	public String deleteRestaurantImage(long restaurantId,
			int sequence, long userId)
		throws Exception {
		String _urlPath =
			"/belsaria-portlet.restaurant/delete-restaurant-image";

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("restaurantId", restaurantId);
			_params.put("userId", userId);
			_params.put("imageSequence", sequence);

			_command.put(_urlPath, _params);
		}
		catch (JSONException _je) {
			throw new Exception(_je);
		}

		return session.invoke(_command).toString();
	}
}
