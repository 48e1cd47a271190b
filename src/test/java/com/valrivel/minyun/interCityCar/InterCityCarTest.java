/*
 * Drives the intercity car screens under Robolectric against StandInServer: booking on the home
 * tab's map or from a schedule, the live order, a driver's surcharge, payment and evaluation.
 * Tests that begin at the live or pay screen file the task with book, which posts the task the tab
 * would. They then advance it with moveTask or the admin op. Tests that book from the screens pick
 * places with chooseEnd, pickAddress and pickCity. Each test sets its own customer id before it
 * books, and one test stops and restarts the app's Volley queue to order the screen's answers.
 */
package com.valrivel.minyun.interCityCar;

import static com.valrivel.data.StandInServer.admin;
import static com.valrivel.data.StandInServer.moveTask;
import static com.valrivel.data.StandInServer.task;
import static com.valrivel.data.StandInServer.waitUntil;
import static com.valrivel.minyun.Screens.click;
import static com.valrivel.minyun.Screens.clickRow;
import static com.valrivel.minyun.Screens.returnResult;
import static com.valrivel.minyun.Screens.rowText;
import static com.valrivel.minyun.Screens.start;
import static com.valrivel.minyun.Screens.startNext;
import static com.valrivel.minyun.Screens.text;
import static com.valrivel.minyun.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Response;
import com.valrivel.base.volley.VolleyRequest;
import com.valrivel.data.StandInServer;
import com.valrivel.entity.BaseResult;
import com.valrivel.entity.carhailing.EvaluatePara;
import com.valrivel.entity.carhailing.TaskInfo;
import com.valrivel.entity.interCityCar.AddCityOTaskPara;
import com.valrivel.entity.interCityCar.AddCityOTaskResult;
import com.valrivel.entity.interCityCar.City;
import com.valrivel.minyun.MainActivity;
import com.valrivel.minyun.R;
import com.valrivel.minyun.Screens;
import com.valrivel.minyun.amap.ChoosePoiActivity;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.carhailing.CHEvaluationActivity;
import com.valrivel.minyun.personal.MyTripActivity;
import com.valrivel.minyun.taxi.TaxiCancelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The intercity car from its screens, against the stand-in server; the admin op
 * movetask plays the driver. Each test books as its own customer, since one may hold one open trip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class InterCityCarTest {

    @Before
    public void setUp() {
        // Name and mobile are set for every booking, and the customer id is left to each test.
        StandInServer.start();
        MyApp.getInstance().getGlobalPara().setCustomer_name("王五");
        MyApp.getInstance().getGlobalPara().setMobile("13800000003");
    }

    /** Sends a request through the app's own client after the app's session is renewed. */
    private static <T extends BaseResult> T call(java.util.function.BiConsumer<Response.Listener<T>, Response.ErrorListener> request) {
        return StandInServer.call(MyApp.getInstance().getPWebAPI(), request);
    }

    /** A task as the booking tab files it: 天安门广场 to 天津站 at the quoted 66 a seat. */
    private static TaskInfo book(int customerId, int seats) {
        // The signed-in id is set to the booking's customer so that later screen loads and trip
        // lists belong to the same customer.
        MyApp.getInstance().getGlobalPara().setCustomerid(customerId);
        TaskInfo task = new TaskInfo();
        task.setCustomer_id(customerId);
        task.setRide_station("天安门广场");
        task.setRide_latitude(39.90374);
        task.setRide_longitude(116.397827);
        task.setReach_station("天津站");
        task.setReach_latitude(39.136193);
        task.setReach_longitude(117.210813);
        task.setUser_count(seats);
        // The price is per seat: 66 for each, so two seats make 132.0 on the pay screen.
        task.setPrice(66);
        AddCityOTaskPara para = new AddCityOTaskPara();
        para.setLease_type(8);
        para.setTask_info(task);
        AddCityOTaskResult added = call((ok, failed) -> MyApp.getInstance().getChWebAPI().addcitytask(para, ok, failed));
        // Only the task id comes from the answer. The state N is set here to match a new task, and
        // every other field is what was sent.
        task.setTask_id(added.getTask_id());
        task.setTask_state("N");
        return task;
    }

    private static String tabText(ICCarMainFragment tab, int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    /** The home tab with its start at the located 天安门广场 and the end searched by keyword. */
    private static ICCarMainFragment chooseEnd(MainActivity home, String keyword) {
        // Drops the launch Intent, then waits for the located start before opening the POI picker
        // for the end.
        shadowOf(home).getNextStartedActivity();
        ICCarMainFragment tab = Screens.homeTab(home, ICCarMainFragment.class);
        waitUntil(() -> tabText(tab, R.id.tv_start).equals("天安门广场"));
        tab.getView().findViewById(R.id.tv_end).performClick();
        ChoosePoiActivity poi = startNext(home, ChoosePoiActivity.class);
        type(poi, R.id.et_addr, keyword);
        clickRow(poi, R.id.rv_poi, 0);
        // returnResult hands the picked POI back to MainActivity, after which the tab works out
        // the price.
        returnResult(home, poi);
        return tab;
    }

    /**
     * Customer 3 books from the map for two seats and cancels while the task waits.
     */
    @Test
    public void bookOnTheMapThenCancelWhileWaiting() {
        MyApp.getInstance().getGlobalPara().setCustomerid(3);
        MainActivity home = start(MainActivity.class);
        ICCarMainFragment tab = chooseEnd(home, "天津站");
        // 110 km in a straight line at 0.6 a km, for two seats
        waitUntil(() -> tabText(tab, R.id.tv_money).equals("66.0"));
        tab.getView().findViewById(R.id.tv_count).performClick();
        Dialog count = ShadowDialog.getLatestDialog();
        android.widget.NumberPicker wheel = Screens.findView(count.getWindow().getDecorView(), android.widget.NumberPicker.class);
        // The NumberPicker's listener is called directly with old value 0 and new value 1, as a
        // scroll would call it, before the dialog's 确定 is clicked.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, 1);
        Screens.findView(count.getWindow().getDecorView(), TextView.class, "确定").performClick();
        // Worked price: the second wheel value means two seats, so 66.0 doubles to 132.0.
        assertEquals("132.0", tabText(tab, R.id.tv_money));
        tab.getView().findViewById(R.id.btn_submit).performClick();
        // Submitting starts ICCarOrderOnMapActivity with lease_type 8 and the TaskInfo that was
        // filed.
        ICCarOrderOnMapActivity live = startNext(home, ICCarOrderOnMapActivity.class);
        assertEquals(8, live.getIntent().getIntExtra("lease_type", 0));
        TaskInfo task = (TaskInfo) live.getIntent().getSerializableExtra("taskinfo");
        assertEquals("天津站", task.getReach_station());
        // the seat price, which the server charges once a seat
        assertEquals(66.0, task.getPrice(), 0);
        assertEquals(2, task.getUser_count());
        waitUntil(() -> text(live, R.id.toolbar_title).equals(live.getString(R.string.waitforaccept)));

        click(live, R.id.btn_cancel);
        TaxiCancelActivity cancel = startNext(live, TaxiCancelActivity.class);
        // The second cancel reason is chosen.
        click(cancel, R.id.ctv_2);
        click(cancel, R.id.btn_commit);
        waitUntil(cancel::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
        // Once the task is cancelled, the admin op can no longer accept it and answers errcode 7.
        assertTrue(admin("movetask?task_id=" + task.getTask_id() + "&state=Y").contains("\"errcode\":7"));
    }

    @Test
    public void aTripOutsideTheServedRegionsIsRefused() {
        MyApp.getInstance().getGlobalPara().setCustomerid(3);
        MainActivity home = start(MainActivity.class);
        ICCarMainFragment tab = chooseEnd(home, "石家庄站");
        // The hint is polled because it appears only after the end has been picked and checked.
        waitUntil(() -> tab.getView().findViewById(R.id.tv_hint).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.iccar_unserved_hint), tabText(tab, R.id.tv_hint));
        assertEquals(View.GONE, tab.getView().findViewById(R.id.btn_submit).getVisibility());
    }

    /** Picks a place by keyword in the address picker, as a row of its list. */
    private static void pickAddress(Activity caller, int end, String keyword) {
        // The picker opens from the caller's view. 300 ms of main-looper work runs before the
        // keyword is typed, then the first row's ll_layout is clicked and the result is handed
        // back to the caller.
        caller.findViewById(end).performClick();
        ICCarChooseCarAddressActivity picker = startNext(caller, ICCarChooseCarAddressActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        type(picker, R.id.et_addr, keyword);
        Screens.waitForRows(picker, R.id.rv_cityList, 1).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.ll_layout).performClick();
        returnResult(caller, picker);
    }

    /** Picks a row of the intercity city chooser that the home tab opened. */
    private static City pickCity(MainActivity home, int position) {
        // Screens.pick returns the chooser, whose result Intent carries the chosen City.
        return (City) shadowOf(Screens.pick(home, ICCarChooseCityActivity.class, position)).getResultIntent().getSerializableExtra("city");
    }

    /**
     * Customer 4 books from a schedule: 北京 to 天津, the first schedule at 60.0, picked places, two
     * seats, a new contact, then confirmation into the live order.
     */
    @Test
    public void bookAScheduleFromCitiesToTheLiveOrder() {
        MyApp.getInstance().getGlobalPara().setCustomerid(4);
        MainActivity home = start(MainActivity.class);
        shadowOf(home).getNextStartedActivity();
        Screens.homeTab(home, ICCarMainFragment.class).getView().findViewById(R.id.btn_schedules).performClick();
        assertEquals("北京", pickCity(home, 1).getText());
        assertEquals("天津", pickCity(home, 4).getText());
        ICCarSchedulesActivity schedules = startNext(home, ICCarSchedulesActivity.class);
        assertEquals("60.0", rowText(schedules, R.id.lv_cs_list, 0, R.id.tv_price));
        clickRow(schedules, R.id.lv_cs_list, 0);
        ICCarChooseAddressActivity address = startNext(schedules, ICCarChooseAddressActivity.class);
        // a place picked outside the ride region is refused
        pickAddress(address, R.id.tv_start, "廊坊站");
        // A place outside the ride region leaves the start empty and raises a toast.
        assertEquals("", text(address, R.id.tv_start));
        assertEquals("该区域暂未开通", ShadowToast.getTextOfLatestToast());
        pickAddress(address, R.id.tv_start, "北京南站");
        pickAddress(address, R.id.tv_end, "天津西站");
        click(address, R.id.btn_search);

        ICCarFillOrderActivity fill = startNext(address, ICCarFillOrderActivity.class);
        click(fill, R.id.passenger_count);
        click(fill, R.id.count_2);
        // Worked total: two seats at 60.0 give 120.0.
        assertEquals("120.0", text(fill, R.id.tv_cs_total));
        // the seat plan for the new count replaces the old one
        assertEquals(1, ((ViewGroup) fill.findViewById(R.id.fl_content)).getChildCount());
        RecyclerView seats = fill.findViewById(R.id.rv_seat);
        ((CheckBox) seats.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cb_choose)).performClick();
        ((CheckBox) seats.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.cb_choose)).performClick();
        // Adapter positions 2 and 5 of the seat list are ticked, and they show as seats 2号 and 3号,
        // each followed by "; ".
        assertEquals("2号; 3号; ", text(fill, R.id.seat_number));
        click(fill, R.id.change_passenger);
        ICCarChooseContactActivity contact = startNext(fill, ICCarChooseContactActivity.class);
        type(contact, R.id.contact_name, "王小五");
        type(contact, R.id.contact_phone, "13800000033");
        // The contact screen confirms through its options menu, so the menu item is handed to it
        // directly.
        contact.onOptionsItemSelected(new RoboMenuItem(R.id.action_confirm));
        returnResult(fill, contact);
        click(fill, R.id.btn_cs_ok);

        ICCarConfirmOrderActivity confirm = startNext(fill, ICCarConfirmOrderActivity.class);
        // The confirm screen shows the same 120.0 total before submitting starts the live order.
        assertEquals("120.0元", text(confirm, R.id.total_price));
        click(confirm, R.id.confirm_sunmit);
        ICCarOrderOnMapActivity live = startNext(confirm, ICCarOrderOnMapActivity.class);
        TaskInfo task = (TaskInfo) live.getIntent().getSerializableExtra("taskinfo");
        assertEquals("北京南站", task.getRide_station());
        assertEquals("王小五", task.getPassenger_name());
        // the picked schedule's day and time
        assertEquals(((com.valrivel.entity.interCityCar.CSSchedule) confirm.getIntent().getSerializableExtra("csSchedule")).getStarttime(),
                task.getRide_time());
    }

    /**
     * A two-seat task for customer 1 is followed through acceptance, a refused surcharge of 20,
     * the road and payment.
     */
    @Test
    public void followTheLiveOrderAndRefuseASurcharge() throws InterruptedException {
        TaskInfo task = book(1, 2);
        // The live screen gets the task id, lease type 8 and the booked TaskInfo, as the tab would
        // pass them.
        ActivityController<ICCarOrderOnMapActivity> controller = Robolectric.buildActivity(ICCarOrderOnMapActivity.class,
                new Intent().putExtra("task_id", task.getTask_id()).putExtra("lease_type", 8).putExtra("taskinfo", task)).setup();
        ICCarOrderOnMapActivity live = controller.get();
        waitUntil(() -> text(live, R.id.toolbar_title).equals(live.getString(R.string.waitforaccept)));

        // After acceptance, the car number and driver name are compared with what the server now
        // holds.
        moveTask(task.getTask_id(), "Y");
        TaskInfo accepted = task(task.getTask_id());
        controller.pause().resume();
        waitUntil(() -> text(live, R.id.tv_carnum).equals(accepted.getCar_no()));
        assertEquals(live.getString(R.string.waitfordriver), text(live, R.id.toolbar_title));
        assertEquals(accepted.getDriver_name(), text(live, R.id.tv_name));
        // the car's way to the pickup is drawn on the map
        com.amap.api.maps.MapView map = live.findViewById(R.id.map);
        // The map is polled until a polyline appears.
        waitUntil(() -> map.getMap().getMapObjects().stream().anyMatch(o -> o instanceof com.amap.api.maps.model.Polyline));

        // The admin op puts a surcharge of 20 on the task. The new Intent carries addprice 20.0,
        // which raises the dialog, and its cancel button refuses the surcharge.
        admin("movetask?task_id=" + task.getTask_id() + "&add_price=20");
        controller.newIntent(new Intent().putExtra("task_id", task.getTask_id()).putExtra("addprice", 20.0));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("20.0", ((TextView) ask.findViewById(R.id.tv_price)).getText().toString());
        ask.findViewById(R.id.btn_cancel).performClick();

        // the trip's push comes in while the car's fix is on its way: the pickup route is answered in
        // state U, and the price before the car's popup is shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Thread.sleep(500);
        moveTask(task.getTask_id(), "U");
        live.onNewIntent(new Intent().putExtra("task_id", task.getTask_id()));
        Thread.sleep(500);
        VolleyRequest.getInstance(live).getVolleyRequestQueue().stop();
        shadowOf(Looper.getMainLooper()).idle();
        VolleyRequest.getInstance(live).getVolleyRequestQueue().start();
        waitUntil(() -> text(live, R.id.toolbar_title).equals(live.getString(R.string.ontheroad)));
        // Moving the task to P and resuming starts ICCarOrderPayActivity.
        moveTask(task.getTask_id(), "P");
        controller.pause().resume();
        ICCarOrderPayActivity pay = startNext(live, ICCarOrderPayActivity.class);
        // two seats at 66, the refused surcharge left out
        waitUntil(() -> text(pay, R.id.tv_compensate_price).contains("0.0"));
        assertTrue(text(pay, R.id.tv_amount).contains("132.0"));
        pay(task);
    }

    /** Pays the task's order as the pay service would, which settles the task. */
    private static String pay(TaskInfo task) {
        // Looks up the task's order with gettaskorder and settles it with the payorder op, which
        // must answer errcode 0. Returns the order id for the caller to match.
        com.valrivel.entity.carhailing.GetTaskDriverPara para = new com.valrivel.entity.carhailing.GetTaskDriverPara();
        para.setTask_id(task.getTask_id());
        String orderId = InterCityCarTest.<com.valrivel.entity.carhailing.GettaskorderResult>call(
                (ok, failed) -> MyApp.getInstance().getChWebAPI().gettaskorder(para, ok, failed)).getOrder_id();
        assertTrue(admin("payorder?order_id=" + orderId).contains("\"errcode\":0"));
        return orderId;
    }

    @Test
    public void payTheFinishedTripEvaluateAndViewIt() {
        // A one-seat task is moved to P and its pay screen opened directly. The order is paid on
        // the server, then evaluated once, and then viewed from the trip list.
        TaskInfo task = book(1, 1);
        moveTask(task.getTask_id(), "Y");
        moveTask(task.getTask_id(), "U");
        moveTask(task.getTask_id(), "P");
        ActivityController<ICCarOrderPayActivity> controller = Robolectric.buildActivity(ICCarOrderPayActivity.class,
                new Intent().putExtra("task_id", task.getTask_id()).putExtra("lease_type", 2).putExtra("taskinfo", task)).setup();
        ICCarOrderPayActivity pay = controller.get();
        waitUntil(() -> text(pay, R.id.tv_amount).contains("66.0"));
        String orderId = pay(task);
        // Resuming after the server has settled the order starts CHEvaluationActivity with that
        // order's id.
        controller.pause().resume();
        CHEvaluationActivity evaluation = startNext(pay, CHEvaluationActivity.class);
        assertEquals(orderId, evaluation.getIntent().getStringExtra("orderid"));
        ((android.widget.RatingBar) evaluation.findViewById(R.id.rb_score)).setRating(4);
        type(evaluation, R.id.et_content, "准时");
        click(evaluation, R.id.btn_submit);
        waitUntil(evaluation::isFinishing);
        // an order is evaluated once
        EvaluatePara again = new EvaluatePara();
        again.setOrder_id(orderId);
        // Evaluating the same order a second time through the web API answers errcode 7.
        assertEquals(7, call((ok, failed) -> MyApp.getInstance().getChWebAPI().evaluate(again, ok, failed)).getErrcode());

        MyTripActivity trips = start(MyTripActivity.class);
        // The paid trip is the first row and shows the 66.0 price for one seat.
        clickRow(trips, R.id.rv_list, 0);
        ICCarOrderTripActivity trip = startNext(trips, ICCarOrderTripActivity.class);
        assertEquals("66.0", text(trip, R.id.tv_price));
        String carNo = task(task.getTask_id()).getCar_no();
        waitUntil(() -> text(trip, R.id.tv_car_no).equals(carNo));
    }
}
