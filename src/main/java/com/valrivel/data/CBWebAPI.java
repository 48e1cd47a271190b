/*
 * Builds and queues JSON POST requests for the custom-line bus service: start and end stations,
 * route searches, regular-run details, route passes, and placing, reading and cancelling orders.
 * Each method stamps a parameter object with the session key from the inherited globalPara and
 * serializes it with Gson. It then posts the object to the base URL plus a relative path and
 * queues it through addRequest together with TAG. Results reach the caller only through the
 * listener and error listener passed in. Compared with BusWebAPI, these requests use a shorter
 * timeout and more retries.
 */
package com.valrivel.data;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.valrivel.base.volley.GsonRequestPostBody;
import com.valrivel.entity.BasePara;
import com.valrivel.entity.BaseResult;
import com.valrivel.entity.GetOrderPara;
import com.valrivel.entity.customBus.AddOrderPara;
import com.valrivel.entity.customBus.AddOrderResult;
import com.valrivel.entity.customBus.GetEndStationsPara;
import com.valrivel.entity.customBus.GetEndStationsResult;
import com.valrivel.entity.customBus.GetOrderResult;
import com.valrivel.entity.customBus.GetRegularDetailPara;
import com.valrivel.entity.customBus.GetRegularDetailResult;
import com.valrivel.entity.customBus.GetRoutesPara;
import com.valrivel.entity.customBus.GetRoutesPassPara;
import com.valrivel.entity.customBus.GetRoutesPassResult;
import com.valrivel.entity.customBus.GetRoutesRegularPara;
import com.valrivel.entity.customBus.GetRoutesRegularResult;
import com.valrivel.entity.customBus.GetRoutesResult;
import com.valrivel.entity.customBus.GetStartStationsResult;
import com.valrivel.entity.customBus.OrderCancelPara;

public class CBWebAPI extends WebAPI {
    public CBWebAPI(Context c, AppGlobalPara globalPara) {
        super(c, globalPara);
    }
    /**
     * TAG is the second argument to every addRequest call in this class, whereas BusWebAPI queues
     * its requests without one.
     */
    public static final String TAG = "CBUS";

    /**
     * All paths share the CustomLinesService.axd endpoint and differ only in the op value. They
     * start without a slash and are joined to getBaseurl() by plain concatenation, so the base URL
     * needs its own trailing slash.
     */
    public static final String GETSTARTSTATIONS =
            "HaiQi/CustomLinesService.axd?op=getstartstations";

    public static final String GETENDSTATIONS =
            "HaiQi/CustomLinesService.axd?op=getendstations";

    public static final String GETROUTES =
            "HaiQi/CustomLinesService.axd?op=getroutes";

    public static final String GETREGULARDETAIL =
            "HaiQi/CustomLinesService.axd?op=getregulardetail";

    public static final String GETROUTESREGULAR =
            "HaiQi/CustomLinesService.axd?op=getroutesregular";

    public static final String ADDORDER =
            "HaiQi/CustomLinesService.axd?op=addorder";

    public static final String GETORDER =
            "HaiQi/CustomLinesService.axd?op=getorder";

    public static final String ORDERCANCEL =
            "HaiQi/CustomLinesService.axd?op=ordercancel";

    public static final String GETROUTESPASS =
            "HaiQi/CustomLinesService.axd?op=getroutespass";

