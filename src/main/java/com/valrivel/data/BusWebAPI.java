/*
 * Builds and queues JSON POST requests for the bus ticket service: station and date lookups,
 * schedule lists and details, ordering, cancelling, refunds, ticket changes and ticket issue. Each
 * public method fills a parameter object and stamps it with the session key read from the
 * inherited globalPara at the moment of the call. It then serializes the object with Gson and
 * posts it to the base URL plus one of the relative paths below. Replies reach the caller only
 * through the Volley listener or error listener passed in. No method returns a value or keeps
 * state of its own.
 */
package com.valrivel.data;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.valrivel.base.volley.GsonRequestPostBody;
import com.valrivel.entity.BasePara;
import com.valrivel.entity.BaseResult;
import com.valrivel.entity.OutTicketPara;
import com.valrivel.entity.busticket.AddOrderPara;
import com.valrivel.entity.busticket.AddOrderResult;
import com.valrivel.entity.busticket.CancelOrderPara;
import com.valrivel.entity.busticket.ChangeTicketPara;
import com.valrivel.entity.busticket.ChangeTicketResult;
import com.valrivel.entity.busticket.GetChangeSchedulesPara;
import com.valrivel.entity.busticket.GetChangeSchedulesResult;
import com.valrivel.entity.busticket.GetEndStationsResult;
import com.valrivel.entity.busticket.GetPredatesResult;
import com.valrivel.entity.busticket.GetSchedulelistPara;
import com.valrivel.entity.busticket.GetSchedulelistResult;
import com.valrivel.entity.busticket.GetStartStationsResult;
import com.valrivel.entity.busticket.GetendstationsPara;
import com.valrivel.entity.busticket.GetscheduledetailPara;
import com.valrivel.entity.busticket.GetscheduledetailResult;
import com.valrivel.entity.busticket.RefundCheckPara;
import com.valrivel.entity.busticket.RefundCheckResult;
import com.valrivel.entity.busticket.RefundOrderPara;

/**
 * The constructor only hands the context and the shared AppGlobalPara to WebAPI, which supplies
 * the globalPara field and the addRequest method that every call here relies on.
 */
public class BusWebAPI extends WebAPI {
    public BusWebAPI(Context c, AppGlobalPara globalPara) {
        super(c, globalPara);
    }

    /**
     * Every path below targets the same CarTicketService.axd endpoint, and the op query value
     * selects the operation. The paths start without a slash and are joined to getBaseurl() by
     * plain string concatenation, so the base URL must carry its own trailing slash or the request
     * URL is malformed.
     */
    public static final String GETSTARTSTATIONS =
            "MinYun/CarTicketService.axd?op=getstartstations";
    public static final String GETENDAREAS =
            "MinYun/CarTicketService.axd?op=getendareas";
    public static final String GETSTATIONDATES =
            "MinYun/CarTicketService.axd?op=getstationdates";  //获取起始站到终点站的所有日期集合
    public static final String GETSCHEDULELIST =
            "MinYun/CarTicketService.axd?op=getschedulelist"; //获取班次

    public static final String ADDORDER =
            "MinYun/CarTicketService.axd?op=addorder";

    public static final String GETSCHEDULEDETAIL =
            "MinYun/CarTicketService.axd?op=getscheduledetail";

    public static final String ORDERCANCEL = "MinYun/CarTicketService.axd?op=ordercancel";

    public static final String GETSCHEDULELISTBYSTA = "MinYun/CarTicketService.axd?op=getschedulelistbysta";

    public static final String REFUNDCHECK = "MinYun/CarTicketService.axd?op=refundcheck";

    public static final String REFUNDORDER = "MinYun/CarTicketService.axd?op=refundorder";

    public static final String TICKETALTER = "MinYun/CarTicketService.axd?op=ticketalter";

    public static final String OUTTICKET = "MinYun/CarTicketService.axd?op=outticket";

