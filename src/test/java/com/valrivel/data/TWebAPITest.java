/*
 * Exercises TWebAPI requests end to end against StandInServer. Each request is written as a
 * BiConsumer of success and error listeners, and call passes it to StandInServer.call, which
 * returns the parsed answer. setUp builds TWebAPI and PWebAPI over one shared AppGlobalPara, so a
 * customer id set in a test is seen by both clients. Ids returned by one call feed the next. Each
 * test undoes what it books, by cancelling the order or deleting the contact, so stock read
 * afterwards is back at its starting value.
 */
package com.valrivel.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.volley.Response;
import com.valrivel.base.utils.DateUtils;
import com.valrivel.entity.BaseResult;
import com.valrivel.entity.ContactResult;
import com.valrivel.entity.tourism.AddcontactPara;
import com.valrivel.entity.tourism.AddcontactResult;
import com.valrivel.entity.tourism.AddorderPara;
import com.valrivel.entity.tourism.AddorderResult;
import com.valrivel.entity.tourism.AddtourbusorderPara;
import com.valrivel.entity.tourism.AddtourbusorderResult;
import com.valrivel.entity.tourism.GetscheduletikmodelsResult;
import com.valrivel.entity.tourism.GettikmodeldatesResult;
import com.valrivel.entity.tourism.GettourbuslistResult;
import com.valrivel.entity.tourism.TourbusorderinfoResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** TWebAPI (paths that start with "/") as a caller would use it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TWebAPITest {
    /**
     * Fixed once, when the class loads. It is used as the ride or visit date, and its first seven
     * characters serve as the month argument in ticketsLeftToday.
     */
    private static final String TODAY = DateUtils.getStringDateShort();
    private TWebAPI api;
    private PWebAPI users;
    private AppGlobalPara globalPara;

    @Before
    public void setUp() {
        // Runs before every test and before the clients are built, so their requests have a server
        // to reach.
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // Both clients below get this same instance; a setting made on it later, as in the contact
        // test, applies to both.
        globalPara = new AppGlobalPara(context, "");
        api = new TWebAPI(context, globalPara);
        users = new PWebAPI(context, globalPara);
    }

    /**
     * T is inferred from the assignment target; where it cannot be, the tests write this.<X>call.
     * The request may go through api, but StandInServer.call is always given the PWebAPI client as
     * well.
     */
    private <T> T call(java.util.function.BiConsumer<Response.Listener<T>, Response.ErrorListener> request) {
        return StandInServer.call(users, request);
    }

    @Test
    public void tourBusListModelsAndOrder() {
        GettourbuslistResult buses = call(api::gettourbuslist);
        assertEquals("十三陵一日游", buses.getTourbus_list().get(0).getName());
        // The first bus's id is reused for the ticket models and for the order.
        int busId = buses.getTourbus_list().get(0).getId();
        GetscheduletikmodelsResult models = call((ok, failed) -> api.getscheduletikmodels(1, busId, TODAY, ok, failed));
        assertEquals("儿童", models.getTikmodel_list().get(1).getName());

        AddtourbusorderPara para = new AddtourbusorderPara();
        para.setCustomer_id(3);
        para.setTourism_bus_id(busId);
        // Orders the model at index 1, the one whose name was just checked.
        para.setTikmodel_id(models.getTikmodel_list().get(1).getId());
        para.setStart_date(TODAY);
        para.setCount(2);
        AddtourbusorderResult order = call((ok, failed) -> api.addtourbusorder(para, ok, failed));
        // For a count of 2 of that model, the server answers a total of 120.0.
        assertEquals(120.0, order.getOrder_price(), 0.001);
        // The cancel has to succeed with errcode 0 before the state is read; the order's state
        // afterwards is 8.
        assertEquals(0, this.<BaseResult>call((ok, failed) -> api.tourbusordercancel(order.getOrder_id(), ok, failed)).getErrcode());
        assertEquals(8, this.<TourbusorderinfoResult>call((ok, failed) -> api.gettourbusorder(order.getOrder_id(), ok, failed)).getOrder_state());
    }

    /** The tickets of 八达岭长城 left today. */
    private int ticketsLeftToday() {
        // 32 is the same ticket id ordered in the test below. The first entry of the month's list
        // must be today's.
        GettikmodeldatesResult days = call((ok, failed) -> api.gettikmodeldates(32, TODAY.substring(0, 7), ok, failed));
        assertEquals(TODAY, days.getTikmodel_list().get(0).getStart_date());
        return days.getTikmodel_list().get(0).getTicket_count();
    }

    @Test
    public void scenicTicketsSellOnlyOnTheirDaysAndFromTheirStock() {
        // Stock is read first, so the checks below are relative to it and hold whatever earlier
        // runs left behind.
        int left = ticketsLeftToday();
        AddorderPara para = new AddorderPara();
        para.setCustomer_id(3);
        para.setCticket_id(32);
        para.setTikmodel_id(2);
        para.setCount(1);
        // A date on which the ticket is not sold is refused with errcode 5, the same code as too
        // large a count further down.
        para.setDate("2000-01-01");
        assertEquals(5, this.<AddorderResult>call((ok, failed) -> api.addorder(para, ok, failed)).getErrcode());
        para.setDate(TODAY);
        AddorderResult order = call((ok, failed) -> api.addorder(para, ok, failed));
        assertEquals(20.0, order.getOrder_price(), 0.001);
        // One ticket ordered lowers today's stock by exactly one.
        assertEquals(left - 1, ticketsLeftToday());
        // Only left - 1 tickets remain after the first order, so asking for left is one too many
        // and the answer is errcode 5.
        para.setCount(left);
        assertEquals(5, this.<AddorderResult>call((ok, failed) -> api.addorder(para, ok, failed)).getErrcode());
        // Cancelling the single accepted order brings the stock back to the value read at the
        // start.
        assertEquals(0, this.<BaseResult>call((ok, failed) -> api.ordercancel(order.getOrder_id(), ok, failed)).getErrcode());
        assertEquals(left, ticketsLeftToday());
    }

    @Test
    public void aContactAddedForTicketsIsOneOfTheCustomersContacts() {
        // The customer id goes into the shared AppGlobalPara before the contact is added. Deleting
        // it then through the PWebAPI client, with errcode 0, shows that it is among that
        // customer's contacts.
        globalPara.setCustomerid(3);
        AddcontactPara para = new AddcontactPara();
        para.setCustomer_id(3);
        para.setUser_name("王小五");
        para.setMobile("13800000033");
        para.setId_card("110101201001011234");
        int id = this.<AddcontactResult>call((ok, failed) -> api.addcontact(para, ok, failed)).getContact_id();
        ContactResult left = call((ok, failed) -> users.delcontact(id, ok, failed));
        assertEquals(0, left.getErrcode());
    }
}
