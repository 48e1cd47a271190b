/*
 * Sends the car-hailing, taxi, intercity and flight-schedule requests. Each public method fills or
 * takes a para, and post stamps it with the current session key, serializes it to JSON, attaches a
 * retry policy and queues it through addRequest. Answers reach the listener already typed as the
 * given result class; failures go to errorListener. Each method chooses the retry count it passes
 * to post.
 */
package com.valrivel.data;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.valrivel.base.volley.GsonRequestPostBody;
import com.valrivel.entity.BasePara;
import com.valrivel.entity.airporttransfer.GetschedulelistPara;
import com.valrivel.entity.airporttransfer.GetschedulelistResult;
import com.valrivel.entity.carhailing.CancelTaskPara;
import com.valrivel.entity.BaseResult;
import com.valrivel.entity.carhailing.CancelTaskResult;
import com.valrivel.entity.carhailing.ComplaintPara;
import com.valrivel.entity.carhailing.EvaluatePara;
import com.valrivel.entity.carhailing.GetOnlineVehicleListPara;
import com.valrivel.entity.carhailing.GetOnlineVehicleListResult;
import com.valrivel.entity.carhailing.GetTaskDriverPara;
import com.valrivel.entity.carhailing.GetTaskDriverResult;
import com.valrivel.entity.carhailing.GetTaskStatePara;
import com.valrivel.entity.carhailing.GetTaskStateResult;
import com.valrivel.entity.carhailing.GetTexiTaskByIdPara;
import com.valrivel.entity.carhailing.GetTexiTaskByIdResult;
import com.valrivel.entity.carhailing.GetlastgpsPara;
import com.valrivel.entity.carhailing.GetlastgpsResult;
import com.valrivel.entity.carhailing.GettaskorderResult;
import com.valrivel.entity.interCityCar.AddCityOTaskPara;
import com.valrivel.entity.interCityCar.AddCityOTaskResult;
import com.valrivel.entity.interCityCar.GetPriceByCityTaskidPara;
import com.valrivel.entity.interCityCar.GetPriceByCityTaskidResult;
import com.valrivel.entity.interCityCar.GetRouteInfoByPointPara;
import com.valrivel.entity.interCityCar.GetRouteInfoByPointResult;
import com.valrivel.entity.interCityCar.IsAgreeAddPricePara;
import com.valrivel.entity.interCityCar.IsAgreeAddPriceResult;

/**
 * The task client of car hailing, taxi and intercity car (lease_type 0 taxi, 2 car hailing,
 * 8 intercity), and the flight search of the airport transfer. Task states: N waiting for a driver,
 * Y accepted, U on board, P to pay, S paid, X cancelled.
 */
public class CHWebAPI extends WebAPI {

    /**
     * post appends these paths to globalPara.getBaseurl() unchanged; the op query parameter
     * selects the server operation.
     */
    public final static String GETTEXITASKBYID = "LeaseCarService.axd?op=gettexitaskbyid";
    public final static String GETTASKSTATE = "LeaseCarService.axd?op=gettaskstate";
    public final static String GETTASKDRIVER = "LeaseCarService.axd?op=gettaskdriver";
    public final static String GETTASKORDER = "LeaseCarService.axd?op=gettaskorder";
    public final static String CANCELTASK = "LeaseCarService.axd?op=canceltask";
    public final static String GETLASTGPS = "LeaseCarService.axd?op=getlastgps";
    public final static String GETONLINEVEHICLELIST = "LeaseCarService.axd?op=getonlinevehiclelist";
    /**
     * The intercity task, route and price calls go to a different service than the car calls.
     */
    public final static String ADDCITYTASK = "LeaseBusService.axd?op=addcitytask";
    public final static String GETROUTEINFOBYPOINT = "LeaseBusService.axd?op=getrouteinfobypoint";
    public final static String GETPRICEBYCITYTASKID = "LeaseBusService.axd?op=getpricebycitytaskid";
    public final static String ISAGREEADDPRICE = "LeaseBusService.axd?op=isagreeaddprice";
    public final static String EVALUATE = "LeaseCarService.axd?op=evaluate";
    public final static String COMPLAINT = "LeaseCarService.axd?op=complaint";
    public final static String GETFLIGHTSCHEDULES = "AirportService.axd?op=getschedulelist";

    public CHWebAPI(Context context, AppGlobalPara appGlobalPara) {
        super(context, appGlobalPara);
    }

    /** Sends the para as JSON; reads retry as often as the other clients, changes are not resent. */
    private <T> void post(String path, BasePara para, Class<T> clazz, int retries,
                          Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // This overwrites any sessionKey the caller set, and it mutates the para in place.
        para.setSessionKey(globalPara.getSessionKey());
        // A plain Gson, not MGson, serializes the para, so field names become the JSON keys.
        GsonRequestPostBody<T> request = new GsonRequestPostBody<T>(globalPara.getBaseurl() + path,
                clazz, new Gson().toJson(para), listener, errorListener);
        // DEFAULT_BACKOFF_MULT is 1, so the timeout doubles on each retry. With retries 4 that is
        // five attempts of 5, 10, 20, 40 and 80 s; retries 0 means a single 5 s try.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, retries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addRequest(request);
    }

