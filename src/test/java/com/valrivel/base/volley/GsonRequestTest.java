/*
 * Checks how GsonRequestPost and GsonRequest turn a response body into a result object, and that a
 * queued request is cancelled by its tag. Bodies come in two shapes: the plain JSON, and the same
 * JSON inside an XML string element. POST parsing needs the element, while GET parsing takes
 * either shape.
 */
package com.valrivel.base.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.valrivel.entity.GetUserAllCouponsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {
    private static final String JSON = "{\"errcode\":0,\"coupon_list\":[{\"coupon_id\":7,\"coupon_fee\":\"10.5\"}]}";
    /**
     * The same JSON enclosed in an XML declaration and a string element, the shape the POST parser
     * expects.
     */
    private static final String WRAPPED = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<string xmlns=\"http://tempuri.org/\">" + JSON + "</string>";

    /**
     * The Content-Type header names UTF-8, matching how the body bytes were encoded.
     */
    private static NetworkResponse response(String body) {
        return new NetworkResponse(body.getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("Content-Type", "text/xml; charset=utf-8"));
    }

    @Test
    public void postStripsTheWebServiceWrapper() {
        GsonRequestPost<GetUserAllCouponsResult> request = new GsonRequestPost<GetUserAllCouponsResult>(
                "http://127.0.0.1/", GetUserAllCouponsResult.class, null, null, null);
        Response<GetUserAllCouponsResult> parsed = request.parseNetworkResponse(response(WRAPPED));
        assertTrue(parsed.isSuccess());
        assertEquals(7, parsed.result.getCoupon_list().get(0).getCoupon_id());
        // The fee arrives as a JSON string and stays the text "10.5".
        assertEquals("10.5", parsed.result.getCoupon_list().get(0).getCoupon_fee());
        // an answer without the wrapper is refused (Volley hands the exception to the error listener)
        try {
            // Parsing the plain JSON throws StringIndexOutOfBoundsException, so fail() is reached
            // only if it parses.
            request.parseNetworkResponse(response(JSON));
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void getReadsBothWrappedAndPlainAnswers() {
        GsonRequest<GetUserAllCouponsResult> request = new GsonRequest<GetUserAllCouponsResult>(
                "http://127.0.0.1/", GetUserAllCouponsResult.class, null, null, null);
        assertEquals(7, request.parseNetworkResponse(response(WRAPPED)).result.getCoupon_list().get(0).getCoupon_id());
        assertEquals(7, request.parseNetworkResponse(response(JSON)).result.getCoupon_list().get(0).getCoupon_id());
    }

    @Test
    public void aRequestIsCancelledByItsTag() {
        GsonRequest<GetUserAllCouponsResult> request = new GsonRequest<GetUserAllCouponsResult>(
                "http://127.0.0.1:18080/", GetUserAllCouponsResult.class, null, null, null);
        VolleyRequest volley = VolleyRequest.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // Stopping the shared queue keeps the request waiting, so cancelAllRequests meets it
        // before any dispatch.
        volley.getVolleyRequestQueue().stop();
        volley.addRequest(request, "coupons");
        volley.cancelAllRequests("coupons");
        assertTrue(request.isCanceled());
        // The queue is a singleton, so it is restarted for the tests that follow.
        volley.getVolleyRequestQueue().start();
    }
}
