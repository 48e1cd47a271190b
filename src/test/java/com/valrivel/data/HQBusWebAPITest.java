/*
 * Runs the bus-ticket client through a whole booking against the server: stations, schedules for a
 * ride date, an order for two passengers, then a cancel. The schedule's free seats are checked at
 * each step. Every request goes through call, which first opens a session with the PWebAPI client.
 * A second test checks that both the detail and the order requests refuse an unknown schedule id.
 */
package com.valrivel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.Response;
import com.valrivel.base.utils.DateUtils;
import com.valrivel.entity.BaseResult;
import com.valrivel.entity.CancelOrderPara;
import com.valrivel.entity.OrderInfo;
import com.valrivel.entity.hqbusticket.AddOrderResult;
import com.valrivel.entity.hqbusticket.GetSchedulelistPara;
import com.valrivel.entity.hqbusticket.GetSchedulelistResult;
import com.valrivel.entity.hqbusticket.GetStartStationsResult;
import com.valrivel.entity.hqbusticket.GetscheduledetailPara;
import com.valrivel.entity.hqbusticket.GetscheduledetailResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** HQBusWebAPI as a caller would use it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HQBusWebAPITest {
    private HQBusWebAPI api;
    private PWebAPI users;

    @Before
    public void setUp() {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // Both clients are built on this one globalPara, with customer id 3, which the order below
        // also names.
        AppGlobalPara globalPara = new AppGlobalPara(context, "");
        globalPara.setCustomerid(3);
        api = new HQBusWebAPI(context, globalPara);
        users = new PWebAPI(context, globalPara);
    }

    /** Sends a request after a fresh session, as the app's callers do on errcode 1. */
    private <T> T call(java.util.function.BiConsumer<Response.Listener<T>, Response.ErrorListener> request) {
        return StandInServer.call(users, request);
    }

    @Test
    public void stationsSchedulesOrderAndCancel() {
        // The assignment gives call its type argument; where a result is used in a chain below,
        // the argument is given explicitly with this.<T>call.
        GetStartStationsResult stations = call(api::getStartStations);
        assertEquals("赵公口汽车站", stations.getStation_list().get(0).getStation_name());

        GetSchedulelistPara query = new GetSchedulelistPara();
        query.setRide_station_id("HQ01");
        query.setReach_station_id("HQ21");
        // The ride date comes from today's short date string, shifted by "1" through
        // DateUtils.getNextDay.
        query.setRide_date(DateUtils.getNextDay(DateUtils.getStringDateShort(), "1"));
        GetSchedulelistResult schedules = call((ok, failed) -> api.getSchedulelist(query, ok, failed));
        assertEquals(2, schedules.getSchedule_list().size());
        GetSchedulelistResult.ScheduleListBean first = schedules.getSchedule_list().get(0);
        // The first schedule starts with 40 free seats; the order for two passengers brings them
        // to 38, and the cancel brings them back to 40.
        assertEquals(40, first.getLeave_seats());

        OrderInfo order = new OrderInfo();
        order.setCustomer_id(3);
        order.setSchedule_id(first.getSchedule_id());
        order.setPassenger_ids(Arrays.asList("900", "901"));
        AddOrderResult added = call((ok, failed) -> api.addorder(order, ok, failed));
        // The server quotes 50.0 for the two-passenger order, compared as a double within 0.001.
        assertEquals(50.0, added.getOrder_price(), 0.001);
        GetscheduledetailPara detail = new GetscheduledetailPara();
        detail.setSchedule_id(first.getSchedule_id());
        assertEquals(38, this.<GetscheduledetailResult>call((ok, failed) -> api.getScheduledetail(detail, ok, failed))
                .getSchedule_info().getLeave_seats());

        CancelOrderPara cancel = new CancelOrderPara();
        cancel.setOrder_id(added.getOrder_id());
        // errcode 0 means the cancel is accepted; the seat check after it shows the two seats were
        // released.
        assertEquals(0, this.<BaseResult>call((ok, failed) -> api.ordercancel(cancel, ok, failed)).getErrcode());
        assertEquals(40, this.<GetscheduledetailResult>call((ok, failed) -> api.getScheduledetail(detail, ok, failed))
                .getSchedule_info().getLeave_seats());
    }

    @Test
    public void anUnknownScheduleIsRefused() {
        GetscheduledetailPara detail = new GetscheduledetailPara();
        detail.setSchedule_id(999999);
        GetscheduledetailResult result = call((ok, failed) -> api.getScheduledetail(detail, ok, failed));
        // The detail request answers an unknown id with errcode 4, while ordering only has to give
        // some nonzero code.
        assertEquals(4, result.getErrcode());
        OrderInfo order = new OrderInfo();
        order.setSchedule_id(999999);
        assertTrue(this.<AddOrderResult>call((ok, failed) -> api.addorder(order, ok, failed)).getErrcode() != 0);
    }
}
