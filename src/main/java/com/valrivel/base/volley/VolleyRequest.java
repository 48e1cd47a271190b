/*
 * Keeps one lazily built Volley RequestQueue, backed by an OkHttp client through OkHttp3Stack, and
 * lets callers enqueue requests and cancel them by tag. The queue is created on first use, and its
 * cache is cleared once at that point.
 */
package com.valrivel.base.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import okhttp3.OkHttpClient;

public class VolleyRequest {
	private static VolleyRequest instance;
	private Context context;
	public static RequestQueue requestQueue;

	public VolleyRequest(Context context) {
		this.context = context;
	}

	/**
	 * 单例模式获取对象
	 */
	public static VolleyRequest getInstance(Context context) {
		if (instance == null) {
			synchronized (VolleyRequest.class) {
				if (instance == null) {
					// The instance keeps the Context from the first call. Later calls ignore the
					// Context they pass.
					instance = new VolleyRequest(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 添加
	 */
	public void addRequest(Request<?> request) {

		if (request.getTag() == null) {
			// Untagged requests get an empty tag, so every queued request carries a tag.
			request.setTag("");
		}
		getVolleyRequestQueue().add(request);
	}

	public void addRequest(Request<?> request, String tag) {
		request.setTag(tag);
		addRequest(request);
	}

	/**
	 * 取消所有请求
	 */
	public void cancelAllRequests(String tag) {
		if (getVolleyRequestQueue() != null) {
			getVolleyRequestQueue().cancelAll(tag);
		}
	}

	public RequestQueue getVolleyRequestQueue() {
		// The queue is static, so all instances share it. It is built with the Context of
		// whichever instance asks first.
		if (requestQueue == null) {
			//使用okhttp及volley
			OkHttpClient client = new OkHttpClient();
			requestQueue = Volley.newRequestQueue(context, new OkHttp3Stack(client));
			requestQueue.getCache().clear();
		}

		return requestQueue;
	}
}
