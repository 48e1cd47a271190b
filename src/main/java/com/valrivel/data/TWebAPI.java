/*
 * Builds and queues the tourism-side HTTP calls for coach-ticket contacts, orders, cancellations,
 * ticket types, price calendars and sightseeing-bus lookups. Each POST method fills a parameter
 * object with the session key currently held in the shared AppGlobalPara, serializes it with Gson,
 * and posts it as a JSON body through GsonRequestPostBody to the base URL plus one of the path
 * constants. It then sets a Volley retry policy and hands the request to the inherited addRequest.
 * getScheduleList is the exception: it sends a GET with query parameters through GsonRequest. No
 * method returns data; results and failures reach the caller only through the listener pair it
 * passes. Because the key is read at call time, a session refreshed by automaticlogin applies to
 * every request built afterwards.
 */
package com.valrivel.data;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.valrivel.base.volley.GsonRequest;
import com.valrivel.base.volley.GsonRequestPostBody;
import com.valrivel.entity.BaseResult;
import com.valrivel.entity.tourism.AddcontactPara;
import com.valrivel.entity.tourism.AddcontactResult;
import com.valrivel.entity.tourism.AddorderPara;
import com.valrivel.entity.tourism.AddorderResult;
import com.valrivel.entity.tourism.AddtourbusorderPara;
import com.valrivel.entity.tourism.AddtourbusorderResult;
import com.valrivel.entity.tourism.GetScheduleListResult;
import com.valrivel.entity.tourism.GetcticketpricesPara;
import com.valrivel.entity.tourism.GetcticketpricesResult;
import com.valrivel.entity.tourism.GetscheduletikmodelsPara;
import com.valrivel.entity.tourism.GetscheduletikmodelsResult;
import com.valrivel.entity.tourism.GettikmodelPara;
import com.valrivel.entity.tourism.GettikmodelResult;
import com.valrivel.entity.tourism.GettikmodeldatesPara;
import com.valrivel.entity.tourism.GettikmodeldatesResult;
import com.valrivel.entity.tourism.GettikmodeldatesbsPara;
import com.valrivel.entity.tourism.GettourbusinfoPara;
import com.valrivel.entity.tourism.GettourbusinfoResult;
import com.valrivel.entity.tourism.GettourbuslistResult;
import com.valrivel.entity.tourism.GettourcticketinfoPara;
import com.valrivel.entity.tourism.GettourcticketinfoResult;
import com.valrivel.entity.tourism.GettourcticketlistPara;
import com.valrivel.entity.tourism.GettourcticketlistResult;
import com.valrivel.entity.tourism.OrdercancelPara;
import com.valrivel.entity.tourism.TourbusorderinfoResult;

/**
 * http WebService请求
 *
 */
public class TWebAPI extends WebAPI {

	/** 添加常用联系人(游客) */
	public static final String ADDCONTACT = "/Tourism/TourismCarTicketService.axd?op=addcontact";
	/** 提交订单（汽车票） */
	public static final String ADDORDER = "/Tourism/TourismCarTicketService.axd?op=addorder";
	/** 提交订单（游览车）*/
	public static final String ADDTOURBUSORDER = "/Tourism/BusService.axd?op=addtourbusorder";
	/** 获取景区汽车门票票型价格   */
	public static final String GETCTICKETPRICES  = "/Tourism/TourismCarTicketService.axd?op=getcticketprices";
	/** 获取车票价格日历   */
	public static final String GETSCHEDULELIST  = "/CarTicket/CarTicketService.asmx/GetScheduleListTVM";
	/** 获取游览车票型日期列表  */
	public static final String GETSCHEDULETIKMODELS = "/Tourism/BusService.axd?op=minyun_getscheduletikmodels";
	/** 获取景区汽车票型列表 */
	public static final String GETTIKMODEL	= "/Tourism/TourismCarTicketService.axd?op=gettikmodel";
	/** 获取汽车票型日期   */
	public static final String GETTIKMODELDATES = "/Tourism/TourismCarTicketService.axd?op=gettikmodeldates";
	/**  获取景区游览车票型价格日历   */
	public static final String GETTIKMODELDATES_BS  = "/Tourism/BusService.axd?op=gettikmodeldates";
	/** 根据景区id查询可用游览车  */
	public static final String GETTOURBUSINFO = "/Tourism/BusService.axd?op=minyun_gettourbusinfo";
	/** 根据网络状态查询可用景区游览车列表*/
	public static final String GETTOURBUSLIST = "/Tourism/BusService.axd?op=minyun_gettourbuslist";
	/** 根据订单id查询订单详情 */
	public static final String GETTOURBUSORDER = "/Tourism/BusService.axd?op=gettourbusorder";
	/** 根据景区汽车id查询景区汽车详情   */
	public static final String GETTOURCTICKETINFO = "/Tourism/TourismCarTicketService.axd?op=gettourcticketinfo";
	/** 根据网络状态查询可用景区汽车门票列表   */
	public static final String GETTOURCTICKETLIST = "/Tourism/TourismCarTicketService.axd?op=gettourcticketlist";
	/** 取消订单（汽车票） */
	public static final String ORDERCANCEL = "/Tourism/TourismCarTicketService.axd?op=ordercancel";
	/** 汽车票订单支付 */
	public static final String ORDERPAYTVM = "/Tourism/TourismCarTicketService.axd?op=orderpaytvm";
	/** 游览巴士支付*/
	public static final String ADDORDERTVMBUS = "/Tourism/BusService.axd?op=orderpaytvm";
	/** 取消订单（游览车)*/
	public static final String TOURBUSORDERCANCEL = "/Tourism/BusService.axd?op=tourbusordercancel";

