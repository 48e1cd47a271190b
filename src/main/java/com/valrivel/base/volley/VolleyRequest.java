package com.valrivel.base.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import okhttp3.OkHttpClient;

public class VolleyRequest {
	private static VolleyRequest mInstance;
	private Context mContext;
	public static RequestQueue mRequestQueue;

	public VolleyRequest(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 单例模式获取对象
	 */
	public static VolleyRequest getInstance(Context mContext) {
		if (mInstance == null) {
			synchronized (VolleyRequest.class) {
				if (mInstance == null) {
					mInstance = new VolleyRequest(mContext);
				}
			}
		}
		return mInstance;
	}

	/**
	 * 添加
	 */
	public void addRequest(Request<?> request) {

		if (request.getTag() == null) {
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
		if (mRequestQueue == null) {
			//使用okhttp及volley
			OkHttpClient client = new OkHttpClient();
			mRequestQueue = Volley.newRequestQueue(mContext, new OkHttp3Stack(client));
			mRequestQueue.getCache().clear();
		}

		return mRequestQueue;
	}
}
