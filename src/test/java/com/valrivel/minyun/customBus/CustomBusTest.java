/*
 * Drives the custom bus screens under Robolectric against StandInServer: the home tab's city
 * search, route and station choice, the order form, payment, cancellation and the order screens.
 * Rides are searched for TOMORROW. fillOrderForm walks from the route list through the station
 * chooser to CBusFillOrderActivity, so the order tests start from the same form. Server rules are
 * checked through call, which uses the app's own web API client, or by starting the chooser with a
 * route altered by hand. These rules cover a full schedule, a double cancel and a stop passed
 * twice.
 */
package com.valrivel.minyun.customBus;

import static com.valrivel.data.StandInServer.waitUntil;
import static com.valrivel.minyun.Screens.click;
import static com.valrivel.minyun.Screens.clickRow;
import static com.valrivel.minyun.Screens.rowText;
import static com.valrivel.minyun.Screens.start;
import static com.valrivel.minyun.Screens.startNext;
import static com.valrivel.minyun.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Polyline;
import com.android.volley.Response;
import com.valrivel.base.utils.DateUtils;
import com.valrivel.data.StandInServer;
import com.valrivel.entity.BaseResult;
import com.valrivel.entity.MyOrder;
import com.valrivel.entity.customBus.GetRoutesResult;
import com.valrivel.minyun.MainActivity;
import com.valrivel.minyun.R;
import com.valrivel.minyun.Screens;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.personal.MyTripActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The custom bus from its screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class CustomBusTest {
    /**
     * One day after today as DateUtils formats it. The schedule number in
     * aFullRouteAndACancelledOrderAreRefused is also built from it, with its dashes removed.
     */
    private static final String TOMORROW = DateUtils.getNextDay(DateUtils.getStringDateShort(), "1");

    @Before
    public void setUp() {
        StandInServer.start();
        MyApp.getInstance().getGlobalPara().setCustomerid(1);
        MyApp.getInstance().getGlobalPara().setCustomer_name("张三");
    }

    @Test
    public void searchRoutesFromTheHomeTab() {
        MainActivity home = start(MainActivity.class);
        // Drops the Intent that MainActivity started on launch, so the next getNextStartedActivity
        // returns what the tab starts.
        shadowOf(home).getNextStartedActivity();
        Fragment tab = Screens.homeTab(home, CBusMainFragment.class);
        tab.getView().findViewById(R.id.tv_startcity).performClick();
        // Row 1 of the city chooser is 北京市, whose code 010 is then handed to the end-city chooser
        // as city_code.
        Screens.pick(home, CBusChooseCityActivity.class, 1);
        assertEquals("北京市", ((android.widget.TextView) tab.getView().findViewById(R.id.tv_startcity)).getText().toString());
        tab.getView().findViewById(R.id.tv_endcity).performClick();
        assertEquals("010", shadowOf(home).peekNextStartedActivity().getStringExtra("city_code"));
        Screens.pick(home, CBusChooseCityActivity.class, 1);
        tab.getView().findViewById(R.id.btn_search).performClick();
        // The search starts CBusRouteActivity with the start code 010, the end station 7001 and
        // today's date, since no other day was chosen.
        Intent routes = shadowOf(home).getNextStartedActivity();
        assertEquals(CBusRouteActivity.class.getName(), routes.getComponent().getClassName());
        assertEquals("010", routes.getStringExtra("start_station_id"));
        assertEquals("7001", routes.getStringExtra("reach_station_id"));
        assertEquals(DateUtils.getStringDateShort(), routes.getStringExtra("ride_date"));
    }

    /** From the routes of tomorrow to the filled order form. */
    private CBusFillOrderActivity fillOrderForm() {
        // The three time rows are awaited before any station is clicked. Station rows 0 and 2 then
        // become the ride and reach stations for the form.
        CBusRouteActivity routes = start(CBusRouteActivity.class, new Intent().putExtra("start_station_id", "010")
                .putExtra("reach_station_id", "7001").putExtra("ride_date", TOMORROW));
        assertEquals("北京西站", rowText(routes, R.id.route_list, 0, R.id.tv_start));
        clickRow(routes, R.id.route_list, 0);
        CBusChooseStationActivity stations = startNext(routes, CBusChooseStationActivity.class);
        Screens.waitForRows(stations, R.id.time_list, 3);
        clickRow(stations, R.id.station_list, 0);
        clickRow(stations, R.id.station_list, 2);
        click(stations, R.id.btn_next);
        return startNext(stations, CBusFillOrderActivity.class);
    }

    private static <T extends BaseResult> T call(java.util.function.BiConsumer<Response.Listener<T>, Response.ErrorListener> request) {
        // StandInServer.call sends the request through the app's web API client and returns the
        // result handed to its listener.
        return StandInServer.call(MyApp.getInstance().getPWebAPI(), request);
    }

    /**
     * The first time row reads 07:00, the first station reads 北京西站, and the map view draws the
     * route line through the middle stop.
     */
    @Test
    public void browseRoutesPickTimeAndStationsAndSeeThemOnTheMap() {
        CBusRouteActivity routes = start(CBusRouteActivity.class, new Intent().putExtra("start_station_id", "010")
                .putExtra("reach_station_id", "7001").putExtra("ride_date", TOMORROW));
        clickRow(routes, R.id.route_list, 0);
        CBusChooseStationActivity stations = startNext(routes, CBusChooseStationActivity.class);
        assertEquals("07:00", rowText(stations, R.id.time_list, 0, R.id.time));
        assertEquals("北京西站", rowText(stations, R.id.station_list, 0, R.id.station_name));
        click(stations, R.id.iv_map);
        CBusStationOnMap map = startNext(stations, CBusStationOnMap.class);
        MapView mapView = map.findViewById(R.id.map);
        // the route line runs through the middle station (六里桥)
        waitUntil(() -> mapView.getMap().getMapObjects().stream().anyMatch(o -> o instanceof com.amap.api.maps.model.Polyline
                && ((com.amap.api.maps.model.Polyline) o).getPoints().stream().anyMatch(p -> p.latitude == 39.884502)));
    }

    @Test
    public void aStopPassedTwiceKeepsTheIdsOfThePickedStations() {
        com.valrivel.entity.customBus.GetRoutesPara para = new com.valrivel.entity.customBus.GetRoutesPara();
        para.setStart_station_id("010");
        para.setReach_station_id("7001");
        para.setRide_date(TOMORROW);
        // The route comes from the server and is then altered by hand before being passed as
        // route_data, so the test controls the stops.
        GetRoutesResult.DataBean route = CustomBusTest.<GetRoutesResult>call((ok, failed) -> MyApp.getInstance().getCbWebAPI().getroutes(para, ok, failed)).getData().get(0);
        // the bus passes 六里桥 (7102), 涿州 and 六里桥 again: the list shows 六里桥 once
        route.getPass_station().add(passStation("7105", "涿州"));
        route.getPass_station().add(passStation("7106", "六里桥"));
        CBusChooseStationActivity stations = start(CBusChooseStationActivity.class, new Intent()
                .putExtra("route_data", route).putExtra("ride_date", TOMORROW));
        Screens.waitForRows(stations, R.id.time_list, 3);
        // Worked pick: with the repeated stop shown once, row 1 is 六里桥 and row 2 is 涿州. The form
        // gets 7102, the first 六里桥's id, rather than 7106.
        clickRow(stations, R.id.station_list, 1);
        clickRow(stations, R.id.station_list, 2);
        click(stations, R.id.btn_next);
        // btn_next does not start the form at once, so the Intent is awaited before it is taken.
        waitUntil(() -> shadowOf(stations).peekNextStartedActivity() != null);
        Intent form = shadowOf(stations).getNextStartedActivity();
        assertEquals("7102", form.getStringExtra("ride_station_id"));
        assertEquals("7105", form.getStringExtra("reach_station_id"));
    }

    /**
     * Only the id and short name are set on the stop.
     */
    private static GetRoutesResult.DataBean.PassStationBean passStation(String id, String name) {
        GetRoutesResult.DataBean.PassStationBean station = new GetRoutesResult.DataBean.PassStationBean();
        station.setStation_id(id);
        station.setStation_short(name);
        return station;
    }

    /**
     * One order is filled, paid through the admin op and viewed with its ticket's QR code. A
     * second order is cancelled from the pay screen and then listed as cancelled.
     */
    @Test
    public void submitPayOrCancelAndViewTheOrder() {
        CBusFillOrderActivity form = fillOrderForm();
        Screens.pickPassengers(form, R.id.rl_fo_passenger, 0);
        // Worked total: passenger index 0 gives ￥45.0, and the insurance toggle adds 1 for ￥46.0.
        assertEquals("￥45.0", text(form, R.id.tv_fo_total));
        // insurance adds 1 to the order
        click(form, R.id.iv_insure);
        assertEquals("￥46.0", text(form, R.id.tv_fo_total));
        com.valrivel.minyun.Screens.type(form, R.id.et_takerPWD, "123456");
        // Submitting finishes the form and opens CBusPayOrderActivity with the new order as the
        // myorder extra.
        click(form, R.id.btn_fo_ok);
        CBusPayOrderActivity pay = startNext(form, CBusPayOrderActivity.class);
        assertTrue(form.isFinishing());
        assertTrue(!pay.isFinishing());
        MyOrder order = (MyOrder) pay.getIntent().getSerializableExtra("myorder");

        // The payorder op marks the order paid on the server, so the detail screen reads 已支付
        // without going through the pay screen.
        StandInServer.admin("payorder?order_id=" + order.getOrder_id());
        CBusOrderDetailActivity detail = start(CBusOrderDetailActivity.class, new Intent()
                .putExtra("order_id", order.getOrder_id()).putExtra("order_time", order.getOrder_time()));
        waitUntil(() -> "已支付".equals(text(detail, R.id.tv_state)));
        RecyclerView tickets = Screens.waitForRows(detail, R.id.rl_view, 1);
        assertNotNull(((ImageView) tickets.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_QRcode)).getDrawable());

        CBusFillOrderActivity second = fillOrderForm();
        Screens.pickPassengers(second, R.id.rl_fo_passenger, 1);
        com.valrivel.minyun.Screens.type(second, R.id.et_takerPWD, "123456");
        click(second, R.id.btn_fo_ok);
        CBusPayOrderActivity cancel = startNext(second, CBusPayOrderActivity.class);
        // Passenger index 1 is charged 23.0元 a person for one person.
        assertTrue(text(cancel, R.id.cbus_half_price).startsWith("23.0元/人 x1"));
        click(cancel, R.id.btn_aor_cancel);
        waitUntil(cancel::isFinishing);
        MyTripActivity trips = start(MyTripActivity.class);
        // The cancelled order is the first trip row and opens CBusCancelOrderDetailActivity.
        clickRow(trips, R.id.rv_list, 0);
        CBusCancelOrderDetailActivity cancelled = startNext(trips, CBusCancelOrderDetailActivity.class);
        assertEquals("已取消", text(cancelled, R.id.tv_mcto_orderstate));
    }

    /**
     * Route 32's 0900 schedule holds exactly one free seat: two passengers are refused with
     * errcode 5 and one is booked. A second cancel of the same order answers 7, and after the
     * first cancel the seat can be booked again.
     */
    @Test
    public void aFullRouteAndACancelledOrderAreRefused() {
        com.valrivel.entity.customBus.AddOrderPara para = new com.valrivel.entity.customBus.AddOrderPara();
        com.valrivel.entity.customBus.AddOrderPara.OrderInfoBean info = new com.valrivel.entity.customBus.AddOrderPara.OrderInfoBean();
        info.setCustomer_id(1);
        info.setRoute_id(32);
        // The schedule number is the route id 32, then TOMORROW without dashes, then the time
        // 0900.
        info.setSchedule_no("32" + TOMORROW.replace("-", "") + "0900");
        info.setPassenger_ids(new String[]{"900", "901"});
        para.setOrder_info(info);
        com.valrivel.entity.customBus.AddOrderResult full = call((ok, failed) -> MyApp.getInstance().getCbWebAPI().addorder(para, ok, failed));
        assertEquals(5, full.getErrcode());
        info.setPassenger_ids(new String[]{"900"});
        com.valrivel.entity.customBus.AddOrderResult one = call((ok, failed) -> MyApp.getInstance().getCbWebAPI().addorder(para, ok, failed));
        assertEquals(0, one.getErrcode());
        assertEquals(0, cancelOrder(one.getOrder_id()).getErrcode());
        assertEquals(7, cancelOrder(one.getOrder_id()).getErrcode());
        // the seat came back with the cancellation
        com.valrivel.entity.customBus.AddOrderResult again = call((ok, failed) -> MyApp.getInstance().getCbWebAPI().addorder(para, ok, failed));
        assertEquals(0, again.getErrcode());
    }

    private static BaseResult cancelOrder(String orderId) {
        // Cancels through ordercancel and returns the server's result unchanged.
        return call((ok, failed) -> MyApp.getInstance().getCbWebAPI().ordercancel(orderId, ok, failed));
    }
}
