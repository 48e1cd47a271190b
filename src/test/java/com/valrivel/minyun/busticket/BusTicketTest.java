/*
 * Drives the bus-ticket and airport-bus screens and the bus web API against StandInServer, with
 * customer 1 set in MyApp's global parameters by setUp. Screen tests move through Screens: start a
 * screen, act on it, then follow the intents it fires with startNext and returnResult. Rule tests
 * call the API directly through call. Results are checked through the server's own answers, such
 * as order state, seats left and errcodes, as well as screen text. Routes are chosen by station
 * and area ids, 101 to 2 or 102 to 3, on TOMORROW.
 */
package com.valrivel.minyun.busticket;

import static com.valrivel.data.StandInServer.waitUntil;
import static com.valrivel.minyun.Screens.click;
import static com.valrivel.minyun.Screens.clickRow;
import static com.valrivel.minyun.Screens.rowText;
import static com.valrivel.minyun.Screens.start;
import static com.valrivel.minyun.Screens.startNext;
import static com.valrivel.minyun.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.volley.Response;
import com.valrivel.base.utils.DateUtils;
import com.valrivel.data.StandInServer;
import com.valrivel.entity.ApppayingPara;
import com.valrivel.entity.ApppayingResult;
import com.valrivel.entity.BaseResult;
import com.valrivel.entity.GetOrderResult;
import com.valrivel.entity.MyOrder;
import com.valrivel.entity.busticket.AddOrderPara;
import com.valrivel.entity.busticket.AddOrderResult;
import com.valrivel.entity.busticket.GetSchedulelistPara;
import com.valrivel.entity.busticket.GetSchedulelistResult;
import com.valrivel.entity.busticket.RefundCheckPara;
import com.valrivel.entity.busticket.RefundCheckResult;
import com.valrivel.minyun.MainActivity;
import com.valrivel.minyun.R;
import com.valrivel.minyun.Screens;
import com.valrivel.minyun.airportBus.ABusMainFragment;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.personal.MyTripActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Bus tickets and the airport bus from their screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class BusTicketTest {
    /**
     * Today plus one day. The schedule intents allow 14 days of pre-sale, so this day always has
     * departures, while today plus 20 has none.
     */
    private static final String TOMORROW = DateUtils.getNextDay(DateUtils.getStringDateShort(), "1");

    @Before
    public void setUp() {
        StandInServer.start();
        // Set before any screen opens, so the order form fills its contact name from it (checked
        // in order()).
        MyApp.getInstance().getGlobalPara().setCustomerid(1);
        MyApp.getInstance().getGlobalPara().setCustomer_name("张三");
    }

    /** Sends a request through the app's own client after the app's session is renewed. */
    private static <T extends BaseResult> T call(java.util.function.BiConsumer<Response.Listener<T>, Response.ErrorListener> request) {
        // T is bounded by BaseResult, so every answer offers getErrcode to the tests.
        return StandInServer.call(MyApp.getInstance().getPWebAPI(), request);
    }

    private static Intent schedulesOf(String startId, String endId, String date) {
        // The station and area names always belong to the 101 to 2 route; the ids travel as
        // strings.
        return new Intent().putExtra("ridedate", date).putExtra("preorderdays", 14)
                .putExtra("startname", "六里桥长途汽车站").putExtra("startid", startId)
                .putExtra("endname", "保定").putExtra("endid", endId);
    }

    @Test
    public void searchFromTheHomeTab() {
        MainActivity home = start(MainActivity.class);
        // Takes the intent the home screen fired on start, so that the next getNextStartedActivity
        // returns the search.
        shadowOf(home).getNextStartedActivity();
        click(home, R.id.tv_startcity);
        // Row 1 of each chooser is picked, and the pick is handed back to the home screen.
        Screens.pick(home, StartStationListActivity.class, 1);
        assertEquals("六里桥长途汽车站", text(home, R.id.tv_startcity));
        click(home, R.id.tv_endcity);
        Screens.pick(home, CityListActivity.class, 1);
        assertEquals("保定", text(home, R.id.tv_endcity));

        // Two swaps bring the original order back before the search.
        click(home, R.id.iv_swap);
        assertEquals("保定", text(home, R.id.tv_startcity));
        click(home, R.id.iv_swap);
        click(home, R.id.btn_search);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(BusSchedulesActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("101", search.getStringExtra("startid"));
        assertEquals("2", search.getStringExtra("endid"));
        // The search is also saved as history, shown as start--end in row 0.
        assertEquals("六里桥长途汽车站--保定", rowText(home, R.id.rv_history, 0, R.id.tv_searchname));
    }

    @Test
    public void aStationIsFoundByItsPinyin() {
        StartStationListActivity stations = start(StartStationListActivity.class);
        ((android.support.v7.widget.SearchView) stations.findViewById(R.id.searchview)).setQuery("tianjin", false);
        Screens.waitForRows(stations, R.id.rv_search, 1);
        assertEquals("天津西站", rowText(stations, R.id.rv_search, 0, R.id.tv_name));
    }

    @Test
    public void todayCanBePicked() {
        String today = DateUtils.getStringDateShort();
        ChooseDateActivity dates = start(ChooseDateActivity.class, new Intent().putExtra("date", today));
        View month = ((android.view.ViewGroup) dates.findViewById(R.id.calendarView)).getChildAt(0);
        month.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(month.getWidth(), month.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        // today's cell in the month's grid of weeks from Sunday
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar first = (java.util.Calendar) now.clone();
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        // Grid index of today, with weeks starting on Sunday. For example, a month whose 1st is a
        // Wednesday (DAY_OF_WEEK 4) and today the 10th give 3 + 9 = 12: column 12 % 7 = 5, row 12
        // / 7 = 1.
        int cell = first.get(java.util.Calendar.DAY_OF_WEEK) - 1 + now.get(java.util.Calendar.DAY_OF_MONTH) - 1;
        // A single ACTION_UP at the centre of that cell, assuming six rows of weeks in the month
        // view.
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP,
                (cell % 7 + 0.5f) * month.getWidth() / 7, (cell / 7 + 0.5f) * month.getHeight() / 6, 0));
        assertTrue(dates.isFinishing());
        assertEquals(today, shadowOf(dates).getResultIntent().getStringExtra("date"));
    }

    @Test
    public void browseSchedulesAndStepTheDate() {
        BusSchedulesActivity screen = start(BusSchedulesActivity.class, schedulesOf("101", "2", TOMORROW));
        // the custom-bus route is the header; the six departures of the plain route follow
        waitUntil(() -> screen.<android.support.v7.widget.RecyclerView>findViewById(R.id.lv_cs_list).getAdapter().getItemCount() == 7);
        assertEquals("定制快线", text(screen, R.id.tv_schedule_type_name));
        // Row 0 is the custom-route header, so row 1 is the plain route's first departure.
        assertEquals("06:30", rowText(screen, R.id.lv_cs_list, 1, R.id.tv_csi_ridetime));
        // the card opens the custom route's order form
        click(screen, R.id.rl_custom_bus);
        // Taking this intent leaves nothing queued before the date step.
        assertEquals("保定东站", text(startNext(screen, BTCBusFillOrderActivity.class), R.id.tv_bus_reach_station));
        click(screen, R.id.btn_next);
        // btn_next steps one day forward; the list then reloads to the same seven rows.
        assertEquals(DateUtils.getNextDay(TOMORROW, "1"), text(screen, R.id.tv_cs_date));
        waitUntil(() -> screen.<android.support.v7.widget.RecyclerView>findViewById(R.id.lv_cs_list).getAdapter().getItemCount() == 7);

        // a day past the pre-sale window has no routes: a time filter, while it loads or after, lists
        // nothing of the day before
        click(screen, R.id.rl_cs_date);
        // The date chooser's result is fed straight back: today plus 20, past the 14-day pre-sale
        // window.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("date", DateUtils.getNextDay(DateUtils.getStringDateShort(), "20")));
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.lv_cs_list);
        click(screen, R.id.rl_stime);
        // The time filter opens a list somewhere in the window, so it is found by searching the
        // decor view's tree; item 1 is chosen.
        android.widget.ListView times = Screens.findView(screen.getWindow().getDecorView(), android.widget.ListView.class);
        times.performItemClick(times.getAdapter().getView(1, null, times), 1, 1);
        assertTrue(((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
    }

    @Test
    public void aDiscountedFareIsTotalledAtTheRealFareItShows() {
        // the custom route's departure sells at 90 % of 78
        FillBTOrderActivity form = start(FillBTOrderActivity.class, new Intent().putExtra("schedule", firstDeparture(tomorrowToBaoding())));
        Screens.pickPassengers(form, R.id.rl_fo_passenger, 0);
        // one adult at the real fare of 70, insured for 3
        assertEquals("￥73.0", text(form, R.id.tv_fo_total));
    }

    /** From the schedules to a new unpaid order on the pay screen; answers the pay screen. */
    private PayBTOrderActivity order() {
        BusSchedulesActivity schedules = start(BusSchedulesActivity.class, schedulesOf("101", "2", TOMORROW));
        // Row 1 is the first plain departure, below the custom-route header.
        clickRow(schedules, R.id.lv_cs_list, 1);
        BTCBusFillOrderActivity form = startNext(schedules, BTCBusFillOrderActivity.class);
        // Passenger rows 0 and 1 are ticked: the adult and the child priced in the test below.
        Screens.pickPassengers(form, R.id.tv_passenger, 0, 1);
        assertEquals("张三", text(form, R.id.tv_contactname));
        click(form, R.id.btn_ok);
        // The form finishes only once the server has answered, which happens on another thread.
        waitUntil(form::isFinishing);
        return startNext(form, PayBTOrderActivity.class);
    }

    @Test
    public void fillSubmitAndCancelAnOrderInItsTimeLimit() {
        PayBTOrderActivity pay = order();
        MyOrder order = (MyOrder) pay.getIntent().getSerializableExtra("myorder");
        // two passengers, an adult and a child, insured by default: 62 + 31 + 2 x 3
        assertEquals(99.0, order.getOrder_price(), 0);
        // the order may wait 20 minutes for its payment
        assertTrue(((cn.iwgang.countdownview.CountdownView) pay.findViewById(R.id.cd_aor_countdown)).getRemainTime() > 19 * 60 * 1000);

        click(pay, R.id.btn_aor_cancel);
        // Confirms the cancel in the dialog the button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitUntil(pay::isFinishing);
        GetOrderResult cancelled = call((ok, failed) -> MyApp.getInstance().getPWebAPI().getOrder(order.getOrder_id(), ok, failed));
        // Cancelled orders are in state 8, as in the tour-bus test.
        assertEquals(8, cancelled.getOrder_info().getOrder_state());
    }

    @Test
    public void payWithAlipayEndsUnpaidHere() {
        PayBTOrderActivity pay = order();
        MyOrder order = (MyOrder) pay.getIntent().getSerializableExtra("myorder");
        // Started directly with the order and a pay type, not from the pay screen.
        BTAlipayActivity alipay = start(BTAlipayActivity.class, new Intent().putExtra("myorder", order).putExtra("paytype", "alipay"));
        click(alipay, R.id.btn_ctwxp_pay);
        waitUntil(alipay::isFinishing);
        Intent result = shadowOf(alipay).getNextStartedActivity();
        assertEquals(BTPayResultActivity.class.getName(), result.getComponent().getClassName());
        // The default passed is true, so a missing extra would fail this check as well.
        assertFalse(result.getBooleanExtra("issucc", true));
        GetOrderResult unpaid = call((ok, failed) -> MyApp.getInstance().getPWebAPI().getOrder(order.getOrder_id(), ok, failed));
        // State 0 means the order is still unpaid.
        assertEquals(0, unpaid.getOrder_info().getOrder_state());
    }

    @Test
    public void viewAPaidOrderRefundATicketAndChangeTheOther() {
        MyOrder order = (MyOrder) order().getIntent().getSerializableExtra("myorder");
        // The server marks the order paid, with no pay screen involved.
        StandInServer.admin("payorder?order_id=" + order.getOrder_id());

        MyTripActivity trips = start(MyTripActivity.class);
        clickRow(trips, R.id.rv_list, 0);
        BTOrderDetailActivity detail = startNext(trips, BTOrderDetailActivity.class);
        assertEquals("已出票", text(detail, R.id.tv_mcto_orderstate));
        click(detail, R.id.btn_mcto_chargeback);
        BTTicketAlertActivity refund = startNext(detail, BTTicketAlertActivity.class);
        android.support.v7.widget.RecyclerView tickets = com.valrivel.minyun.Screens.waitForRows(refund, R.id.rv_cbo_list, 2);
        // After this tick and the confirm, only the first passenger's ticket is refunded, as the
        // check states below show.
        tickets.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_passneger_cbo_cb).performClick();
        click(refund, R.id.btn_cbo_ok);
        waitUntil(refund::isFinishing);
        GetOrderResult refunded = call((ok, failed) -> MyApp.getInstance().getPWebAPI().getOrder(order.getOrder_id(), ok, failed));
        assertEquals("T", refunded.getOrder_info().getOrder_details().getPassenger_list().get(0).getCheck_state());
        assertEquals("N", refunded.getOrder_info().getOrder_details().getPassenger_list().get(1).getCheck_state());

        // Seats are read before the change so the change can be measured against them.
        int seatsBefore = firstPlainDeparture().getLeave_seats();
        // Restarted with the refunded answer, so the detail screen knows one ticket is gone.
        BTOrderDetailActivity again = start(BTOrderDetailActivity.class, new Intent().putExtra("myorder", order)
                .putExtra("getorderresult", refunded));
        click(again, R.id.btn_mcto_change);
        BusChangeSchedulesActivity change = startNext(again, BusChangeSchedulesActivity.class);
        // Row 2 of the change list is expected to be the 12:30 departure checked below.
        clickRow(change, R.id.lv_cs_list, 2);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(change::isFinishing);
        GetOrderResult changed = call((ok, failed) -> MyApp.getInstance().getPWebAPI().getOrder(order.getOrder_id(), ok, failed));
        assertEquals(TOMORROW + " 12:30", changed.getOrder_info().getOrder_details().getRide_time());
        // only the live ticket left its departure; the refunded one had given its seat back already
        assertEquals(seatsBefore + 1, firstPlainDeparture().getLeave_seats());
    }

    /** Tomorrow's departures from 六里桥 to 保定: the custom route's, then the plain route's. */
    private static GetSchedulelistPara tomorrowToBaoding() {
        GetSchedulelistPara para = new GetSchedulelistPara();
        para.setRide_station_id(101);
        para.setReach_area_id(2);
        // The API takes the date with the dashes removed.
        para.setRide_date(TOMORROW.replace("-", ""));
        return para;
    }

    /** Tomorrow's first departure of the plain 六里桥-保定 route, which the custom route precedes. */
    private static GetSchedulelistResult.RouteListBean.ScheduleListBean firstPlainDeparture() {
        GetSchedulelistResult result = call((ok, failed) -> MyApp.getInstance().getBusWebAPI().getSchedulelist(tomorrowToBaoding(), ok, failed));
        // Route 1 is the plain route; route 0 is the custom one.
        return result.getRoute_list().get(1).getSchedule_list().get(0);
    }

    @Test
    public void airportBusHomeShowsItsBanner() {
        MainActivity home = start(MainActivity.class);
        ABusMainFragment airport = com.valrivel.minyun.Screens.homeTab(home, ABusMainFragment.class);
        com.bigkoo.convenientbanner.ConvenientBanner banner = airport.getView().findViewById(R.id.convenientBanner);
        // The banner's content arrives asynchronously; the wait ends when the banner's second
        // child holds exactly one view.
        waitUntil(() -> ((android.view.ViewGroup) banner.getChildAt(1)).getChildCount() == 1);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    private static AddOrderResult orderOn(GetSchedulelistResult.RouteListBean.ScheduleListBean schedule, String... passengers) {
        AddOrderPara.OrderInfoBean order = new AddOrderPara.OrderInfoBean();
        order.setCustomer_id(1);
        order.setSchedule_id(schedule.getSchedule_id());
        order.setPassenger_ids(java.util.Arrays.asList(passengers));
        // 900 is also one of the passenger ids used below.
        order.setTaker_contact_id(900);
        return call((ok, failed) -> MyApp.getInstance().getBusWebAPI().addorder(order, ok, failed));
    }

    @Test
    public void serverRulesSeatsPreSaleWindowPayTimeLimitAndRefundCheck() {
        GetSchedulelistPara far = new GetSchedulelistPara();
        far.setRide_station_id(101);
        far.setReach_area_id(2);
        // Today plus 20 lies outside the pre-sale window, so the server lists no routes.
        far.setRide_date(DateUtils.getNextDay(DateUtils.getStringDateShort(), "20").replace("-", ""));
        GetSchedulelistResult none = call((ok, failed) -> MyApp.getInstance().getBusWebAPI().getSchedulelist(far, ok, failed));
        assertEquals(0, none.getRoute_list().size());

        // the 赵公口-石家庄 departures have two seats
        GetSchedulelistPara near = new GetSchedulelistPara();
        near.setRide_station_id(102);
        near.setReach_area_id(3);
        near.setRide_date(TOMORROW.replace("-", ""));
        GetSchedulelistResult.RouteListBean.ScheduleListBean schedule = firstDeparture(near);
        // Three passenger ids for two seats are refused with errcode 5, and nothing is booked,
        // because the next order still gets both seats.
        assertEquals(5, orderOn(schedule, "900", "901", "900").getErrcode());
        AddOrderResult two = orderOn(schedule, "900", "901");
        assertEquals(0, two.getErrcode());
        // Both seats are now taken.
        assertEquals(0, firstDeparture(near).getLeave_seats());
        // Even one more passenger is refused with the same errcode 5.
        assertEquals(5, orderOn(schedule, "900").getErrcode());

        RefundCheckPara early = new RefundCheckPara();
        early.setOrder_id(Long.parseLong(two.getOrder_id()));
        // The order was just created and never paid; a refund check on it answers errcode 7.
        early.setTicket_ids("");
        RefundCheckResult refused = call((ok, failed) -> MyApp.getInstance().getBusWebAPI().refundCheck(early, ok, failed));
        assertEquals(7, refused.getErrcode());

        ApppayingPara late = new ApppayingPara();
        // Order 10003 is not created in this test, so it must already exist on the server; paying
        // it answers errcode 9.
        late.setOrder_id("10003");
        late.setPay_type("alipay");
        ApppayingResult expired = call((ok, failed) -> MyApp.getInstance().getPWebAPI().apppaying(late, ok, failed));
        assertEquals(9, expired.getErrcode());
    }

    /** The first departure of the day the para asks for. */
    private static GetSchedulelistResult.RouteListBean.ScheduleListBean firstDeparture(GetSchedulelistPara para) {
        GetSchedulelistResult result = call((ok, failed) -> MyApp.getInstance().getBusWebAPI().getSchedulelist(para, ok, failed));
        // For the 101 to 2 route this is the custom route's departure, which precedes the plain
        // route.
        return result.getRoute_list().get(0).getSchedule_list().get(0);
    }
}