    public void getstartstations(Response.Listener<GetStartStationsResult> listener,
                                 Response.ErrorListener errorListener) {
        BasePara para = new BasePara();
        // Only the session key is set, so the body is an otherwise empty BasePara.
        para.setSessionKey(globalPara.getSessionKey());
        Gson gson = new Gson();
        String bodyStr = gson.toJson(para);
        GsonRequestPostBody<GetStartStationsResult> req = new
                GsonRequestPostBody<GetStartStationsResult>(globalPara.getBaseurl
                () + GETSTARTSTATIONS, GetStartStationsResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        req.setRetryPolicy(new DefaultRetryPolicy(5*1000, 4, 1));
        // DefaultRetryPolicy(5*1000, 4, 1) starts at 5 s and doubles the timeout on each retry
        // through multiplier 1. That gives five attempts of 5, 10, 20, 40 and 80 s, about 155 s in
        // the worst case before errorListener fires. Every method here except addorder uses this
        // policy.
        addRequest(req, TAG);
    }

    public void getendstations(String city_code, Response.Listener<GetEndStationsResult> listener,
                               Response.ErrorListener errorListener) {
        GetEndStationsPara para = new GetEndStationsPara();
        para.setSessionKey(globalPara.getSessionKey());
        // The caller's city_code string is sent unchanged as the only field besides the session
        // key.
        para.setCity_code(city_code);
        Gson gson = new Gson();
        String bodyStr = gson.toJson(para);
        GsonRequestPostBody<GetEndStationsResult> req = new
                GsonRequestPostBody<GetEndStationsResult>(globalPara.getBaseurl
                () + GETENDSTATIONS, GetEndStationsResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        req.setRetryPolicy(new DefaultRetryPolicy(5*1000, 4, 1));
        addRequest(req, TAG);
    }

    public void getroutes(GetRoutesPara para, Response.Listener<GetRoutesResult> listener,
                          Response.ErrorListener errorListener) {
        // The session key is written into the caller's GetRoutesPara in place before the object is
        // serialized as the caller built it.
        para.setSessionKey(globalPara.getSessionKey());

        Gson gson = new Gson();
        String bodyStr = gson.toJson(para);
        GsonRequestPostBody<GetRoutesResult> req = new
                GsonRequestPostBody<GetRoutesResult>(globalPara.getBaseurl
                () + GETROUTES, GetRoutesResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        req.setRetryPolicy(new DefaultRetryPolicy(5*1000, 4, 1));
        addRequest(req, TAG);
    }

    public void getroutesregular(GetRoutesRegularPara para,
                                 Response.Listener<GetRoutesRegularResult> listener,
                                 Response.ErrorListener errorListener) {
        // As in getroutes, the caller's para is changed in place and then sent whole.
        para.setSessionKey(globalPara.getSessionKey());

        Gson gson = new Gson();
        String bodyStr = gson.toJson(para);
        GsonRequestPostBody<GetRoutesRegularResult> req = new
                GsonRequestPostBody<GetRoutesRegularResult>(globalPara.getBaseurl
                () + GETROUTESREGULAR, GetRoutesRegularResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        req.setRetryPolicy(new DefaultRetryPolicy(5*1000, 4, 1));
        addRequest(req, TAG);
    }

    public void getregulardetail(GetRegularDetailPara para,
                                 Response.Listener<GetRegularDetailResult> listener,
                                 Response.ErrorListener errorListener) {
        // The caller's GetRegularDetailPara is stamped with the session key and sent unchanged
        // otherwise.
        para.setSessionKey(globalPara.getSessionKey());

        Gson gson = new Gson();
        String bodyStr = gson.toJson(para);
        GsonRequestPostBody<GetRegularDetailResult> req = new
                GsonRequestPostBody<GetRegularDetailResult>(globalPara.getBaseurl
                () + GETREGULARDETAIL, GetRegularDetailResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        req.setRetryPolicy(new DefaultRetryPolicy(5*1000, 4, 1));
        addRequest(req, TAG);
    }

    /**
     * The session key is written into the caller's para. The order body is sent once: a resend
     * after a timeout could file the order twice.
     */
    public void addorder(AddOrderPara para, Response.Listener<AddOrderResult> listener,
                         Response.ErrorListener errorListener) {
        para.setSessionKey(globalPara.getSessionKey());

        Gson gson = new Gson();
        String bodyStr = gson.toJson(para);
        GsonRequestPostBody<AddOrderResult> req = new
                GsonRequestPostBody<AddOrderResult>(globalPara.getBaseurl
                () + ADDORDER, AddOrderResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        req.setRetryPolicy(new DefaultRetryPolicy(5*1000, 0, 1));
        // With zero retries there is a single 5 s attempt, so a slow reply is reported to
        // errorListener even if the server did file the order.
        addRequest(req, TAG);
    }

    public void getorder(String order_id, Response.Listener<GetOrderResult> listener,
                         Response.ErrorListener errorListener) {
        // GetOrderPara comes from the shared entity package rather than customBus, while the reply
        // type GetOrderResult is the customBus one.
        GetOrderPara para = new GetOrderPara();
        para.setOrder_id(order_id);
        para.setSessionKey(globalPara.getSessionKey());

        Gson gson = new Gson();
        String bodyStr = gson.toJson(para);
        GsonRequestPostBody<GetOrderResult> req = new
                GsonRequestPostBody<GetOrderResult>(globalPara.getBaseurl
                () + GETORDER, GetOrderResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        req.setRetryPolicy(new DefaultRetryPolicy(5*1000, 4, 1));
        addRequest(req, TAG);
    }

    public void ordercancel(String order_id, Response.Listener<BaseResult> listener,
                         Response.ErrorListener errorListener) {
        // Unlike addorder, a cancel may be sent up to five times under the shared policy. The
        // reply is parsed only as BaseResult.
        OrderCancelPara para = new OrderCancelPara();
        para.setOrder_id(order_id);
        para.setSessionKey(globalPara.getSessionKey());

        Gson gson = new Gson();
        String bodyStr = gson.toJson(para);
        GsonRequestPostBody<BaseResult> req = new
                GsonRequestPostBody<BaseResult>(globalPara.getBaseurl
                () + ORDERCANCEL, BaseResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        req.setRetryPolicy(new DefaultRetryPolicy(5*1000, 4, 1));
        addRequest(req, TAG);
    }

    public void getroutespass(GetRoutesPassPara para, Response.Listener<GetRoutesPassResult> listener,
                              Response.ErrorListener errorListener) {
        // The caller's GetRoutesPassPara receives the session key in place and is then sent whole.
        para.setSessionKey(globalPara.getSessionKey());

        Gson gson = new Gson();
        String bodyStr = gson.toJson(para);
        GsonRequestPostBody<GetRoutesPassResult> req = new
                GsonRequestPostBody<GetRoutesPassResult>(globalPara.getBaseurl
                () + GETROUTESPASS, GetRoutesPassResult.class, bodyStr, listener,
                errorListener);

        // call 服务接口
        req.setRetryPolicy(new DefaultRetryPolicy(5*1000, 4, 1));
        addRequest(req, TAG);
    }

}
