/*
 * Queues the intercity-car calls: one order lookup, the list of served cities and a schedule
 * search. Each method puts the current session key from globalPara on a parameter object and turns
 * it into JSON with Gson. It posts that JSON through a GsonRequestPostBody to the base URL plus a
 * path constant and reports only through the caller's listeners.
 */
package com.valrivel.data;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.valrivel.base.volley.GsonRequestPostBody;
import com.valrivel.entity.BasePara;
import com.valrivel.entity.GetOrderPara;
import com.valrivel.entity.interCityCar.GetICCOrderResult;
import com.valrivel.entity.interCityCar.GetScheduleResult;
import com.valrivel.entity.interCityCar.GetcitylistResult;
import com.valrivel.entity.interCityCar.GetschedulePara;

public class ICCWebAPI extends CHWebAPI {

	/**
	 * Passed with the city-list and schedule requests so they are queued under this tag;
	 * getOrderICCar does not pass it.
	 */
	public static final String TAG = "CARSPECIAL";
	public final static String GETCITYLIST = "LeaseBusService.axd?op=getcitylist"; // 获取城际运营城市
	/**
	 * Holds the same path string as HQBusWebAPI.GETORDER.
	 */
	public final static String GETORDER = "OrderService.axd?op=getorder";
	public final static String GETSCHEDULE = "LeaseBusService.axd?op=getschedule";

	public ICCWebAPI(Context context, AppGlobalPara appGlobalPara) {
		super(context, appGlobalPara);
	}

	/**
     * 城际订单查询
     * @param order_id
     * @param listener  有结果返回，就通过这侦听器返回给调用者
     * @param errorListener 错误时通过这侦听器返回给调用者
     */
    public void getOrderICCar(String order_id,
                               Listener<GetICCOrderResult> listener,
                               ErrorListener errorListener) {
        GetOrderPara order_info = new GetOrderPara();
        order_info.setSessionKey(globalPara.getSessionKey());
        order_info.setOrder_id(order_id);
        // Besides the session key, the query also carries the customer id currently held in
        // globalPara.
        order_info.setCustomer_id(globalPara.getCustomerid());

        String jsoncacheKeyn = new Gson().toJson(order_info);

        GsonRequestPostBody<GetICCOrderResult> myReq = new GsonRequestPostBody<GetICCOrderResult>(
                globalPara.getBaseurl() + GETORDER,
                GetICCOrderResult.class, jsoncacheKeyn,
                listener,
                errorListener);

        // Five attempts in all. With a multiplier of 1, each timeout doubles the wait: 5000,
        // 10000, 20000, 40000 and 80000 ms.
        myReq.setRetryPolicy(new DefaultRetryPolicy(5000,
                4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addRequest(myReq);

    }
	
	/**
	 * 城际包车获取开通城际包车的城市
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void getcitylist(Listener<GetcitylistResult> listener,
			ErrorListener errorListener) {

		BasePara para = new BasePara();
		para.setSessionKey(globalPara.getSessionKey());

		String jsoncacheKeyn = new Gson().toJson(para);

		GsonRequestPostBody<GetcitylistResult> myReq = new GsonRequestPostBody<GetcitylistResult>(
				globalPara.getBaseurl() + GETCITYLIST,
				GetcitylistResult.class, jsoncacheKeyn, listener, errorListener);
		myReq.setRetryPolicy(new DefaultRetryPolicy(5 * 1000,
				4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addRequest(myReq, TAG);

	}

	/**
	 * 获取班次
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void getschedule(GetschedulePara para,
			Listener<GetScheduleResult> listener, ErrorListener errorListener) {

		// The caller's para is changed in place, so its session key afterwards matches the one
		// sent.
		para.setSessionKey(globalPara.getSessionKey());
		String jsoncacheKeyn = new Gson().toJson(para);

		GsonRequestPostBody<GetScheduleResult> myReq = new GsonRequestPostBody<GetScheduleResult>(
				globalPara.getBaseurl() + GETSCHEDULE,
				GetScheduleResult.class, jsoncacheKeyn, listener, errorListener);
		myReq.setRetryPolicy(new DefaultRetryPolicy(5 * 1000,
				4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addRequest(myReq, TAG);

	}

}
