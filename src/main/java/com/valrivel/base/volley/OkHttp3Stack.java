/*
 * Lets Volley send its requests through an OkHttpClient. executeRequest copies a request's
 * timeout, headers, body and method into one OkHttp call and runs it blocking. It then hands the
 * status, headers and body stream back as Volley's HttpResponse. The client passed in is never
 * changed; each call builds a derived client.
 */
package com.valrivel.base.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley's HTTP stack over OkHttp: each Volley request becomes one OkHttp call with the request's
 * method, headers, body and timeout.
 */
public class OkHttp3Stack extends BaseHttpStack {
    private final OkHttpClient client;

    public OkHttp3Stack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int timeout = request.getTimeoutMs();
        // newBuilder shares the base client's connection pool and dispatcher, so per-request
        // timeouts leave the base client untouched. The same value bounds connect, read and write
        // separately.
        OkHttpClient call = client.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();

        Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
        // These are added after the request's own headers, so on equal keys the additional headers
        // win.
        headers.putAll(additionalHeaders);
        // base_url ends with "/" and TWebAPI's paths start with one: the path keeps a single slash
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl().replaceFirst("(?<!:)//+", "/"));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces rather than appends, so each name is sent once.
            builder.header(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        // Volley gives a null body for requests without one, and GET and HEAD must carry no body
        // in OkHttp.
        RequestBody requestBody = body == null ? null
                : RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
        switch (request.getMethod()) {
            case Request.Method.GET:
            // This method always goes out as a GET here, dropping any body.
            case Request.Method.DEPRECATED_GET_OR_POST:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete(requestBody);
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            default:
                String method = request.getMethod() == Request.Method.PUT ? "PUT"
                        : request.getMethod() == Request.Method.PATCH ? "PATCH"
                        : request.getMethod() == Request.Method.OPTIONS ? "OPTIONS"
                        : request.getMethod() == Request.Method.TRACE ? "TRACE" : "POST";
                // OkHttp requires a body for POST, PUT and PATCH, so an empty body is sent when
                // Volley gave none.
                builder.method(method, requestBody != null ? requestBody
                        : RequestBody.create(null, new byte[0]));
        }

        Response response = call.newCall(builder.build()).execute();
        List<Header> responseHeaders = new ArrayList<Header>();
        Headers okHeaders = response.headers();
        for (int i = 0; i < okHeaders.size(); i++) {
            responseHeaders.add(new Header(okHeaders.name(i), okHeaders.value(i)));
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return new HttpResponse(response.code(), responseHeaders);
        }
        return new HttpResponse(response.code(), responseHeaders, (int) responseBody.contentLength(),
                responseBody.byteStream());
    }
}