	/**
	 * Passes context and config to WebAPI, which keeps the config as globalPara; every method here
	 * reads the base URL and session key from that one object.
	 */
	public TWebAPI(Context context, AppGlobalPara config) {
		super(context, config);
	}

	/********************************************** 添加常用联系人(游客) ***************************************
	 * op=addcontact，数据请求形式为application/json
	 */
	public void addcontact(AddcontactPara addcontactPara, Response.Listener<AddcontactResult> listener, Response.ErrorListener errorListener) {
		// Writes the current session key into the caller's own parameter object, so the object
		// passed in is modified in place and any key it already held is replaced.
		addcontactPara.setSessionKey(globalPara.getSessionKey());
		String json = new Gson().toJson(addcontactPara);

		GsonRequestPostBody request = new GsonRequestPostBody(globalPara.getBaseurl() + ADDCONTACT, AddcontactResult.class,json, listener, errorListener);
		// Volley's DefaultRetryPolicy adds timeout times multiplier to the timeout on each retry.
		// Here 20000 ms, 2 retries and 1.0 give at most three attempts, timed out at 20 s, 40 s
		// and 80 s, before errorListener fires.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 2, 1.0f));
		addRequest(request);
	}

	/** 提交订单（汽车票）
	 * op=addorder，数据请求形式为application/json
	 */
	public void addorder(AddorderPara addorderPara, Response.Listener<AddorderResult> listener, Response.ErrorListener errorListener) {
		// As in addcontact, the caller's parameter object is modified in place before it is
		// serialized.
		addorderPara.setSessionKey(globalPara.getSessionKey());
		String json = new Gson().toJson(addorderPara);

		GsonRequestPostBody request = new GsonRequestPostBody(globalPara.getBaseurl() + ADDORDER, AddorderResult.class,json, listener, errorListener);
		// Zero retries means one 20 s attempt. On a timeout the failure goes to errorListener, and
		// the order body is not posted a second time.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
		addRequest(request);
	}

	/** 提交订单（游览车）
	 * op=addtourbusorder，数据请求形式为application/json
	 */
	public void addtourbusorder(AddtourbusorderPara AddtourbusorderPara, Response.Listener<AddtourbusorderResult> listener, Response.ErrorListener errorListener) {
		// The parameter is named like its type, so this call goes to the instance passed in, which
		// is modified in place.
		AddtourbusorderPara.setSessionKey(globalPara.getSessionKey());
		String json = new Gson().toJson(AddtourbusorderPara);
		GsonRequestPostBody request = new GsonRequestPostBody(globalPara.getBaseurl() +ADDTOURBUSORDER, AddtourbusorderResult.class,json, listener, errorListener);
		// Same no-retry rule as addorder, but with a shorter single attempt of 5 s.
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
		addRequest(request);
	}

	/**
	 * Returns the customer id held in the shared config; no request is issued.
	 */
	public int getCustomerId() {
		return globalPara.getCustomerid();
	}

	/**
	 *  获取车票价格日历		返回车票价格列表
	 */
	public void getScheduleList(String rideDate,int InRouteId,int OutRouteId,
								Response.Listener<GetScheduleListResult> listener, Response.ErrorListener errorListener){
		// Unlike the other calls, the arguments go into the query string of a GET, and no session
		// key is read from globalPara. The two route ids are appended directly after the rideDate
		// value, with no separator or parameter name of their own.
		String url = globalPara.getBaseurl()+GETSCHEDULELIST+"?sessionKey=&orgId=0&rideDate="+rideDate+""+InRouteId+""+OutRouteId;
		// No retry policy is set here, unlike every POST method in this class.
		addRequest(
				new GsonRequest<GetScheduleListResult>(url, GetScheduleListResult.class, null, listener, errorListener));
	}

