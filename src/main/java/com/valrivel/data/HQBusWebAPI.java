/*
 * Builds and queues the network calls for bus tickets: station and city lookups, schedule searches
 * and details, and placing, issuing, cancelling and changing orders, plus departure alerts and
 * order status updates. Most methods follow one path. Each puts the current session key from the
 * shared globalPara on a parameter object and turns it into JSON with Gson. It then wraps that
 * JSON in a GsonRequestPostBody aimed at the base URL plus a path constant, sets a retry policy
 * and hands the request to the inherited addRequest. Replies and failures come back only through
 * the caller's listener pair. No method returns a value or keeps state between calls.
 */
package com.valrivel.data;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.valrivel.base.utils.DES;
import com.valrivel.base.volley.GsonRequestPostBody;
import com.valrivel.entity.AddOrderPara;
import com.valrivel.entity.BasePara;
import com.valrivel.entity.BaseResult;
import com.valrivel.entity.CancelOrderPara;
import com.valrivel.entity.GetEndAreaResult;
import com.valrivel.entity.OrderInfo;
import com.valrivel.entity.OutTicketPara;
import com.valrivel.entity.hqbusticket.AddOrderResult;
import com.valrivel.entity.hqbusticket.ChangeTicketPara;
import com.valrivel.entity.hqbusticket.GetChangeSchedulesPara;
import com.valrivel.entity.hqbusticket.GetCityScheduleListPara;
import com.valrivel.entity.hqbusticket.GetEndStationsResult;
import com.valrivel.entity.hqbusticket.GetOuterEndCitiesPara;
import com.valrivel.entity.hqbusticket.GetOuterEndCitiesResult;
import com.valrivel.entity.hqbusticket.GetPredatesResult;
import com.valrivel.entity.hqbusticket.GetSchedulelistPara;
import com.valrivel.entity.hqbusticket.GetSchedulelistResult;
import com.valrivel.entity.hqbusticket.GetStartCitiesResult;
import com.valrivel.entity.hqbusticket.GetStartStationsResult;
import com.valrivel.entity.hqbusticket.GetendstationsPara;
import com.valrivel.entity.hqbusticket.GetscheduledetailPara;
import com.valrivel.entity.hqbusticket.GetscheduledetailResult;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HQBusWebAPI extends WebAPI {

    /**
     * Relative paths that each method joins straight onto globalPara.getBaseurl(). None starts
     * with a slash, so the base URL must end with one for the two parts to form a valid path.
     */
    public final static String GETSTARTCITIES = "HaiQi/CarTicketService.axd?op=getstartcities";
    public final static String GETOUTERENDCITIES = "HaiQi/CarTicketService.axd?op=getouterendcities";
    public final static String GETCITYDATES = "HaiQi/CarTicketService.axd?op=getcitydates";
    public final static String GETCITYSCHEDULELIST = "HaiQi/CarTicketService.axd?op=getcityschedulelist";

    /**
     * This group mixes path prefixes. The end-area lookup goes under MinYun while its neighbours
     * go under HaiQi, so moving one endpoint means changing only its own constant.
     */
    public final static String GETENDAREAS = "MinYun/CarTicketService.axd?op=getendareas";
    public final static String GETENDSTATIONS = "HaiQi/CarTicketService.axd?op=getinnerendstations";
    public final static String GETSCHEDULELIST = "HaiQi/CarTicketService.axd?op=getschedulelist";
    public final static String GETSCHEDULEDETAIL = "HaiQi/CarTicketService.axd?op=getscheduledetail";

    public final static String GETSTARTSTATIONS = "HaiQi/CarTicketService.axd?op=getstartstations";
    public final static String GETSTATIONDATES = "HaiQi/CarTicketService.axd?op=getstationdates";
    public final static String ADDORDER = "HaiQi/CarTicketService.axd?op=addorder";
    public final static String ORDERCANCEL = "HaiQi/CarTicketService.axd?op=ordercancel";
    public final static String OUTTICKET = "HaiQi/CarTicketService.axd?op=outticket";
    public final static String GETCHANGESCHEDULES = "HaiQi/CarTicketService.axd?op=getchangeschedules";
    public final static String CHANGETICKET = "HaiQi/CarTicketService.axd?op=changeticket";

    /**
     * Service paths for the form-posting methods ticketalert and updateOrder, kept beside the
     * JSON-body paths.
     */
    public final static String GETSCHEDULELISTALERT = "CarTicket/CarTicketService.asmx/GetScheduleList";
    public final static String TICKETALERT = "Service/OrderService.asmx/TicketAlert";
    public final static String REFUNDCHECK = "Service/OrderService.asmx/RefundCheck";
    public final static String GETUSERORDERS = "OrderService.axd?op=getuserorders";
    public final static String GETORDER = "OrderService.axd?op=getorder";
    public final static String UPDATEORDER = "Service/OrderService.asmx/UpdateOrder";
    public final static String DELUSERORDER = "Service/OrderService.asmx/DelUserOrder";

    /**
     * Holds no state of its own; context and globalPara go to the parent, and every method reads
     * the base URL and session key from that shared globalPara.
     */
    public HQBusWebAPI(Context context, AppGlobalPara appGlobalPara) {
        super(context, appGlobalPara);
    }

    /**
     * Wraps order_info in a new AddOrderPara with the session key. Unlike the lookups, it is sent
     * with no retries, so a slow order is never resent automatically.
     */
    public void addorder(OrderInfo order_info, Listener<AddOrderResult> listener,
                         ErrorListener errorListener) {

        AddOrderPara para = new AddOrderPara();
        para.setSessionKey(globalPara.getSessionKey());
        para.setOrder_info(order_info);
        // The Gson output is the whole request body. Every non-transient field of para that is set
        // ends up in it.
        String jsoncacheKeyn = new Gson().toJson(para);

        GsonRequestPostBody<AddOrderResult> myReq = new GsonRequestPostBody<AddOrderResult>(
                globalPara.getBaseurl() + ADDORDER,
                AddOrderResult.class,
                jsoncacheKeyn,
                listener,
                errorListener);
        // A single 15 s attempt with zero retries: if the server takes longer, errorListener fires
        // once and the order is not posted a second time by Volley.
        myReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addRequest(myReq);

    }

    /**
     * 改签
     *
     * @param para
     * @param listener
     * @param errorListener
     */
    public void changeticket(ChangeTicketPara para, Listener<BaseResult> listener,
                             ErrorListener errorListener) {

        // Writes the session key into the caller's own para object, so the caller sees that change
        // afterwards. A null para throws here, before anything is queued.
        para.setSessionKey(globalPara.getSessionKey());
        String jsoncacheKeyn = new Gson().toJson(para);
        // No retry policy is set here, so this call keeps whatever policy the request object was
        // built with rather than the 15 s policy used elsewhere in the class.
        Request myReq = new GsonRequestPostBody<BaseResult>(
                globalPara.getBaseurl() + CHANGETICKET,
                BaseResult.class, jsoncacheKeyn,
                listener,
                errorListener);
        addRequest(myReq);

    }

    /**
     * 获取终点区域
     *
     * @param listener
     * @param errorListener
     */
    public void getEndAreas(Listener<GetEndAreaResult> listener,
                            ErrorListener errorListener) {

        // The request carries nothing but the session key, so the reply depends only on the
        // session.
        BasePara para = new BasePara();
        para.setSessionKey(globalPara.getSessionKey());
        String jsoncacheKeyn = new Gson().toJson(para);

        GsonRequestPostBody<GetEndAreaResult> myReq = new GsonRequestPostBody<GetEndAreaResult>(
                globalPara.getBaseurl() + GETENDAREAS,
                GetEndAreaResult.class,
                jsoncacheKeyn,
                listener,
                errorListener);
        // Volley's DefaultRetryPolicy grows the timeout after each timed-out attempt by the
        // current timeout times the backoff multiplier. With the default multiplier of 1 and the
        // default of one retry, the first try waits 15000 ms and the retry 15000 + 15000 × 1 =
        // 30000 ms.
        myReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addRequest(myReq);

    }

    /**
     * 获取海汽终点站
     *
     * @param start_station_id 起点站ID
     * @param listener
     * @param errorListener
     */
    public void getEndStations(String start_station_id,
                               Listener<GetEndStationsResult> listener,
                               ErrorListener errorListener) {

        // The same GetendstationsPara type is reused by getStationDates, so both endpoints receive
        // an identical body shape: session key plus start_station_id.
        GetendstationsPara para = new GetendstationsPara();
        para.setSessionKey(globalPara.getSessionKey());
        para.setStart_station_id(start_station_id);
        String jsoncacheKeyn = new Gson().toJson(para);

        GsonRequestPostBody<GetEndStationsResult> myReq = new GsonRequestPostBody<GetEndStationsResult>(
                globalPara.getBaseurl() + GETENDSTATIONS,
                GetEndStationsResult.class,
                jsoncacheKeyn,
                listener,
                errorListener);
        myReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addRequest(myReq);

    }

    /**
     * 获取班次详细
     *
     * @param listener
     * @param errorListener
     */
    public void getScheduledetail(GetscheduledetailPara para, Listener<GetscheduledetailResult> listener,
                                  ErrorListener errorListener) {
        // The caller builds the search fields; only the session key is filled in here, overwriting
        // any value the caller set.
        para.setSessionKey(globalPara.getSessionKey());
        String jsoncacheKeyn = new Gson().toJson(para);

        GsonRequestPostBody<GetscheduledetailResult> myReq = new GsonRequestPostBody<GetscheduledetailResult>(
                globalPara.getBaseurl() + GETSCHEDULEDETAIL,
                GetscheduledetailResult.class,
                jsoncacheKeyn,
                listener,
                errorListener);
        myReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addRequest(myReq);

    }

    /**
     * 获取班次信息
     *
     * @param listener
     * @param errorListener
     */
    public void getSchedulelist(GetSchedulelistPara para, Listener<GetSchedulelistResult> listener,
                                ErrorListener errorListener) {
        // Same flow as getScheduledetail: the caller's para is stamped with the current session
        // key and serialized as is.
        para.setSessionKey(globalPara.getSessionKey());
        String jsoncacheKeyn = new Gson().toJson(para);

        GsonRequestPostBody<GetSchedulelistResult> myReq = new GsonRequestPostBody<GetSchedulelistResult>(
                globalPara.getBaseurl() + GETSCHEDULELIST,
                GetSchedulelistResult.class,
                jsoncacheKeyn,
                listener,
                errorListener);
        myReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addRequest(myReq);

    }

    /**
     * 外地获取起点城市
     *
     * @param listener
     * @param errorListener
     */
    public void getstartcities(Listener<GetStartCitiesResult> listener,
                               ErrorListener errorListener) {

        // Sends only the session key; the result type is the only difference from getStartStations
        // apart from the path.
        BasePara para = new BasePara();
        para.setSessionKey(globalPara.getSessionKey());
        String jsoncacheKeyn = new Gson().toJson(para);

        GsonRequestPostBody<GetStartCitiesResult> myReq = new GsonRequestPostBody<GetStartCitiesResult>(
                globalPara.getBaseurl() + GETSTARTCITIES,
                GetStartCitiesResult.class,
                jsoncacheKeyn,
                listener,
                errorListener);
        myReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addRequest(myReq);

    }

    /**
     * 获取起点站
     *
     * @param listener
     * @param errorListener
     */
    public void getStartStations(Listener<GetStartStationsResult> listener,
                                 ErrorListener errorListener) {

        // Like getstartcities, the body holds only the session key, so repeated calls in one
        // session post identical JSON.
        BasePara para = new BasePara();
        para.setSessionKey(globalPara.getSessionKey());
        String jsoncacheKeyn = new Gson().toJson(para);

        GsonRequestPostBody<GetStartStationsResult> myReq = new GsonRequestPostBody<GetStartStationsResult>(
                globalPara.getBaseurl() + GETSTARTSTATIONS,
                GetStartStationsResult.class,
                jsoncacheKeyn,
                listener,
                errorListener);
        myReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addRequest(myReq);

    }

    /**
     * 获取可以正常售票的天数
     *
     * @param start_station_id
     * @param listener
     * @param errorListener
     */
    public void getStationDates(String start_station_id,
                                Listener<GetPredatesResult> listener,
                                ErrorListener errorListener) {

        // Reuses GetendstationsPara, the same payload type as getEndStations, because this
        // endpoint also needs just the session key and a start station id.
        GetendstationsPara para = new GetendstationsPara();
        para.setSessionKey(globalPara.getSessionKey());
        para.setStart_station_id(start_station_id);
        String jsoncacheKeyn = new Gson().toJson(para);

        GsonRequestPostBody<GetPredatesResult> myReq = new GsonRequestPostBody<GetPredatesResult>(
                globalPara.getBaseurl() + GETSTATIONDATES,
                GetPredatesResult.class,
                jsoncacheKeyn,
                listener,
                errorListener);
        myReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addRequest(myReq);

    }

    /**
     * 获取改签班次
     *
     * @param order_id 订单id
     * @param ride_date
     * @param listener
     * @param errorListener
     */
    public void getchangeschedules(long order_id,
                                   String ride_date,
                                   Listener<GetSchedulelistResult> listener,
                                   ErrorListener errorListener) {

        // order_id is a long here, while outticket takes its order id as a String. Callers must
        // pass whichever form each method asks for.
        GetChangeSchedulesPara para = new GetChangeSchedulesPara();
        para.setSessionKey(globalPara.getSessionKey());
        para.setOrder_id(order_id);
        para.setRide_date(ride_date);
        String jsoncacheKeyn = new Gson().toJson(para);

        GsonRequestPostBody<GetSchedulelistResult> myReq = new GsonRequestPostBody<GetSchedulelistResult>(
                globalPara.getBaseurl() + GETCHANGESCHEDULES,
                GetSchedulelistResult.class,
                jsoncacheKeyn,
                listener,
                errorListener);
        myReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addRequest(myReq);

    }

    /**
     * 获取城际获取的乘车日期
     *
     * @param start_city_name 起点城市名称
     * @param listener
     * @param errorListener
     */
    public void getcitydates(String start_city_name,
                             Listener<GetPredatesResult> listener,
                             ErrorListener errorListener) {

        // Reuses GetOuterEndCitiesPara, which getouterendcities also sends, so the body is session
        // key plus start_city_name for both.
        GetOuterEndCitiesPara para = new GetOuterEndCitiesPara();
        para.setSessionKey(globalPara.getSessionKey());
        para.setStart_city_name(start_city_name);
        String jsoncacheKeyn = new Gson().toJson(para);

        GsonRequestPostBody<GetPredatesResult> myReq = new GsonRequestPostBody<GetPredatesResult>(
                globalPara.getBaseurl() + GETCITYDATES,
                GetPredatesResult.class,
                jsoncacheKeyn,
                listener,
                errorListener);
        myReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addRequest(myReq);

    }

    /**
     * 城际预订查找班次
     *
     * @param para
     * @param listener
     * @param errorListener
     */
    public void getcityschedulelist(GetCityScheduleListPara para,
                                    Listener<GetSchedulelistResult> listener,
                                    ErrorListener errorListener) {

        // The reply is parsed into GetSchedulelistResult, the same type used by getSchedulelist
        // and getchangeschedules, so one handler type can serve all three searches.
        para.setSessionKey(globalPara.getSessionKey());
        String jsoncacheKeyn = new Gson().toJson(para);

        GsonRequestPostBody<GetSchedulelistResult> myReq = new GsonRequestPostBody<GetSchedulelistResult>(
                globalPara.getBaseurl() + GETCITYSCHEDULELIST,
                GetSchedulelistResult.class,
                jsoncacheKeyn,
                listener,
                errorListener);
        myReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addRequest(myReq);

    }

    /**
     * 获取外地终点城市
     *
     * @param start_city_name 起点城市名称
     * @param listener
     * @param errorListener
     */
    public void getouterendcities(String start_city_name,
                                  Listener<GetOuterEndCitiesResult> listener,
                                  ErrorListener errorListener) {

        // start_city_name goes into the JSON exactly as given. A null name is left to Gson, which
        // skips null fields by default.
        GetOuterEndCitiesPara para = new GetOuterEndCitiesPara();
        para.setSessionKey(globalPara.getSessionKey());
        para.setStart_city_name(start_city_name);
        String jsoncacheKeyn = new Gson().toJson(para);

        GsonRequestPostBody<GetOuterEndCitiesResult> myReq = new GsonRequestPostBody<GetOuterEndCitiesResult>(
                globalPara.getBaseurl() + GETOUTERENDCITIES,
                GetOuterEndCitiesResult.class,
                jsoncacheKeyn,
                listener,
                errorListener);
        myReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addRequest(myReq);

    }

    /**
     * 退票
     *
     * @param listener
     * @param errorListener
     */
    public void ordercancel(CancelOrderPara para, Listener<BaseResult> listener,
                            ErrorListener errorListener) {

        // The caller's CancelOrderPara is modified in place with the session key before
        // serialization.
        para.setSessionKey(globalPara.getSessionKey());
        String jsoncacheKeyn = new Gson().toJson(para);
        GsonRequestPostBody<BaseResult> myReq = new GsonRequestPostBody<BaseResult>(
                globalPara.getBaseurl() + ORDERCANCEL,
                BaseResult.class, jsoncacheKeyn,
                listener,
                errorListener);
        myReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addRequest(myReq);
    }

    /**
     * Issues tickets for an existing order by id. The reply is read as AddOrderResult, the same
     * type addorder returns. Unlike addorder, it allows the default retry after a 15 s timeout.
     */
    public void outticket(String order_id, Listener<AddOrderResult> listener,
                          ErrorListener errorListener) {

        OutTicketPara para = new OutTicketPara();
        para.setSessionKey(globalPara.getSessionKey());
        para.setOrder_id(order_id);
        String jsoncacheKeyn = new Gson().toJson(para);

        GsonRequestPostBody<AddOrderResult> myReq = new GsonRequestPostBody<AddOrderResult>(
                globalPara.getBaseurl() + OUTTICKET,
                AddOrderResult.class,
                jsoncacheKeyn,
                listener,
                errorListener);
        myReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addRequest(myReq);
    }

    /**
     * 发车提醒
     *
     * @param orderID
     * @param ticketNo
     * @param ticketIds
     * @param listener
     * @param errorListener
     */
    public void ticketalert(String orderID, String ticketNo, String ticketIds, Listener<String> listener,
                            ErrorListener errorListener) {

        // Form fields are collected up front. The map must be final so the anonymous request below
        // can return it from getParams.
        final Map<String, String> mapParams = new HashMap<>();
        mapParams.put("sessionKey", this.globalPara.getSessionKey());
        mapParams.put("orderID", orderID);
        // customerID is always sent as the fixed string "0", whatever the current session.
        mapParams.put("customerID", "0");
        mapParams.put("ticketNo", ticketNo);
        mapParams.put("ticketIds", ticketIds);

        // A Volley StringRequest passes the raw response text to listener with no parsing. For a
        // POST, Volley builds the body from getParams as form-encoded pairs.
        StringRequest myRequest = new StringRequest(Method.POST,
                this.globalPara.getBaseurl() + TICKETALERT,
                listener, errorListener) {
            // Returns the same map on every call, so any retry Volley makes sends identical form
            // fields.
            @Override
            protected Map<String, String> getParams() {
                return mapParams;
            }
        };

        myRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        this.addRequest(myRequest);
    }

    /**
     * 更新订单的购买状态
     *
     * @param oid
     * @param tradeId
     * @param listener
     * @param errorListener
     */
    public void updateOrder(String oid, String tradeId, Listener<String> listener,
                            ErrorListener errorListener) {
        // The values pay_type and the result token "S0S" are fixed in the plain text. Only oid and
        // tradeId vary per call.
        int pay_type = 2;
        String key = "DES_KEY_PLACEHOLDER";
        // Example with oid "A1" and tradeId "T9": the plain text becomes
        // oid=A1&result=S0S&tradeid=T9&pay_type=2 before encryption.
        String val = "oid=" + oid + "&result=S0S" + "&tradeid=" + tradeId + "&pay_type=" + pay_type;

        // Encryption must come before URL encoding. The encrypted output is encoded so that
        // characters not safe in a form value are escaped.
        try {
            //加密
            val = DES.encryptDES(key, val);
            val = URLEncoder.encode(val, "UTF-8"); // URL 编码
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The form carries just two fields: the session key and the single combined value.
        final Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("sessionKey", this.globalPara.getSessionKey());
        mapParams.put("val", val);

        StringRequest myRequest = new StringRequest(Method.POST,
                this.globalPara.getBaseurl() + UPDATEORDER,
                listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return mapParams;
            }
        };

        // Same 15 s timeout with the default single retry, which would post the same encrypted
        // value again.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        this.addRequest(myRequest);
    }

}
