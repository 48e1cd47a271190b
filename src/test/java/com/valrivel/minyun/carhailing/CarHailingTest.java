/*
 * Exercises the car-hailing and taxi flows under Robolectric against StandInServer, where moveTask
 * advances a seeded task's state as a driver's actions would. The assertions trace these states: N
 * while waiting, Y once accepted, U on the road, P when payment is due, and X after a cancel. Each
 * test does one of three things: builds an order screen for a task id, hands a push Intent to
 * MyJPushReceiver, or runs CHWaitAcceptService. It then polls with waitUntil until the screen, the
 * server or a notification shows the change. Checks that skip the screens go through call, and
 * notifications are read back under id 1.
 */
package com.valrivel.minyun.carhailing;

import static com.valrivel.data.StandInServer.moveTask;
import static com.valrivel.data.StandInServer.task;
import static com.valrivel.data.StandInServer.waitUntil;
import static com.valrivel.minyun.Screens.click;
import static com.valrivel.minyun.Screens.clickRow;
import static com.valrivel.minyun.Screens.returnResult;
import static com.valrivel.minyun.Screens.start;
import static com.valrivel.minyun.Screens.startNext;
import static com.valrivel.minyun.Screens.text;
import static com.valrivel.minyun.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.valrivel.data.StandInServer;
import com.valrivel.entity.BaseResult;
import com.valrivel.entity.carhailing.CancelTaskPara;
import com.valrivel.entity.airporttransfer.FlightSchedule;
import com.valrivel.minyun.AlarmActivity;
import com.valrivel.minyun.ChooseAddressActivity;
import com.valrivel.minyun.R;
import com.valrivel.minyun.Screens;
import com.valrivel.minyun.amap.ChooseCityActivity;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.personal.MyTripActivity;
import com.valrivel.minyun.receiver.MyJPushReceiver;
import com.valrivel.minyun.service.CHWaitAcceptService;
import com.valrivel.minyun.taxi.TaxiCancelActivity;
import com.valrivel.minyun.taxi.TaxiOrderActivity;
import com.valrivel.minyun.taxi.TaxiPayOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/**
 * Car hailing and taxi from their starts (screens, pushes, services) against the
 * stand-in server, whose seed holds their tasks: 2001, 2003 and 2004 car hailing, 2002 taxi, all of
 * customer 1, and task 1 behind customer 2's finished order 10002. movetask plays the driver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class CarHailingTest {

    /**
     * StandInServer.start() runs before every test, and customer 1 becomes the signed-in customer
     * because the seeded tasks 2001 to 2004 are loaded as that customer. A test for another
     * customer overwrites the id after this runs.
     */
    @Before
    public void setUp() {
        StandInServer.start();
        MyApp.getInstance().getGlobalPara().setCustomerid(1);
    }

    /** Sends a request through the app's own client after the app's session is renewed. */
    private static <T extends BaseResult> T call(java.util.function.BiConsumer<Response.Listener<T>, Response.ErrorListener> request) {
        // The request lambda receives the success and error listeners for one web API call.
        // StandInServer.call returns the result that reached them, so callers assert on getErrcode
        // straight away.
        return StandInServer.call(MyApp.getInstance().getPWebAPI(), request);
    }

    /** A push as JPush hands it to the app's receiver. */
    private static Intent push(String json) {
        // The JSON body carries push_type, server_type and message_info, and message_info holds
        // leasecar_type, an optional task_id and the message text.
        return new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", json);
    }

    /**
     * Returns the notification posted under id 1, or null when none is posted. Every push in these
     * tests lands under that id, so a new one replaces the old and only the latest can be read.
     */
    private static Notification lastNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    /**
     * Task 2001 is followed from waiting to accepted, then cancelled from the screen with the
     * third reason, which the server records as state X.
     */
    @Test
    public void followACarHailingOrderAndCancelItWithAReason() {
        ActivityController<CHOrderActivity> controller = Robolectric.buildActivity(CHOrderActivity.class,
                new Intent().putExtra("task_id", 2001)).setup();
        CHOrderActivity live = controller.get();
        // The task loads asynchronously after setup, so the title is polled until it reads
        // waitforaccept before the driver is moved.
        waitUntil(() -> text(live, R.id.toolbar_title).equals(live.getString(R.string.waitforaccept)));
        moveTask(2001, "Y");
        // The car number is read after the move, so the expected value is whatever the server now
        // holds for the accepted task.
        String carNo = task(2001).getCar_no();
        // Pausing and resuming makes the open screen load task 2001 again and show it in state Y.
        controller.pause().resume();
        waitUntil(() -> text(live, R.id.tv_carnum).equals(carNo));
        assertEquals(live.getString(R.string.waitfordriver), text(live, R.id.toolbar_title));

        click(live, R.id.btn_cancel);
        TaxiCancelActivity cancel = startNext(live, TaxiCancelActivity.class);
        click(cancel, R.id.ctv_3);
        click(cancel, R.id.btn_commit);
        // The commit waits on the server, so the result code is checked only after the cancel
        // screen has finished.
        waitUntil(cancel::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
        assertEquals("X", task(2001).getTask_state());
    }

    /**
     * Taxi task 2002 is moved to the road, where a cancel is refused, and then to P, where the pay
     * screen opens.
     */
    @Test
    public void followATaxiOrderToPaymentAndNoCancelOnBoard() {
        ActivityController<TaxiOrderActivity> controller = Robolectric.buildActivity(TaxiOrderActivity.class,
                new Intent().putExtra("task_id", 2002)).setup();
        TaxiOrderActivity live = controller.get();
        waitUntil(() -> text(live, R.id.toolbar_title).equals(live.getString(R.string.waitforaccept)));
        // The task is moved to accepted first and then to on the road, both before the screen
        // reloads.
        moveTask(2002, "Y");
        moveTask(2002, "U");
        controller.pause().resume();
        waitUntil(() -> text(live, R.id.toolbar_title).equals(live.getString(R.string.ontheroad)));
        // the route to the destination ends at its marker (its traffic colours are left empty: no line)
        com.amap.api.maps.AMap map = ((com.amap.api.maps.MapView) live.findViewById(R.id.map)).getMap();
        // The route is drawn only after its answer arrives, so the map objects are polled for a
        // marker at the exact latitude.
        waitUntil(() -> map.getMapObjects().stream().anyMatch(o -> o instanceof com.amap.api.maps.model.Marker
                && ((com.amap.api.maps.model.Marker) o).getPosition().latitude == 39.914649));

        // The cancel is sent straight through the web API rather than the screen. With the
        // passenger on board the server answers errcode 7.
        CancelTaskPara cancel = new CancelTaskPara();
        cancel.setTask_id(2002);
        assertEquals(7, CarHailingTest.<com.valrivel.entity.carhailing.CancelTaskResult>call(
                (ok, failed) -> MyApp.getInstance().getChWebAPI().canceltask(cancel, ok, failed)).getErrcode());

        // Moving the task to P and resuming makes the order screen start TaxiPayOrderActivity.
        moveTask(2002, "P");
        controller.pause().resume();
        TaxiPayOrderActivity pay = startNext(live, TaxiPayOrderActivity.class);
        // The fare arrives from the server, so the price is polled until it reads 24.0元. After
        // that the pay button is enabled.
        waitUntil(() -> text(pay, R.id.tv_price).equals("24.0元"));
        assertTrue(pay.findViewById(R.id.btn_payorder).isEnabled());
    }

    /**
     * Task 2003 goes through Y, U and P before CHPayOrderActivity opens with the server's
     * TaskInfo. A cash push then replaces the pay screen with the evaluation screen.
     */
    @Test
    public void aCashPushReleasesThePayScreen() {
        moveTask(2003, "Y");
        moveTask(2003, "U");
        moveTask(2003, "P");
        CHPayOrderActivity pay = start(CHPayOrderActivity.class, new Intent().putExtra("taskinfo", task(2003)));
        // the seed's far fare (远途费) in its own slot, the base the rest of the total
        waitUntil(() -> text(pay, R.id.tv_amount).contains("98.0"));
        assertTrue(text(pay, R.id.tv_baseprice).contains("88.00"));
        assertTrue(text(pay, R.id.tv_longdistanceprice).contains("10.0"));
        // The car number is polled separately from the fare.
        waitUntil(() -> text(pay, R.id.tv_carnum).startsWith("京"));
        // the push hands on the task's order, which the screen loads on its own call
        waitUntil(() -> org.robolectric.util.ReflectionHelpers.getField(pay, "taskOrderResult") != null);

        // A push_type 6 push for leasecar_type 2 is delivered to the receiver with the pay screen
        // as its context.
        new MyJPushReceiver().onReceive(pay, push("{\"push_type\":6,\"server_type\":0,\"message_info\":{\"leasecar_type\":2,\"message\":\"已现金付款\"}}"));
        // The receiver finishes the pay screen, starts the evaluation with a non-empty orderid,
        // and posts the push's message as the notification text.
        CHEvaluationActivity evaluation = startNext(pay, CHEvaluationActivity.class);
        assertTrue(pay.isFinishing());
        assertEquals("已现金付款", shadowOf(lastNotification()).getContentText());
        assertTrue(evaluation.getIntent().getStringExtra("orderid").length() > 0);
    }

    /**
     * The first trip row opens CHOrderTripActivity, the fare breakdown opens and closes, and the
     * trip is evaluated once and then complained about.
     */
    @Test
    public void reviewAFinishedTripEvaluateAndComplain() {
        // Overrides setUp's customer 1 so the trip list is customer 2's.
        MyApp.getInstance().getGlobalPara().setCustomerid(2);
        MyTripActivity trips = start(MyTripActivity.class);
        clickRow(trips, R.id.rv_list, 0);
        CHOrderTripActivity trip = startNext(trips, CHOrderTripActivity.class);
        assertEquals("35.5", text(trip, R.id.tv_price));
        waitUntil(() -> text(trip, R.id.tv_car_no).equals("京B67890"));
        // the fare's breakdown opens over the panel (the seed's surcharges in their slots, the base the rest) and closes
        click(trip, R.id.layout_price);
        // Worked split: the 35.5 fare less the 29.00 base leaves 6.5 in the seed's surcharge
        // slots.
        waitUntil(() -> trip.findViewById(R.id.tv_baseprice).isShown());
        assertTrue(text(trip, R.id.tv_baseprice).contains("29.00"));
        // Closing the breakdown hides its base line and brings back the panel with the car number.
        click(trip, R.id.iv_close);
        assertFalse(trip.findViewById(R.id.tv_baseprice).isShown());
        assertTrue(trip.findViewById(R.id.tv_car_no).isShown());

        click(trip, R.id.tv_evaluate);
        CHEvaluationActivity evaluation = startNext(trip, CHEvaluationActivity.class);
        // Submitting with the default rating finishes the evaluation, and returnResult hands its
        // result back to the trip screen.
        click(evaluation, R.id.btn_submit);
        waitUntil(evaluation::isFinishing);
        returnResult(trip, evaluation);
        // Once the trip is evaluated, tapping evaluate again starts no activity.
        click(trip, R.id.tv_evaluate);
        assertNull(shadowOf(trip).getNextStartedActivity());

        click(trip, R.id.tv_complaint);
        CHOrderComplaint complaint = startNext(trip, CHOrderComplaint.class);
        type(complaint, R.id.et_content, "绕路");
        click(complaint, R.id.btn_submit);
        waitUntil(complaint::isFinishing);
    }

    /**
     * With type 0 and airport code PEK, the query ca yields two flights. Choosing row 1 returns
     * its FlightSchedule, CA1831, in the result Intent.
     */
    @Test
    public void searchFlightsAtAnAirport() {
        SearchFlightActivity flights = start(SearchFlightActivity.class, new Intent().putExtra("type", 0).putExtra("airportcode", "PEK"));
        ((SearchView) flights.findViewById(R.id.searchview)).setQuery("ca", true);
        // setQuery with submit true sends the search at once, and the rows are awaited because the
        // answer comes from the server.
        Screens.waitForRows(flights, R.id.rv_list, 2);
        assertEquals(2, Screens.list(flights, R.id.rv_list).getAdapter().getItemCount());
        clickRow(flights, R.id.rv_list, 1);
        assertEquals("CA1831", ((FlightSchedule) shadowOf(flights).getResultIntent().getSerializableExtra("flightschedule")).getFlight_no());
    }

    @Test
    public void pickACityAndAPlace() {
        ChooseCityActivity cities = start(ChooseCityActivity.class, new Intent().putExtra("curr_city_key", "天津市"));
        // The rows sit two levels inside content_view's first child. Row 1 shows the city passed
        // as curr_city_key, and row 2 is the one clicked, which finishes the picker.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) cities.findViewById(R.id.content_view)).getChildAt(0)).getChildAt(0);
        assertEquals("当前城市：天津市", ((android.widget.TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(2).performClick();
        assertTrue(cities.isFinishing());

        ChooseAddressActivity address = start(ChooseAddressActivity.class, new Intent().putExtra("cityType", 0).putExtra("city", "北京市"));
        // Runs 300 ms of the main looper's posted work before the keyword is typed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        type(address, R.id.et_addr, "机场");
        // The first result row's ll_layout is clicked, and the picked name 首都国际机场 comes back as
        // the station extra.
        Screens.waitForRows(address, R.id.rv_cityList, 1).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.ll_layout).performClick();
        assertEquals("首都国际机场", shadowOf(address).getResultIntent().getStringExtra("station"));
    }

    @Test
    public void theAlarmShowsWhereYouAreAndCalls() {
        // CALL_PHONE is granted because the 110 button starts an ACTION_CALL Intent, which needs
        // that permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MyApp.getInstance().getManager().startLocationOnce();
        // The location manager answers asynchronously, so its last location is polled before the
        // city is checked.
        waitUntil(() -> MyApp.getInstance().getManager().getLastLocation() != null);
        assertEquals("北京市", MyApp.getInstance().getManager().getLastLocation().getCity());
        AlarmActivity alarm = start(AlarmActivity.class);
        assertEquals("北京市东城区东长安街", text(alarm, R.id.tv_address));
        click(alarm, R.id.btn_call_110);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The data string is exactly 110, with no scheme in front of it.
        assertEquals("110", call.getDataString());
    }

    /**
     * A car-hailing push builds a notification that opens CHOrderActivity for its task. Intercity
     * pushes for an unknown task still notify with their message.
     */
    @Test
    public void pushesNotifyWithTheRightScreen() {
        Context context = RuntimeEnvironment.getApplication();
        new MyJPushReceiver().onReceive(context, push("{\"push_type\":0,\"server_type\":0,\"message_info\":{\"leasecar_type\":2,\"task_id\":2001,\"message\":\"司机已接单\"}}"));
        Notification accepted = lastNotification();
        assertEquals("约车", shadowOf(accepted).getContentTitle());
        // The content PendingIntent's saved Intent must name CHOrderActivity and carry task_id
        // 2001.
        Intent opens = shadowOf(accepted.contentIntent).getSavedIntent();
        assertEquals(CHOrderActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(2001, opens.getIntExtra("task_id", 0));

        // an intercity push of a kind with no screen notifies without a target
        new MyJPushReceiver().onReceive(context, push("{\"push_type\":2,\"server_type\":3,\"message_info\":{\"leasecar_type\":8,\"task_id\":99999,\"message\":\"行程已更新\"}}"));
        assertEquals("行程已更新", shadowOf(lastNotification()).getContentText());
        new MyJPushReceiver().onReceive(context, push("{\"push_type\":0,\"server_type\":0,\"message_info\":{\"leasecar_type\":8,\"task_id\":99999,\"message\":\"未知行程\"}}"));
        assertEquals("未知行程", shadowOf(lastNotification()).getContentText());
    }

    /**
     * CHWaitAcceptService handles task 2004 on a thread of its own while this thread accepts the
     * task. A second run for the same, already accepted task posts a notification again.
     */
    @Test
    public void theWaitServiceReportsTheAcceptedTask() throws Exception {
        // The first run depends on the seed leaving 2004 unaccepted.
        assertEquals("N", task(2004).getTask_state());
        CHWaitAcceptService service = Robolectric.buildIntentService(CHWaitAcceptService.class).create().get();
        // onHandleIntent is not public, so it is called by reflection on the built service.
        java.lang.reflect.Method handle = CHWaitAcceptService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        // A Runnable cannot throw checked exceptions, so failures of invoke are rethrown as
        // AssertionError.
        Runnable handleTask = () -> {
            try {
                handle.invoke(service, new Intent().putExtra("taskid", 2004));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
        // The handler runs on a second thread while moveTask accepts the task here.
        Thread polling = new Thread(handleTask);
        polling.start();
        moveTask(2004, "Y");
        // the accepted event goes to whichever order screen is open; the notification to the person
        waitUntil(() -> lastNotification() != null && "你的约车订单已被接单".equals(shadowOf(lastNotification()).getContentText()));
        polling.join(5000);

        // a task queued after the first one finished is polled as well
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Thread next = new Thread(handleTask);
        next.start();
        waitUntil(() -> lastNotification() != null);
        next.join(5000);
    }

    /**
     * With the Volley queue stopped no answer arrives, so each screen is used before its task or
     * order has loaded.
     */
    @Test
    public void theOrderScreensWaitForTheirOrder() {
        com.valrivel.entity.carhailing.TaskInfo task2003 = task(2003);
        // the app's requests wait while the queue is stopped, so the screens open before any answer
        com.android.volley.RequestQueue queue = com.valrivel.base.volley.VolleyRequest.getInstance(RuntimeEnvironment.getApplication()).getVolleyRequestQueue();
        queue.stop();
        try {
            // back before the task has loaded leaves the live order screen
            CHOrderActivity live = Robolectric.buildActivity(CHOrderActivity.class, new Intent().putExtra("task_id", 2003)).setup().get();
            // A back key down and up before the task loads finishes the live order screen.
            live.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            live.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            assertTrue(live.isFinishing());

            // paying, or a cash push, before the order has loaded waits for the order
            CHPayOrderActivity pay = start(CHPayOrderActivity.class, new Intent().putExtra("taskinfo", task2003));
            // Paying before the order loads only shows a toast.
            click(pay, R.id.btn_payorder);
            assertEquals("订单加载中，请稍后", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // While the order is missing the cash push is held, and the pay screen stays open.
            new MyJPushReceiver().onReceive(pay, push("{\"push_type\":6,\"server_type\":0,\"message_info\":{\"leasecar_type\":2,\"message\":\"已现金付款\"}}"));
            assertFalse(pay.isFinishing());
            // Restarting the queue lets the order load, after which the held push starts the
            // evaluation with a non-empty orderid.
            queue.start();
            CHEvaluationActivity evaluation = startNext(pay, CHEvaluationActivity.class);
            assertTrue(evaluation.getIntent().getStringExtra("orderid").length() > 0);
        } finally {
            // The queue is restarted in finally so that a failed assertion does not leave it
            // stopped for later tests.
            queue.start();
        }
    }
}