		/**
	 *  获取景区汽车门票票型价格
	 * op=getcticketprices，数据请求形式为application/json
	 * Body例子：	 
	 * {"sessionKey":"...","cticket_id":32,"date":"2016-07-08"}
	 */	
	public void getcticketprices(int cticket_id,String date,Response.Listener<GetcticketpricesResult> listener, Response.ErrorListener errorListener){
		// The body is built from scratch for each call, so unlike addcontact and addorder, no
		// caller-owned object is modified.
		GetcticketpricesPara getcticketpricesPara = new GetcticketpricesPara();
		getcticketpricesPara.setSessionKey(globalPara.getSessionKey());
		getcticketpricesPara.setCticket_id(cticket_id);
		getcticketpricesPara.setDate(date);
		String json = new Gson().toJson(getcticketpricesPara);
		GsonRequestPostBody request = new GsonRequestPostBody(globalPara.getBaseurl() + GETCTICKETPRICES, GetcticketpricesResult.class,json, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 2, 1.0f));
		addRequest(request);
	}

		/**
	 * 获取游览车票型日期列表
	 * op=minyun_getscheduletikmodels，数据请求形式为application/json
	 */
	public void getscheduletikmodels(int schedule_id,int tourism_bus_id,String start_date,Response.Listener<GetscheduletikmodelsResult> listener, Response.ErrorListener errorListener){
		// The full endpoint URL is logged at info level under the tag TAG before the body is
		// filled.
		GetscheduletikmodelsPara getscheduletikmodelsPara = new GetscheduletikmodelsPara();
		Log.i("TAG", globalPara.getBaseurl()+GETSCHEDULETIKMODELS);
		getscheduletikmodelsPara.setSessionKey(globalPara.getSessionKey());
		getscheduletikmodelsPara.setSchedule_id(schedule_id);
		getscheduletikmodelsPara.setTourism_bus_id(tourism_bus_id);
		getscheduletikmodelsPara.setStart_date(start_date);
		String json = new Gson().toJson(getscheduletikmodelsPara);
		GsonRequestPostBody request = new GsonRequestPostBody(globalPara.getBaseurl() + GETSCHEDULETIKMODELS, GetscheduletikmodelsResult.class,json, listener, errorListener);
		// A 5 s base timeout with 2 retries gives attempts timed out at 5 s, 10 s and 20 s, up to
		// about 35 s in all before errorListener fires.
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
		addRequest(request);
	}
	
	 /**
	  * 获取景区汽车票型列表
	  * op=gettikmodel，数据请求形式为application/json
	  * Body例子：
	  * {"sessionKey":"...","cticket_id":32}
	  */
	public void gettikmodel(int cticket_id, Response.Listener<GettikmodelResult> listener, Response.ErrorListener errorListener) {
		// Only the session key and cticket_id go into this fresh body; nothing else from the
		// caller is sent.
		GettikmodelPara gettikmodelPara = new GettikmodelPara();
		gettikmodelPara.setSessionKey(globalPara.getSessionKey());
		gettikmodelPara.setCticket_id(cticket_id);
		String json = new Gson().toJson(gettikmodelPara);
		GsonRequestPostBody request = new GsonRequestPostBody(globalPara.getBaseurl() + GETTIKMODEL, GettikmodelResult.class,json, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 2, 1.0f));
		addRequest(request);
	}
	
	/**
	 * 获取汽车票型日期
	 * op=gettikmodeldates，数据请求形式为application/json
	 * Body例子：
	 * {"sessionKey":"s","cticket_id":413,"yearmonth":"2016-07"}
	 */
	public void gettikmodeldates(int cticket_id,String yearmonth, Response.Listener<GettikmodeldatesResult> listener,
			Response.ErrorListener errorListener) {
		// yearmonth is passed through unchecked as a string; its format is whatever the caller
		// supplies.
		GettikmodeldatesPara gettikmodeldatesPara = new GettikmodeldatesPara();
		gettikmodeldatesPara.setSessionKey(globalPara.getSessionKey());
		gettikmodeldatesPara.setCticket_id(cticket_id);
		gettikmodeldatesPara.setYearmonth(yearmonth);
		String json = new Gson().toJson(gettikmodeldatesPara);
		GsonRequestPostBody request = new GsonRequestPostBody(globalPara.getBaseurl() + GETTIKMODELDATES, GettikmodeldatesResult.class,json, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 2, 1.0f));
		addRequest(request);
	}


		/**
	 * 获取景区游览车票型价格日历
	 * op=gettikmodeldates，数据请求形式为application/json
	 */
	public void gettikmodeldatesbs(int schedule_id,int tourism_bus_id,String month, Response.Listener<GettikmodeldatesResult> listener,Response.ErrorListener errorListener) {
		// The body goes to the bus-service path GETTIKMODELDATES_BS, not the coach-ticket one. The
		// response still parses into the same GettikmodeldatesResult type as gettikmodeldates, so
		// one result class serves both calendars.
		GettikmodeldatesbsPara gettikmodeldatesbsPara = new GettikmodeldatesbsPara();
		gettikmodeldatesbsPara.setSessionKey(globalPara.getSessionKey());
		gettikmodeldatesbsPara.setSchedule_id(schedule_id);
		gettikmodeldatesbsPara.setTourism_bus_id(tourism_bus_id);
		gettikmodeldatesbsPara.setMonth(month);
		String json = new Gson().toJson(gettikmodeldatesbsPara);
		// Uses the shorter 5 s, 10 s, 20 s timeout sequence shared by the bus-service calls.
		GsonRequestPostBody request = new GsonRequestPostBody(globalPara.getBaseurl() + GETTIKMODELDATES_BS, GettikmodeldatesResult.class,json, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
		addRequest(request);
	}

	/** 根据景区id查询可用游览车 
	 * op=minyun_gettourbusinfo，数据请求形式为application/json
	 * Body例子：
	 * {  "sessionKey":"...",  "tourism_id":1,      //景区id }
	 */
	public void gettourbusinfo(int tourism_id, Response.Listener<GettourbusinfoResult> listener,Response.ErrorListener errorListener) {
		GettourbusinfoPara gettourbusinfoPara = new GettourbusinfoPara();
		gettourbusinfoPara.setSessionKey(globalPara.getSessionKey());
		gettourbusinfoPara.setTourism_id(tourism_id);
		String json = new Gson().toJson(gettourbusinfoPara);
		GsonRequestPostBody request = new GsonRequestPostBody(globalPara.getBaseurl() + GETTOURBUSINFO, GettourbusinfoResult.class,json, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
		addRequest(request);
	}

	/** 根据网络状态查询可用景区游览车列表
	 *  op=minyun_gettourbuslist，数据请求形式为application/json
	 *  Body例子：
	 *  {  "sessionKey":"...",  "page_index":1,      //页索引，从1开始   "page_size":100,      //页大小，等于或大于1   "net_type":0         //网络状态  0:互联网  1:外网  2:内网 }
	 */
	public void gettourbuslist(Response.Listener<GettourbuslistResult> listener,Response.ErrorListener errorListener) {
		// The bus list reuses the coach-ticket list parameter type, which carries the page and
		// network fields this body needs.
		GettourcticketlistPara gettourcticketlistPara = new GettourcticketlistPara();
		gettourcticketlistPara.setSessionKey(globalPara.getSessionKey());
		// Only page 1 with a page size of 100 is requested, with net_type fixed at 0. This method
		// never asks for a later page, and callers cannot choose the network type.
		gettourcticketlistPara.setPage_index(1);
		gettourcticketlistPara.setPage_size(100);
		gettourcticketlistPara.setNet_type(0);
		String json = new Gson().toJson(gettourcticketlistPara);
		Log.i("TAG", "gettourbuslist url："+globalPara.getBaseurl() + GETTOURBUSLIST);
		GsonRequestPostBody request = new GsonRequestPostBody(globalPara.getBaseurl() + GETTOURBUSLIST, GettourbuslistResult.class,json, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 2, 1.0f));
		addRequest(request);
	}

	/** 根据订单id查询订单详情
	 *  op=gettourbusorder，数据请求形式为application/json
	 *  Body例子：
	 *  {   "sessionKey":"...",
	 "order_id":1          //订单id }
	 */
	public void gettourbusorder(long order_id, Response.Listener<TourbusorderinfoResult> listener,Response.ErrorListener errorListener) {
		// Reuses the cancel parameter type, since the order-detail body needs only the session key
		// and the long order_id.
		OrdercancelPara ordercancelPara = new OrdercancelPara();
		ordercancelPara.setSessionKey(globalPara.getSessionKey());
		ordercancelPara.setOrder_id(order_id);
		String json = new Gson().toJson(ordercancelPara);
		GsonRequestPostBody request = new GsonRequestPostBody(globalPara.getBaseurl() + GETTOURBUSORDER, TourbusorderinfoResult.class,json, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
		addRequest(request);
	}

	/** 根据景区汽车id查询景区汽车详情
	 * op=gettourcticketinfo，数据请求形式为application/json
	 * Body例子：
	 * {   "sessionKey":"...",
	 "cticket_id":32,      //景区门票id
	 "net_type":0          //网络状态  0:互联网  1:外网  2:内网 }
	 */
	public void gettourcticketinfo(int cticket_id, Response.Listener<GettourcticketinfoResult> listener,Response.ErrorListener errorListener) {
		GettourcticketinfoPara gettourcticketinfoPara = new GettourcticketinfoPara();
		gettourcticketinfoPara.setSessionKey(globalPara.getSessionKey());
		gettourcticketinfoPara.setCticket_id(cticket_id);
		// net_type is fixed at 0 here as in the list calls, so callers cannot request another
		// network type.
		gettourcticketinfoPara.setNet_type(0);
		String json = new Gson().toJson(gettourcticketinfoPara);
		GsonRequestPostBody request = new GsonRequestPostBody(globalPara.getBaseurl() + GETTOURCTICKETINFO, GettourcticketinfoResult.class,json, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 2, 1.0f));
		addRequest(request);
	}
	
	/** 根据网络状态查询可用景区汽车门票列表
	 * op=gettourcticketlist，数据请求形式为application/json
	 * Body例子：
	 * {   "sessionKey":"...",
	 "page_index":1,      //页索引，从1开始   
	 "page_size":100,      //页大小，等于或大于1   
	 "net_type":0         //网络状态  0:互联网  1:外网  2:内网 
	 }
	 */
	public void gettourcticketlist(Response.Listener<GettourcticketlistResult> listener,Response.ErrorListener errorListener) {
		// Same fixed first page of 100 and net_type 0 as gettourbuslist; the URL is logged before
		// the request is built.
		GettourcticketlistPara gettourcticketlistPara = new GettourcticketlistPara();
		gettourcticketlistPara.setSessionKey(globalPara.getSessionKey());
		gettourcticketlistPara.setPage_index(1);
		gettourcticketlistPara.setPage_size(100);
		gettourcticketlistPara.setNet_type(0);
		String json = new Gson().toJson(gettourcticketlistPara);
		Log.i("TAG", globalPara.getBaseurl() + GETTOURCTICKETLIST);
		GsonRequestPostBody request = new GsonRequestPostBody(globalPara.getBaseurl() + GETTOURCTICKETLIST, GettourcticketlistResult.class,json, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 2, 1.0f));
		addRequest(request);
	}

		/** 取消订单（汽车票）
	 * op=ordercancel，数据请求形式为application/json
	 * Body例子：
	 * {   "sessionKey":"...",
	 "order_id":32      //订单id
	 }
	 */
	public void ordercancel(long order_id, Response.Listener<BaseResult> listener,Response.ErrorListener errorListener) {
		// The response parses into BaseResult rather than an order-specific type, so the listener
		// receives only the fields of BaseResult.
		OrdercancelPara ordercancelPara = new OrdercancelPara();
		ordercancelPara.setSessionKey(globalPara.getSessionKey());
		ordercancelPara.setOrder_id(order_id);
		String json = new Gson().toJson(ordercancelPara);
		GsonRequestPostBody request = new GsonRequestPostBody(globalPara.getBaseurl() + ORDERCANCEL, BaseResult.class,json, listener, errorListener);
		// Unlike the two order submissions, cancellation is retried up to twice (20 s, 40 s, 80
		// s). If an earlier attempt reached the server, the server can therefore receive the same
		// cancel more than once.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 2, 1.0f));
		addRequest(request);
	}

		/** 取消订单（游览车)
	 * op=tourbusordercancel，数据请求形式为application/json
	 * Body例子：
	 * {   "sessionKey":"...",  "order_id":1 }
	 */
	public void tourbusordercancel(long order_id, Response.Listener<BaseResult> listener,Response.ErrorListener errorListener) {
		// Sends the same body as ordercancel, but to the bus-service path and with the 5 s, 10 s,
		// 20 s timeout sequence.
		OrdercancelPara ordercancelPara = new OrdercancelPara();
		ordercancelPara.setSessionKey(globalPara.getSessionKey());
		ordercancelPara.setOrder_id(order_id);
		String json = new Gson().toJson(ordercancelPara);
		GsonRequestPostBody request = new GsonRequestPostBody(globalPara.getBaseurl() + TOURBUSORDERCANCEL, BaseResult.class,json, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
		addRequest(request);
	}
}