    public void gettexitaskbyid(GetTexiTaskByIdPara para, Response.Listener<GetTexiTaskByIdResult> listener,
                                Response.ErrorListener errorListener) {
        post(GETTEXITASKBYID, para, GetTexiTaskByIdResult.class, 4, listener, errorListener);
    }

    public void gettaskstate(GetTaskStatePara para, Response.Listener<GetTaskStateResult> listener,
                             Response.ErrorListener errorListener) {
        post(GETTASKSTATE, para, GetTaskStateResult.class, 4, listener, errorListener);
    }

    public void gettaskdriver(GetTaskDriverPara para, Response.Listener<GetTaskDriverResult> listener,
                              Response.ErrorListener errorListener) {
        post(GETTASKDRIVER, para, GetTaskDriverResult.class, 4, listener, errorListener);
    }

    /**
     * Takes the same para type as gettaskdriver; only the path and the result class differ.
     */
    public void gettaskorder(GetTaskDriverPara para, Response.Listener<GettaskorderResult> listener,
                             Response.ErrorListener errorListener) {
        post(GETTASKORDER, para, GettaskorderResult.class, 4, listener, errorListener);
    }

    public void canceltask(CancelTaskPara para, Response.Listener<CancelTaskResult> listener,
                           Response.ErrorListener errorListener) {
        // Zero retries, so a timeout goes to errorListener even if the server has already acted on
        // the cancel.
        post(CANCELTASK, para, CancelTaskResult.class, 0, listener, errorListener);
    }

    public void getlastgps(String carNo, Response.Listener<GetlastgpsResult> listener,
                           Response.ErrorListener errorListener) {
        // Builds its own para from carNo; post then adds the session key.
        GetlastgpsPara para = new GetlastgpsPara();
        para.setCar_no(carNo);
        post(GETLASTGPS, para, GetlastgpsResult.class, 4, listener, errorListener);
    }

    public void getonlinevehiclelist(int leaseType, Response.Listener<GetOnlineVehicleListResult> listener,
                                     Response.ErrorListener errorListener) {
        GetOnlineVehicleListPara para = new GetOnlineVehicleListPara();
        para.setLease_type(leaseType);
        post(GETONLINEVEHICLELIST, para, GetOnlineVehicleListResult.class, 4, listener, errorListener);
    }

    public void addcitytask(AddCityOTaskPara para, Response.Listener<AddCityOTaskResult> listener,
                            Response.ErrorListener errorListener) {
        // With zero retries, Volley never resends a task creation after a timeout.
        post(ADDCITYTASK, para, AddCityOTaskResult.class, 0, listener, errorListener);
    }

    public void getrouteinfobypoint(GetRouteInfoByPointPara para, Response.Listener<GetRouteInfoByPointResult> listener,
                                    Response.ErrorListener errorListener) {
        post(GETROUTEINFOBYPOINT, para, GetRouteInfoByPointResult.class, 4, listener, errorListener);
    }

    public void getpricebycitytaskid(int taskId, Response.Listener<GetPriceByCityTaskidResult> listener,
                                     Response.ErrorListener errorListener) {
        GetPriceByCityTaskidPara para = new GetPriceByCityTaskidPara();
        para.setTask_id(taskId);
        post(GETPRICEBYCITYTASKID, para, GetPriceByCityTaskidResult.class, 4, listener, errorListener);
    }

    public void isagreeaddprice(IsAgreeAddPricePara para, Response.Listener<IsAgreeAddPriceResult> listener,
                                Response.ErrorListener errorListener) {
        // An agreement to an added price is sent only once.
        post(ISAGREEADDPRICE, para, IsAgreeAddPriceResult.class, 0, listener, errorListener);
    }

    public void getschedulelist(GetschedulelistPara para, Response.Listener<GetschedulelistResult> listener,
                                Response.ErrorListener errorListener) {
        // The flight search retries four times, like the task queries.
        post(GETFLIGHTSCHEDULES, para, GetschedulelistResult.class, 4, listener, errorListener);
    }

    public void evaluate(EvaluatePara para, Response.Listener<BaseResult> listener,
                         Response.ErrorListener errorListener) {
        // evaluate and complaint answer with a bare BaseResult, so errcode and errmsg are all the
        // listener gets.
        post(EVALUATE, para, BaseResult.class, 0, listener, errorListener);
    }

    public void complaint(ComplaintPara para, Response.Listener<BaseResult> listener,
                          Response.ErrorListener errorListener) {
        post(COMPLAINT, para, BaseResult.class, 0, listener, errorListener);
    }
}
