/*
 * Sends a POST whose body is a caller-supplied string encoded as GBK bytes. It parses the whole
 * reply into the caller's class with the Gson built by MGson.newGson(). Both the outgoing body and
 * the decoded reply are written to the Android log under fixed tags. Unlike the other request
 * classes, this one parses the reply without trimming it. Charset and JSON syntax failures become
 * ParseError results.
 */
package com.valrivel.base.volley;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valrivel.base.gson.MGson;

import java.io.UnsupportedEncodingException;

public class GsonRequestPostBody<T> extends Request<T> {

	private final Gson gson = MGson.newGson();
	private final Class<T> clazz;
	private final Response.Listener<T> listener;
	private final String body;


	public GsonRequestPostBody(String url, Class<T> clazz, String body, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(com.android.volley.Request.Method.POST, url, errorListener);
		this.clazz = clazz;
		this.listener = listener;
		this.body = body;
	}


	@Override
	protected void deliverResponse(T response) {

		listener.onResponse(response);
	}

	@Override
	public byte[] getBody() throws AuthFailureError {

		try {
			Log.i("volley_body", body);
			// The string is encoded as GBK, so the server must read the body with that charset. A
			// null body falls back to the superclass body.
			return (body != null) ? body.getBytes("GBK") : super.getBody();
		} catch(Exception e) {
			e.printStackTrace();
			return super.getBody();
		}
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

			Log.i("volleyResponse", jsonString);

			// The full decoded text goes to Gson unchanged, so it must be plain JSON matching
			// clazz.
			return Response.success(gson.fromJson(jsonString, clazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			ParseError parseError = new ParseError(e);

			return Response.error(parseError);
		} catch (JsonSyntaxException e) {
			ParseError parseError = new ParseError(e);

			return Response.error(parseError);
		}
	}
}