    public void getStartStations(Response.Listener<GetStartStationsResult> listener,
                                 Response.ErrorListener errorListener) {
        BasePara para = new BasePara();
        // Only the session key is set, so the body is a BasePara with no other field filled;
        // getEndAreas sends the same body.
        para.setSessionKey(globalPara.getSessionKey());
        Gson gson = new Gson();
        String bodyStr = gson.toJson(para);
        GsonRequestPostBody<GetStartStationsResult> req = new
                GsonRequestPostBody<GetStartStationsResult>(globalPara.getBaseurl() +
                GETSTARTSTATIONS, GetStartStationsResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
        // Volley's DefaultRetryPolicy(15000, 1, 1) waits 15 s, and after a timeout resends once
        // with the timeout grown by the multiplier to 30 s, so about 45 s pass before
        // errorListener fires in the worst case. Every other method in this class uses the same
        // policy except addorder and ticketalter.
        addRequest(req);
    }

    public void getEndAreas(Response.Listener<GetEndStationsResult> listener,
                                 Response.ErrorListener errorListener) {
        BasePara para = new BasePara();
        para.setSessionKey(globalPara.getSessionKey());
        Gson gson = new Gson();
        String bodyStr = gson.toJson(para);
        // The reply is parsed as GetEndStationsResult even though the op requested is getendareas.
        GsonRequestPostBody<GetEndStationsResult> req = new
                GsonRequestPostBody<GetEndStationsResult>(globalPara.getBaseurl() +
                GETENDAREAS, GetEndStationsResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
        addRequest(req);
    }

    /**
     * 获取起始站到终点站的所有日期集合
     * @param start_station_id
     * @param listener
     * @param errorListener
     */
    public void getStationDates(String start_station_id, Response.Listener<GetPredatesResult> listener,
                                 Response.ErrorListener errorListener) {
        // Only the session key and start_station_id are filled in this GetendstationsPara before
        // it is serialized.
        GetendstationsPara para = new GetendstationsPara();
        para.setSessionKey(globalPara.getSessionKey());
        para.setStart_station_id(start_station_id);
        Gson gson = new Gson();
        String bodyStr = gson.toJson(para);
        GsonRequestPostBody<GetPredatesResult> req = new
                GsonRequestPostBody<GetPredatesResult>(globalPara.getBaseurl() +
                GETSTATIONDATES, GetPredatesResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
        addRequest(req);
    }
    public void getSchedulelist(GetSchedulelistPara para, Response.Listener<GetSchedulelistResult> listener,
                                Response.ErrorListener errorListener) {
        // The caller builds the query, and this method writes the current session key into that
        // same object, so a para reused across calls always carries the latest key.
        para.setSessionKey(globalPara.getSessionKey());
        Gson gson = new Gson();
        String bodyStr = gson.toJson(para);
        GsonRequestPostBody<GetSchedulelistResult> req = new
                GsonRequestPostBody<GetSchedulelistResult>(globalPara.getBaseurl() +
                GETSCHEDULELIST, GetSchedulelistResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
        addRequest(req);
    }

    /**
     * 获取班次详情
     * @param para
     * @param listener
     * @param errorListener
     */
    public void getScheduledetail(GetscheduledetailPara para, Response.Listener<GetscheduledetailResult> listener,
                                Response.ErrorListener errorListener) {
        // The session key is written into the caller's GetscheduledetailPara, and the whole object
        // is sent as built.
        para.setSessionKey(globalPara.getSessionKey());
        Gson gson = new Gson();
        String bodyStr = gson.toJson(para);
        GsonRequestPostBody<GetscheduledetailResult> req = new
                GsonRequestPostBody<GetscheduledetailResult>(globalPara.getBaseurl() +
                GETSCHEDULEDETAIL, GetscheduledetailResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
        addRequest(req);
    }

    /**
     * Wraps the caller's order info in a fresh AddOrderPara. The order body is sent once: a resend
     * after a timeout could file the order twice.
     */
    public void addorder(AddOrderPara.OrderInfoBean para, Response.Listener<AddOrderResult> listener,
                         Response.ErrorListener errorListener) {
        AddOrderPara addOrderPara = new AddOrderPara();
        addOrderPara.setSessionKey(globalPara.getSessionKey());
        addOrderPara.setOrder_info(para);
        Gson gson = new Gson();
        String bodyStr = gson.toJson(addOrderPara);
        GsonRequestPostBody<AddOrderResult> req = new
                GsonRequestPostBody<AddOrderResult>(globalPara.getBaseurl() +
                ADDORDER, AddOrderResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1));
        // With DefaultRetryPolicy(15000, 0, 1) there are zero retries, so a reply slower than 15 s
        // goes straight to errorListener even if the server did file the order.
        addRequest(req);
    }
    /**
     * 取消订单
     *
     * @param para 订单取消
     * @param listener
     * @param errorListener
     */
    public void ordercancel(CancelOrderPara para, Response.Listener<BaseResult> listener,
                            Response.ErrorListener errorListener) {
        // As with the other caller-built paras, the caller's CancelOrderPara is changed in place
        // by the session key write.
        para.setSessionKey(globalPara.getSessionKey());

        Gson gson = new Gson();
        String bodyStr = gson.toJson(para);
        // The reply is parsed only as BaseResult, so the listener gets no order-specific fields
        // back.
        GsonRequestPostBody<BaseResult> req = new
                GsonRequestPostBody<BaseResult>(globalPara.getBaseurl() +
                ORDERCANCEL, BaseResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
        addRequest(req);
    }

    public void getschedulelistbysta(String rideDate, int rideStation, int reachStation,Response.Listener<GetChangeSchedulesResult> listener,
                                Response.ErrorListener errorListener) {
        GetChangeSchedulesPara para = new GetChangeSchedulesPara();
        para.setSessionKey(globalPara.getSessionKey());
        // orgId is always sent as 0; this method gives the caller no way to set it, and only the
        // date and the two int station ids vary.
        para.setOrgId(0);
        para.setRide_date(rideDate);
        para.setRide_station_id(rideStation);
        para.setReach_station_id(reachStation);

        Gson gson = new Gson();
        String bodyStr = gson.toJson(para);
        GsonRequestPostBody<GetChangeSchedulesResult> req = new
                GsonRequestPostBody<GetChangeSchedulesResult>(globalPara.getBaseurl() +
                GETSCHEDULELISTBYSTA, GetChangeSchedulesResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
        addRequest(req);
    }

    public void refundCheck(RefundCheckPara para, Response.Listener<RefundCheckResult> listener,
                                 Response.ErrorListener errorListener) {
        para.setSessionKey(globalPara.getSessionKey());
        // customer_id on the caller's RefundCheckPara is overwritten with 0 before serializing, so
        // any id the caller set is never sent.
        para.setCustomer_id(0);
        Gson gson = new Gson();
        String bodyStr = gson.toJson(para);
        GsonRequestPostBody<RefundCheckResult> req = new
                GsonRequestPostBody<RefundCheckResult>(globalPara.getBaseurl() +
                REFUNDCHECK, RefundCheckResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
        addRequest(req);
    }

    /**
     * The id is sent back under refundid, the name refundcheck gave it. The reply is only checked
     * as a BaseResult.
     */
    public void refundOrder(long retund_id, Response.Listener<BaseResult> listener,
                            Response.ErrorListener errorListener) {
        RefundOrderPara para = new RefundOrderPara();
        para.setSessionKey(globalPara.getSessionKey());
        // The long is copied into the para without any check, so a 0 or negative id is sent as it
        // stands.
        para.setRefundid(retund_id);

        Gson gson = new Gson();
        String bodyStr = gson.toJson(para);
        GsonRequestPostBody<BaseResult> req = new
                GsonRequestPostBody<BaseResult>(globalPara.getBaseurl() +
                REFUNDORDER, BaseResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
        addRequest(req);
    }

    public void ticketalter(ChangeTicketPara para, Response.Listener<ChangeTicketResult> listener,
                            Response.ErrorListener errorListener) {
        para.setSessionKey(globalPara.getSessionKey());

        Gson gson = new Gson();
        String bodyStr = gson.toJson(para);
        // No retry policy is set on this request, so it keeps whatever policy GsonRequestPostBody
        // gives it, unlike the 15 s, one-retry policy of the other calls.
        GsonRequestPostBody<ChangeTicketResult> req = new
                GsonRequestPostBody<ChangeTicketResult>(globalPara.getBaseurl() +
                TICKETALTER, ChangeTicketResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        addRequest(req);
    }

    public void outticket(String order_id, Response.Listener<AddOrderResult> listener,
                            Response.ErrorListener errorListener) {
        OutTicketPara para = new OutTicketPara();
        para.setSessionKey(globalPara.getSessionKey());
        para.setOrder_id(order_id);

        Gson gson = new Gson();
        String bodyStr = gson.toJson(para);
        // The reply is parsed as AddOrderResult, the same type addorder returns, so one listener
        // type serves both the order and the ticket-issue step.
        GsonRequestPostBody<AddOrderResult> req = new
                GsonRequestPostBody<AddOrderResult>(globalPara.getBaseurl() +
                OUTTICKET, AddOrderResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
        addRequest(req);
    }

}
