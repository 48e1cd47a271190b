/*
 * Sends a form-encoded Volley POST and parses the reply into the caller's class with Gson, then
 * delivers it to the success listener. Unlike the GET variant, this class always trims the reply
 * to the text from the first '{' up to the first '</'. The reply is therefore expected to be JSON
 * wrapped in an XML element. Charset and JSON syntax failures become ParseError results for the
 * error listener.
 */
package com.valrivel.base.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonRequestPost<T> extends Request<T> {

	private final Gson gson = new Gson();
	private final Class<T> clazz;
	private final Response.Listener<T> listener;
	private final Map<String, String> paras;


	public GsonRequestPost(String url, Class<T> clazz, Map<String, String> paras, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(com.android.volley.Request.Method.POST, url, errorListener);
		this.clazz = clazz;
		this.listener = listener;
		this.paras = paras;
	}


	@Override
	protected void deliverResponse(T response) {

		listener.onResponse(response);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Posting parameters to post url
		return paras != null ? paras : super.getParams();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

			//因为webservice输出有一些额外的字符串，需要去除掉。
			jsonString = jsonString.substring(jsonString.indexOf("{"), jsonString.indexOf("</"));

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
