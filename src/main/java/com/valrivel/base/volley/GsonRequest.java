/*
 * Issues a Volley GET request and parses the reply into an object of the caller's class with Gson,
 * then hands it to the success listener. The reply bytes are decoded with the charset named in the
 * response headers. When the text contains a web-service string wrapper, only the part from the
 * first '{' up to the first '</' is kept. Charset and JSON syntax failures become ParseError
 * results, which Volley routes to the error listener.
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

public class GsonRequest<T> extends Request<T> {

	private final Gson gson = new Gson();
	private final Class<T> clazz;
	private final Map<String, String> headers;
	private final Response.Listener<T> listener;


	public GsonRequest(String url, Class<T> clazz, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(com.android.volley.Request.Method.GET, url, errorListener);
		this.clazz = clazz;
		this.headers = headers;
		this.listener = listener;
	}

	@Override
	protected void deliverResponse(T response) {

		listener.onResponse(response);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A non-null map fully replaces Volley's default headers. A null map falls back to the
		// superclass.
		return headers != null ? headers : super.getHeaders();
	}


	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// get 不添加参数
		return super.getParams();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

			//因为webservice输出有一些额外的字符串，需要去除掉。
			String namespaceString = "<string xmlns=\"http://tempuri.org/\">";
			int startIndex = jsonString.indexOf(namespaceString);
			// The trim runs only when the wrapper starts after position 0. Example: prologue text,
			// then the wrapper, then {"a":1}</string> keeps just {"a":1}.
			if (startIndex > 0) {
				jsonString = jsonString.substring(jsonString.indexOf("{"), jsonString.indexOf("</"));
			}

			// The parsed object is paired with cache entries built from the response headers.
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
