/*
 * Books inter-city rides from a map screen. The map's centre pin is reverse-geocoded into the
 * start place, and a chosen POI can replace it; the end place always comes from a POI pick. Once
 * both places exist, queryRoutePrice asks the server for a route and seat price, and
 * showRouteOnMap fits both points and shows the order panel. submitOrder posts the task, and
 * openTaskOrder fetches it to open either the payment screen or the on-map trip screen. The
 * TextView tags of startText and endText hold the StationLocation objects that all these steps
 * share. While the tab is visible, a Handler polls online vehicles every refreshInterval and marks
 * those near the start.
 */
package com.valrivel.minyun.interCityCar;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.IPickerViewData;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.poisearch.util.CityModel;
import com.amap.poisearch.util.CityUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrivel.base.utils.DateUtils;
import com.valrivel.entity.PickerViewDay;
import com.valrivel.entity.carhailing.GetOnlineVehicleListResult;
import com.valrivel.entity.carhailing.GetTexiTaskByIdPara;
import com.valrivel.entity.carhailing.GetTexiTaskByIdResult;
import com.valrivel.entity.carhailing.StationLocation;
import com.valrivel.entity.interCityCar.AddCityOTaskPara;
import com.valrivel.entity.interCityCar.AddCityOTaskResult;
import com.valrivel.entity.interCityCar.City;
import com.valrivel.entity.interCityCar.GetRouteInfoByPointPara;
import com.valrivel.entity.interCityCar.GetRouteInfoByPointResult;
import com.valrivel.entity.carhailing.TaskInfo;
import com.valrivel.minyun.AlarmActivity;
import com.valrivel.minyun.R;
import com.valrivel.minyun.amap.ChoosePoiActivity;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.personal.MyInfoActivity;
import com.valrivel.minyun.utils.ToastHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ICCarMainFragment extends Fragment implements View.OnClickListener {
    /**
     * 0 means ride now and 1 means booking for later; the tv_now and tv_book clicks switch it, and
     * rideTime and queryRoutePrice read it.
     */
    private int bookingMode = 0;
    /**
     * Set to false when a start POI is picked, so that the camera settle caused by animating to
     * that POI skips one reverse geocode and keeps the POI; onCameraChangeFinish then sets it back
     * to true.
     */
    private boolean shouldUpdateStart = true;
    private TextView startText, endText;
    private String passengerName;
    private String passengerPhone;
    /**
     * Route id and per-seat price from the last successful queryRoutePrice; submitOrder sends
     * both, and the shown total is routePrice multiplied by userCount.
     */
    private int routeId;
    private double routePrice;
    private ImageView swapButton;
    private Button submitButton;
    private Button secureButton;
    private MapView mapView;
    private AMap aMap;
    private ImageView mapPin;
    private ImageView currentLocationButton;
    private ImageView backButton;
    private GeocodeSearch geocodeSearch;
    private Animation pinAnimation;
    private Marker startMarker;
    private Marker endMarker;
    private Marker currentMarker;
    /**
     * True while the map is in pick-start mode; showRouteOnMap sets it false, so that camera moves
     * stop geocoding and refreshMapCamera fits the route instead of recentering on the last fix.
     */
    private boolean autoLocate = true;
    /**
     * True while the POI chooser is open, so that setUserVisibleHint does not recenter the map
     * meanwhile; refreshMapCamera and resetBooking clear it.
     */
    private boolean choosingPoi = false;
    private LatLng startLatLng;
    private LatLng endLatLng;
    /**
     * The last successful reverse geocode; the start and end pickers need its city code and refuse
     * to open while it is null.
     */
    private RegeocodeAddress currentAddress;
    private View orderLayout;
    private LinearLayout tabLayout;
    private TextView nowText;
    private TextView bookText;
    private TextView passengerText;
    private TextView countText;
    private View indicatorView;
    private TextView startTimeText;
    private TextView moneyText;
    private TextView hintText;
    /**
     * Copied from the text tags by queryRoutePrice just before its request; submitOrder reads
     * these, not the tags.
     */
    private StationLocation startLocation;
    private StationLocation endLocation;
    /**
     * Set only by the time picker: the day string of a PickerViewDay, plus hour and minute entries
     * from the resource arrays.
     */
    private String rideDate;
    private String rideHour;
    private String rideMinute;
    private OptionsPickerView timePicker;
    private OptionsPickerView countPicker;
    /**
     * The picker's three levels run in parallel: dateItems[x] owns hourItems[x], and
     * hourItems[x][y] owns minuteItems[x][y].
     */
    private ArrayList<String> passengerCountItems = new ArrayList<>();
    private ArrayList<IPickerViewData> dateItems = new ArrayList<>();
    private ArrayList<ArrayList<String>> hourItems = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> minuteItems = new ArrayList<>();
    private static String lastSelectedDate;
    /**
     * Request codes for the start and end POI chooser results handled in onActivityResult.
     */
    private static int REQUEST_START_POI = 11;
    private static int REQUEST_END_POI = 12;
    /** The scheduled booking: its start city, then its end city, then the schedules between them. */
    private static int REQUEST_SCHEDULE_START = 14;
    private static int REQUEST_SCHEDULE_END = 15;
    /**
     * Holds the start city between the two chained city-picker results, until the end city
     * arrives.
     */
    private City scheduleStartCity;
    /**
     * Markers for the nearby online vehicles; each successful poll removes and rebuilds them, and
     * showRouteOnMap clears them.
     */
    private List<Marker> carMarkers = new ArrayList<>();
    /**
     * Seat count from 1 to 7, set by the count picker and put back to 1 by resetBooking.
     */
    private int userCount = 1;
    /**
     * Delay in milliseconds between vehicle polls: 15000 ms, so a new poll starts about 15 s after
     * each response or error.
     */
    private long refreshInterval = 15000l;

    public static ICCarMainFragment newInstance() {
        return new ICCarMainFragment();
    }

    /**
     * For a day difference from -2 to 2, returns the relative label and, as a side effect, stores
     * the matching day in lastSelectedDate. Any other difference falls through to the weekday name
     * of cal. buildDateList passes differences 0 to 3, so its fourth day gets a weekday name.
     */
    private static String getDayLabel(int diff, Calendar cal) {
        switch (diff) {
            case -2:
                lastSelectedDate = DateUtils.getNextDay(DateUtils.getStringDateShort(), "-2");
                return "前天";
            case -1:
                lastSelectedDate = DateUtils.getNextDay(DateUtils.getStringDateShort(), "-1");
                return "昨天";
            case 0:
                lastSelectedDate = DateUtils.getStringDateShort();
                return "今天";
            case 1:
                lastSelectedDate = DateUtils.getNextDay(DateUtils.getStringDateShort(), "1");
                return "明天";
            case 2:
                lastSelectedDate = DateUtils.getNextDay(DateUtils.getStringDateShort(), "2");
                return "后天";
        }
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return "星期日";
            case Calendar.MONDAY:
                return "星期一";
            case Calendar.TUESDAY:
                return "星期二";
            case Calendar.WEDNESDAY:
                return "星期三";
            case Calendar.THURSDAY:
                return "星期四";
            case Calendar.FRIDAY:
                return "星期五";
            case Calendar.SATURDAY:
                return "星期六";
        }
        return null;
    }

    /**
     * Parses both now and dateString with the same pattern, zeroes the hour, minute and second
     * fields, and turns the millisecond gap into whole days. A parse failure prints the stack
     * trace and returns null, and the caller's label is then null.
     */
    public static String getRelativeDayLabel(String dateString) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // 把一个符合格式指定格式的字符串解析给Date对象.
            Date currentDate = df.parse(getCurrentDateTime());
            cal1.setTime(currentDate);
            cal1.set(Calendar.HOUR, 0);
            cal1.set(Calendar.MINUTE, 0);
            cal1.set(Calendar.SECOND, 0);
            Date rideDate = df.parse(dateString);
            cal2.setTime(rideDate);
            cal2.set(Calendar.HOUR, 0);
            cal2.set(Calendar.MINUTE, 0);
            cal2.set(Calendar.SECOND, 0);
        } catch (ParseException pe) {
            pe.printStackTrace();
            return null;
        }
        long millis1 = cal1.getTimeInMillis();
        long millis2 = cal2.getTimeInMillis();
        // Integer division truncates, so three days' gap of 259,200,000 ms gives nDay = 3.
        int nDay = (int) ((millis2 - millis1) / (24 * 60 * 60 * 1000));
        return getDayLabel(nDay, cal2);
    }

    /**
     * Fetches the task by id. Errcode 1 runs automaticlogin with a retry for the same id. Errcode
     * 0 opens the pay screen for state "P" and the on-map screen otherwise. Any other errcode, and
     * any network error, leave the screen as it is.
     */
    private void openTaskOrder(final int taskId) {
        GetTexiTaskByIdPara gettexi = new GetTexiTaskByIdPara();
        gettexi.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        gettexi.setLease_type(8);
        gettexi.setTask_id(taskId);
        MyApp.getInstance().getChWebAPI().gettexitaskbyid(gettexi, new Response.Listener<GetTexiTaskByIdResult>() {
            @Override
            public void onResponse(GetTexiTaskByIdResult getTexiTaskByIdResult) {
                if (getTexiTaskByIdResult.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            openTaskOrder(taskId);
                        }
                    });
                    return;
                }
                if (getTexiTaskByIdResult.getErrcode() == 0) {
                    Intent intent;
                    if (getTexiTaskByIdResult.getTask_info().getTask_state().equals("P")) {
                        ToastHelper.showToast(getContext(), "进入未支付的订单");
                        intent = new Intent(getActivity(), ICCarOrderPayActivity.class);
                        intent.putExtra("task_id", getTexiTaskByIdResult.getTask_info().getTask_id());
                    } else {
                        intent = new Intent(getActivity(), ICCarOrderOnMapActivity.class);
                        intent.putExtra("task_id", getTexiTaskByIdResult.getTask_info().getTask_id());
                        intent.putExtra("lease_type", 8);
                    }
                    intent.putExtra("taskinfo", getTexiTaskByIdResult.getTask_info());
                    startActivity(intent);
                    // Passing false returns the map to pick mode without restarting vehicle
                    // polling; polling resumes later through setUserVisibleHint or the back
                    // button.
                    resetBooking(false);
                    return;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Returns the screen to pick-start mode. It hides the order panel, shows the pin again,
     * re-enables the place fields, clears the end, and restores the default passenger and count
     * labels. With autoLocate true, refreshMapCamera recenters on the last fix.
     */
    private void resetBooking(boolean reloadGetOnlineCar) {
        backButton.setVisibility(View.INVISIBLE);
        orderLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        autoLocate = true;
        shouldUpdateStart = true;
        choosingPoi = false;
        endText.setText("");
        // Clearing the end tag makes queryRoutePrice refuse until a new end is picked. The start
        // tag stays, so refreshMapCamera can reuse it.
        endText.setTag(null);
        mapPin.setVisibility(View.VISIBLE);
        startText.setClickable(true);
        endText.setClickable(true);
        passengerText.setText(getString(R.string.substitute));
        countText.setText(getString(R.string.count_text));
        refreshMapCamera();
        userCount = 1;
        hintText.setVisibility(View.GONE);
        // True only from the back button. It restarts the polling that showRouteOnMap cancelled.
        if (reloadGetOnlineCar == true) {
            loadOnlineVehicles();
        }
    }

    /**
     * Drives the start place from the map centre. While the map moves in pick mode, the start
     * field shows a placeholder. When movement ends, the listener does nothing in route mode. It
     * consumes a false shouldUpdateStart once, so that a just-picked POI is kept. Otherwise it
     * animates the pin and reverse-geocodes the centre, and the result arrives in
     * onRegeocodeSearched.
     */
    private AMap.OnCameraChangeListener cameraListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            if (autoLocate && shouldUpdateStart) {
                startText.setText("正在获取上车地点");
            }
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            if (!autoLocate) {
                return;
            }
            if (!shouldUpdateStart) {
                shouldUpdateStart = true;
                return;
            }
            mapPin.startAnimation(pinAnimation);
            double currentLat = cameraPosition.target.latitude;
            double currentLon = cameraPosition.target.longitude;
            // Searches within 200 m of the camera target, with the point given in AMap
            // coordinates.
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(currentLat, currentLon), 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
        }
    };

    /**
     * Returns true when the ride moment is later than now. A different day decides the result by
     * itself. On the same day, the hour decides first and then the minute. For example, with now
     * at 10:30, a ride at 11:05 passes on the hour and one at 10:45 passes on the minute. Rides at
     * 10:30 or 10:20 return false.
     */
    private boolean isWithinTimeLimit(String nowDate, String rideDate, String nowHour, String rideHour, String nowMinute, String rideMinute) {
        Date day1 = DateUtils.strToDate(nowDate);
        Date day2 = DateUtils.strToDate(rideDate);
        int nowHourInt = Integer.valueOf(nowHour);
        int rideHourInt = Integer.valueOf(rideHour);
        int nowMinuteInt = Integer.valueOf(nowMinute);
        int rideMinuteInt = Integer.valueOf(rideMinute);
        if (day1.compareTo(day2) == -1) {
            return true;
        } else if (day1.compareTo(day2) == 1) {
            return false;
        } else {
            if (nowHourInt < rideHourInt) {
                return true;
            }
            if (nowHourInt <= rideHourInt && nowMinuteInt < rideMinuteInt) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same pattern that getRelativeDayLabel parses, so its output parses back there.
     */
    public static String getCurrentDateTime() {
        Date date = new Date();
        //设置要获取到什么样的时间
        String pattern = "yyyy-MM-dd HH:mm:ss";
        //获取String类型的时间
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * Removes only the start, end and current-position markers; the vehicle markers are handled
     * separately.
     */
    private void clearMarkers() {
        if (currentMarker != null) {
            currentMarker.remove();
        }
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
    }

    /**
     * Switches to route mode. It needs startLatLng and endLatLng, which queryRoutePrice sets just
     * before calling. autoLocate goes false before the animation, so the settle does not geocode.
     * After the fit with 100 px padding, refreshMapCamera refits with its own padding.
     */
    private void showRouteOnMap() {
        clearMarkers();
        autoLocate = false;
        LatLngBounds bounds = LatLngBounds.builder().include(startLatLng).include(endLatLng).build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100);
        aMap.animateCamera(cameraUpdate, 500, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                refreshMapCamera();
            }

            @Override
            public void onCancel() {
            }
        });
        startMarker = aMap.addMarker(new MarkerOptions()
                .position(new LatLng(startLatLng.latitude, startLatLng.longitude))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_start)));
        endMarker = aMap.addMarker(new MarkerOptions()
                .position(new LatLng(endLatLng.latitude, endLatLng.longitude))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_end)));
        // The pin and the disabled place fields leave the back button as the only way back to pick
        // mode.
        backButton.setVisibility(View.VISIBLE);
        orderLayout.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        mapPin.setVisibility(View.INVISIBLE);
        startText.setClickable(false);
        endText.setClickable(false);
        // Vehicle markers and the pending poll are dropped for as long as the route is shown.
        for (int i = 0; i < carMarkers.size(); i++) {
            carMarkers.get(i).remove();
        }
        carMarkers.clear();
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Loads the online vehicles for lease type 8. Errcode 1 runs automaticlogin and returns; the
     * retry schedules the next poll. Errcode 0 rebuilds the car markers. Every other outcome,
     * including a network error, posts refreshRunnable again, so the loop continues until a
     * removeCallbacks call.
     */
    private void loadOnlineVehicles() {
        MyApp.getInstance().getChWebAPI().getonlinevehiclelist(8, new Response.Listener<GetOnlineVehicleListResult>() {
            @Override
            public void onResponse(GetOnlineVehicleListResult getOnlineVehicleListResult) {
                if (getOnlineVehicleListResult.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            loadOnlineVehicles();
                        }
                    });
                    return;
                }
                if (getOnlineVehicleListResult.getErrcode() == 0) {
                    for (int i = 0; i < carMarkers.size(); i++) {
                        carMarkers.get(i).remove();
                    }
                    carMarkers.clear();
                    if (getOnlineVehicleListResult.getVehicle_list() != null && getOnlineVehicleListResult.getVehicle_list().size() > 0) {
                        for (int i = 0; i < getOnlineVehicleListResult.getVehicle_list().size(); i++) {
                            // Straight-line distance from the start point in metres: a car 3200 m
                            // away gets a marker, and one 6000 m away does not.
                            if (AMapUtils.calculateLineDistance(startLatLng, new LatLng(getOnlineVehicleListResult.getVehicle_list().get(i).getLatitude(),
                                    getOnlineVehicleListResult.getVehicle_list().get(i).getLongitude())) < 5000) {
                                Marker temp = aMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(getOnlineVehicleListResult.getVehicle_list().get(i).getLatitude(),
                                                getOnlineVehicleListResult.getVehicle_list().get(i).getLongitude()))
                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.car)));
                                carMarkers.add(temp);
                            }
                        }
                    }
                }
                handler.postDelayed(refreshRunnable, refreshInterval);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.toString();
                handler.postDelayed(refreshRunnable, refreshInterval);
            }
        });
    }

    /**
     * Shows the ride-now tab and resets the location button's offset; the time text and indicator
     * are hidden.
     */
    private void showBookNowTab() {
        tabLayout.setBackgroundResource(R.drawable.tab_left);
        currentLocationButton.setTranslationY(0);
        startTimeText.setVisibility(View.GONE);
        indicatorView.setVisibility(View.GONE);
    }

    /**
     * Shows the book-later tab, with the departure time field and its indicator visible.
     */
    private void showBookLaterTab() {
        tabLayout.setBackgroundResource(R.drawable.tab_right);
        startTimeText.setVisibility(View.VISIBLE);
        indicatorView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the submit button and hint, and shows "--", so that no stale price stays up during the
     * request. It needs texts and tags for both places. In later mode it also needs a picked
     * minute and a ride time later than now. Errcode 0 stores the route and switches to route
     * view; errcode 9 only shows the hint text; other errcodes toast the server message.
     */
    private void queryRoutePrice() {
        submitButton.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        moneyText.setText("--");
        if (startText.getText().toString().isEmpty() || startText.getTag() == null) {
            ToastHelper.showToastRes(getContext(), R.string.choosestart);
            return;
        }
        if (endText.getText().toString().isEmpty() || endText.getTag() == null) {
            ToastHelper.showToastRes(getContext(), R.string.chooseend);
            return;
        }

        if (bookingMode == 1) {
            if (rideMinute == null || rideMinute.equals("")) {
                ToastHelper.showToastRes(getContext(), R.string.timeout);
                return;
            }
            if (!isWithinTimeLimit(DateUtils.getStringDateShort(), rideDate, DateUtils.getHour(), rideHour, DateUtils.getMinute(), rideMinute)) {
                ToastHelper.showToastRes(getContext(), R.string.timeout);
                return;
            }
        }

        // submitOrder relies on these copies, taken at quote time. A later swap or pick changes
        // only the tags until the next quote.
        startLocation = (StationLocation) startText.getTag();
        endLocation = (StationLocation) endText.getTag();
        GetRouteInfoByPointPara getRouteInfoByPointPara = new GetRouteInfoByPointPara();
        getRouteInfoByPointPara.setRide_latitude(startLocation.getLatitude());
        getRouteInfoByPointPara.setRide_longitude(startLocation.getLongitude());
        getRouteInfoByPointPara.setReach_latitude(endLocation.getLatitude());
        getRouteInfoByPointPara.setReach_longitude(endLocation.getLongitude());
        getRouteInfoByPointPara.setRide_time(rideTime());
        MyApp.getInstance().getChWebAPI().getrouteinfobypoint(getRouteInfoByPointPara, new Response.Listener<GetRouteInfoByPointResult>() {
            @Override
            public void onResponse(GetRouteInfoByPointResult getRouteInfoByPointResult) {
                if (getRouteInfoByPointResult.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            queryRoutePrice();
                        }
                    });
                    return;
                }
                if (getRouteInfoByPointResult.getErrcode() == 0) {
                    startLatLng = new LatLng(startLocation.getLatitude(), startLocation.getLongitude());
                    endLatLng = new LatLng(endLocation.getLatitude(), endLocation.getLongitude());
                    routePrice = getRouteInfoByPointResult.getPrice();
                    // The total shown is the seat price times the seat count: 42.5 with 2 seats
                    // shows "85.0".
                    moneyText.setText((String.valueOf(routePrice * userCount)));
                    routeId = getRouteInfoByPointResult.getRouteid();
                    submitButton.setVisibility(View.VISIBLE);
                    showRouteOnMap();
                } else if(getRouteInfoByPointResult.getErrcode()==9){
                    hintText.setVisibility(View.VISIBLE);
                }
                else {
                    ToastHelper.showToast(getContext(), getString(R.string.failinfo) + getRouteInfoByPointResult.getErrmsg());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                ToastHelper.showToast(getContext(), getString(R.string.requestkfail) + volleyError.getMessage());
            }
        });
    }

    /**
     * Sends a login screen instead when the customer id is 0. submitOrder needs startLocation,
     * endLocation, routeId and routePrice from a successful quote; the submit button is visible
     * only after one.
     */
    private void submitOrder() {
        //订单提交之前判断是否登录：
        if (MyApp.getInstance().getGlobalPara().getCustomerid() == 0) {
            Intent loginIntent = new Intent(getContext(), com.valrivel.minyun.personal.LoginActivity.class);
            startActivity(loginIntent);
            return;
        }
        AddCityOTaskPara addTaskPara = new AddCityOTaskPara();
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setRide_type(0);
        taskInfo.setRoute_id(routeId);
        taskInfo.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        taskInfo.setCustomer_mobile(MyApp.getInstance().getGlobalPara().getMobile());
        taskInfo.setCustomer_name(MyApp.getInstance().getGlobalPara().getCustomer_name());
        // rideTime is read again here, so in ride-now mode the task carries the submit time, not
        // the quote time.
        taskInfo.setRide_time(rideTime());
        taskInfo.setCar_type_id(0);
        taskInfo.setCar_type_name("");
        taskInfo.setTask_from(0);
        taskInfo.setRide_city(startLocation.getCity());
        taskInfo.setRide_address(startLocation.getAddress());
        taskInfo.setRide_station(startLocation.getStation());
        taskInfo.setRide_latitude(startLocation.getLatitude());
        taskInfo.setRide_longitude(startLocation.getLongitude());
        taskInfo.setReach_city(endLocation.getCity());
        taskInfo.setReach_address(endLocation.getAddress());
        taskInfo.setReach_station(endLocation.getStation());
        taskInfo.setReach_latitude(endLocation.getLatitude());
        taskInfo.setReach_longitude(endLocation.getLongitude());
        taskInfo.setUser_count(userCount);
        taskInfo.setContact_id(0);
        // The seat price; the server charges it per passenger (user_count), so the total is the
        // figure moneyText shows, e.g. 35.0 × 3 = 105.0.
        taskInfo.setPrice(routePrice);
        taskInfo.setNotify_distance(0);
        taskInfo.setCreate_time("");
        taskInfo.setTask_state("");
        taskInfo.setBustablet_id(0);
        taskInfo.setTask_id(0);
        taskInfo.setLeasecar_type(0);
        taskInfo.setRemark("");
        // While the passenger field still shows the default label, the account holder rides.
        // Otherwise the contact picked with request 13 is sent.
        if(passengerText.getText().toString().equals(getString(R.string.substitute))) {
            taskInfo.setPassenger_name(MyApp.getInstance().getGlobalPara().getCustomer_name());
            taskInfo.setPassenger_mobile(MyApp.getInstance().getGlobalPara().getMobile());
        }
        else{
            taskInfo.setPassenger_name(passengerName);
            taskInfo.setPassenger_mobile(passengerPhone);
        }
        addTaskPara.setLease_type(8);
        addTaskPara.setTask_info(taskInfo);
        MyApp.getInstance().getChWebAPI().addcitytask(addTaskPara, new Response.Listener<AddCityOTaskResult>() {
            @Override
            public void onResponse(AddCityOTaskResult addCityOTaskResult) {
                if (addCityOTaskResult.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            submitOrder();
                        }
                    });
                    return;
                }
                // A failing errcode that still carries a positive task id opens that task as an
                // unfinished trip. Without an id, it toasts the error and stops.
                if (addCityOTaskResult.getErrcode() != 0) {
                    if (addCityOTaskResult.getTask_id() > 0) {
                        ToastHelper.showToast(getContext(), "进入未完成的行程");
                    } else {
                        ToastHelper.showToast(getContext(), getString(R.string.addtexitaskfail) + addCityOTaskResult.getErrmsg());
                        return;
                    }
                }
                openTaskOrder(addCityOTaskResult.getTask_id());
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                ToastHelper.showToast(getContext(), getString(R.string.requestkfail) + volleyError.getMessage());
            }
        });
    }

    /**
     * Rebuilds all three picker levels from the current time on each call. The tv_starttime click
     * calls it again before each show, so the options stay current. Each of the four days gets the
     * same hour and minute lists, except day 0.
     */
    private void initTimePicker() {
        dateItems.clear();
        hourItems.clear();
        minuteItems.clear();
        List<PickerViewDay> dateList = buildDateList();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < dateList.size(); i++) {
            dateItems.add(dateList.get(i));
        }
        ArrayList<String> hourAll = getHourArray();
        ArrayList<String> minutesAll = getMinuteArray();
        for (int j = 0; j < dateList.size(); j++) {
            ArrayList<String> hours = new ArrayList<>();
            ArrayList<ArrayList<String>> minutes2 = new ArrayList<>();
            for (int k = 0; k < hourAll.size(); k++) {
                // Hour k is compared with the hour of day, so R.array.hours must be ordered with
                // index equal to the hour. On day 0 the hours before now are left out, and past
                // minute 49 today's current hour is left out as well.
                if (!(j == 0 && k < calendar.getTime().getHours()
                        || j == 0 && calendar.getTime().getMinutes() > 49 && k == calendar.getTime().getHours())) {
                    hours.add(hourAll.get(k));
                    ArrayList<String> minutes = new ArrayList<>();
                    for (int m = 0; m < minutesAll.size(); m++) {
                        // On day 0 in the current hour, a minute entry is kept only when its
                        // parsed value is at least the current minute; at 14:37, an entry "30"
                        // would go and "40" would stay. Entries must parse as integers.
                        if(!(j==0&&k==calendar.getTime().getHours()&&Integer.parseInt(minutesAll.get(m))<calendar.getTime().getMinutes())) {
                            minutes.add(minutesAll.get(m));
                        }
                    }
                    minutes2.add(minutes);
                }
            }
            hourItems.add(hours);
            minuteItems.add(minutes2);
        }

        // At 23:55, hours before 23 are gone and hour 23 is gone as well, because 55 > 49. Day 0
        // is then empty, so it is removed from all three lists together to keep the indices
        // aligned, and the picker starts at tomorrow.
        if (hourItems.get(0).size() == 0) {
            minuteItems.remove(0);
            hourItems.remove(0);
            dateItems.remove(0);
        }

        timePicker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int x, int y, int z, View v) {
                // The three indices address the parallel lists. The cast holds because
                // initTimePicker fills dateItems with PickerViewDay entries only. The stored parts
                // feed rideTime and the later-mode check in queryRoutePrice.
                startTimeText.setText(dateItems.get(x).getPickerViewText() + hourItems.get(x).get(y) + "点" + minuteItems.get(x).get(y).get(z) + "分");
                rideDate = ((PickerViewDay) dateItems.get(x)).getDay();
                rideHour = hourItems.get(x).get(y);
                rideMinute = minuteItems.get(x).get(y).get(z);
            }
        }).setLabels("", getString(R.string.hour), getString(R.string.minute)).setTitleText(getString(R.string.chooseDeparturetime)).setSubmitColor(0xFFE42833)
                .setCancelColor(0xFFE42833).setTitleColor(0xFFE42833).setTitleBgColor(Color.WHITE).setSubCalSize(16).setContentSize(18).setCyclic(false, false, false)
                .setSelectOptions(0, 0, 0).build();

        timePicker.setPicker(dateItems, hourItems, minuteItems);
    }

    /**
     * Offers 1 to 7 seats. Index x maps to userCount x + 1, and the total is redrawn at once:
     * index 3 with a price of 42.5 gives 4 seats and "170.0". Before any quote, routePrice is 0.0.
     */
    private void initCountPicker() {
        passengerCountItems.clear();
        for (int i = 0; i < 7; i++) {
            passengerCountItems.add((i + 1) + "人");
        }
        countPicker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int x, int y, int z, View v) {
                countText.setText(passengerCountItems.get(x) + "乘车");
                userCount = x + 1;
                moneyText.setText(String.valueOf(routePrice * userCount));
            }
        }).setTitleText(getString(R.string.choosecount_text)).setSubmitColor(Color.BLUE).setCancelColor(Color.BLUE).setTitleColor(Color.BLUE).setTitleBgColor(Color.WHITE).setSubCalSize(16).setContentSize(18).setCyclic(false, false, false)
                .setSelectOptions(0, 0, 0).build();
        countPicker.setPicker(passengerCountItems);
    }

    /**
     * Today and the next three days. Each keeps a yyyy-MM-dd day string and a label from
     * getRelativeDayLabel.
     */
    private List<PickerViewDay> buildDateList() {
        List<PickerViewDay> dateList = new ArrayList<>();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dfday = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        String daylabel = getRelativeDayLabel(df.format(day.getTime()));
        dateList.add(new PickerViewDay(dfday.format(day.getTime()), daylabel));
        day.add(Calendar.DATE, 1);
        daylabel = getRelativeDayLabel(df.format(day.getTime()));
        dateList.add(new PickerViewDay(dfday.format(day.getTime()), daylabel));
        day.add(Calendar.DATE, 1);
        daylabel = getRelativeDayLabel(df.format(day.getTime()));
        dateList.add(new PickerViewDay(dfday.format(day.getTime()), daylabel));
        day.add(Calendar.DATE, 1);
        daylabel = getRelativeDayLabel(df.format(day.getTime()));
        dateList.add(new PickerViewDay(dfday.format(day.getTime()), daylabel));
        return dateList;
    }

    /** Now, or the picked time when booking for later. */
    private String rideTime() {
        // For later rides the picked parts are joined with a zero seconds field; hour "09" and
        // minute "30" give a time part of "09:30:00".
        return bookingMode == 1 ? rideDate + " " + rideHour + ":" + rideMinute + ":00" : DateUtils.getStringDateLong();
    }

    /**
     * Copies the resource array into an ArrayList, the list type the picker setup uses.
     */
    private ArrayList<String> getHourArray() {
        String[] hourStr = getResources().getStringArray(R.array.hours);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < hourStr.length; i++) {
            list.add(hourStr[i]);
        }
        return list;
    }

    private ArrayList<String> getMinuteArray() {
        String[] minuteStr = getResources().getStringArray(R.array.minutes);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < minuteStr.length; i++) {
            list.add(minuteStr[i]);
        }
        return list;
    }


    /**
     * Does nothing until a last location fix exists. In pick mode it drops the route markers,
     * marks the current position and fills the start, then animates to zoom 15 on the fix. In
     * route mode it fits both points instead.
     */
    public void refreshMapCamera() {
        if (MyApp.getInstance().getManager().getLastLocation() == null) {
            return;
        }
        choosingPoi = false;
        if (autoLocate) {
            LatLng latLng = new LatLng(MyApp.getInstance().getManager().getLastLocation().getLatitude(), MyApp.getInstance().getManager().getLastLocation().getLongitude());
            clearMarkers();
            currentMarker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latLng.latitude, latLng.longitude))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.dinweitouxiang))
                    .title(getString(R.string.currentlocation))
                    .snippet(getString(R.string.currentlocation)));
            // Before any reverse geocode, or when a swap left the start without a place, the start
            // comes from the last fix. Otherwise the tag set by the geocoder is reused.
            if (currentAddress == null || startText.getTag() == null) {
                startText.setText(MyApp.getInstance().getManager().getLastLocation().getPoiName());
                StationLocation stationLocation = new StationLocation();
                stationLocation.setCity(MyApp.getInstance().getManager().getLastLocation().getCity());
                stationLocation.setStation(MyApp.getInstance().getManager().getLastLocation().getPoiName());
                stationLocation.setAddress(MyApp.getInstance().getManager().getLastLocation().getAddress());
                stationLocation.setLatitude(MyApp.getInstance().getManager().getLastLocation().getLatitude());
                stationLocation.setLongitude(MyApp.getInstance().getManager().getLastLocation().getLongitude());
                startText.setTag(stationLocation);
            } else {
                StationLocation stationLocation = (StationLocation) startText.getTag();
                startText.setText(stationLocation.getStation());
                startLatLng = new LatLng(stationLocation.getLatitude(), stationLocation.getLongitude());
            }
            // In pick mode this move ends in cameraListener, which geocodes the new centre and may
            // replace the start just set.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
            aMap.animateCamera(cameraUpdate);
        } else {
            LatLngBounds bounds = LatLngBounds.builder().include(startLatLng).include(endLatLng).build();
            // Padding of 200 px on the left, right and top, and 800 px at the bottom, keeps the
            // route out of the lower part of the map.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(bounds, 200, 200, 200, 800);
            aMap.animateCamera(cameraUpdate, 500, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Acts only on RESULT_OK. A start POI sets shouldUpdateStart to false before animating there,
     * so the geocode on settle does not overwrite it. An end POI sets the end without moving the
     * camera. The schedule requests chain two city pickers and then open the schedule list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_START_POI) {
                shouldUpdateStart = false;
                PoiItem poiItem = data.getParcelableExtra("poiitem_object");
                StationLocation stationLocation = new StationLocation();
                stationLocation.setCity(poiItem.getCityName());
                stationLocation.setStation(poiItem.getTitle());
                stationLocation.setAddress(poiItem.getSnippet());
                stationLocation.setLatitude(poiItem.getLatLonPoint().getLatitude());
                stationLocation.setLongitude(poiItem.getLatLonPoint().getLongitude());
                startText.setText(poiItem.getTitle());
                startText.setTag(stationLocation);
                startLatLng = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(startLatLng, 15);
                aMap.animateCamera(cameraUpdate);
            } else if (requestCode == REQUEST_END_POI) {
                PoiItem poiItem = data.getParcelableExtra("poiitem_object");
                StationLocation stationLocation = new StationLocation();
                stationLocation.setCity(poiItem.getCityName());
                stationLocation.setStation(poiItem.getTitle());
                stationLocation.setAddress(poiItem.getSnippet());
                stationLocation.setLatitude(poiItem.getLatLonPoint().getLatitude());
                stationLocation.setLongitude(poiItem.getLatLonPoint().getLongitude());
                endText.setText(poiItem.getTitle());
                endText.setTag(stationLocation);
                endLatLng = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
            }

            else if (requestCode == 13) {
                // Once passengerText shows this name rather than the default label, submitOrder
                // sends this name and phone.
                passengerName = data.getStringExtra("name");
                passengerPhone = data.getStringExtra("phone");
                passengerText.setText(passengerName);
            } else if (requestCode == REQUEST_SCHEDULE_START) {
                scheduleStartCity = (City) data.getSerializableExtra("city");
                // Type 1 asks the city picker for the end city; its result comes back as
                // REQUEST_SCHEDULE_END.
                startActivityForResult(new Intent(getActivity(), ICCarChooseCityActivity.class).putExtra("type", 1), REQUEST_SCHEDULE_END);
            } else if (requestCode == REQUEST_SCHEDULE_END) {
                City endCity = (City) data.getSerializableExtra("city");
                startActivity(new Intent(getActivity(), ICCarSchedulesActivity.class)
                        .putExtra("startid", String.valueOf(scheduleStartCity.getId())).putExtra("startname", scheduleStartCity.getText())
                        .putExtra("endid", String.valueOf(endCity.getId())).putExtra("endname", endCity.getText()));
            }
            // After either POI pick, the route is quoted as soon as both places have tags.
            if (requestCode == REQUEST_START_POI || requestCode == REQUEST_END_POI) {
                if (startText.getTag() != null && endText.getTag() != null) {
                    queryRoutePrice();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_current:
                refreshMapCamera();
                break;
            case R.id.iv_swap:
                // Refuses to swap while the start field shows the geocoding placeholder, because
                // the pending geocode result would rewrite startText. Otherwise it swaps texts and
                // tags and re-quotes; queryRoutePrice toasts when one side is empty.
                String tempStart = startText.getText().toString();
                if (tempStart.equals("正在获取上车地点")) {
                    ToastHelper.showToast(getActivity(), "正在获取位置信息");
                    return;
                }
                StationLocation stationLocation1 = (StationLocation) startText.getTag();
                String tempEnd = endText.getText().toString();
                StationLocation stationLocation2 = (StationLocation) endText.getTag();
                startText.setText(tempEnd);
                startText.setTag(stationLocation2);
                endText.setText(tempStart);
                endText.setTag(stationLocation1);
                queryRoutePrice();
                break;
            case R.id.btn_submit:
                // An account with an empty customer name is sent to the profile screen before it
                // may submit.
                if(MyApp.getInstance().getGlobalPara().getCustomer_name().equals("")){
                    intent = new Intent(getActivity(), MyInfoActivity.class);
                    startActivity(intent);
                }
                else {
                    submitOrder();
                }
                break;
            case R.id.iv_back:
                resetBooking(true);
                break;
            case R.id.tv_start:
                // The POI search is scoped to the city code of the last reverse geocode.
                // choosingPoi is set so that visibility changes while the chooser is open do not
                // recenter the map.
                if (currentAddress == null) {
                    ToastHelper.showToast(getContext(), getString(R.string.location_fail_hint));
                    return;
                }
                CityModel cityModel = CityUtil.getCityByCode(getActivity(), currentAddress.getCityCode());
                intent = new Intent(getActivity(), ChoosePoiActivity.class);
                // poi_type_key 0 marks a start search and 1 an end search.
                intent.putExtra("poi_type_key", 0);
                intent.putExtra("city_key", cityModel);
                startActivityForResult(intent, REQUEST_START_POI);
                choosingPoi = true;
                break;
            case R.id.tv_end:
                if (currentAddress == null) {
                    ToastHelper.showToast(getContext(), getString(R.string.location_fail_hint));
                    return;
                }
                cityModel = CityUtil.getCityByCode(getActivity(), currentAddress.getCityCode());
                intent = new Intent(getActivity(), ChoosePoiActivity.class);
                intent.putExtra("poi_type_key", 1);
                intent.putExtra("city_key", cityModel);
                startActivityForResult(intent, REQUEST_END_POI);
                choosingPoi = true;
                break;
            case R.id.tv_now:
                // Each tab acts only when it changes the mode, so a repeated tap does nothing.
                if (bookingMode == 1) {
                    bookingMode = 0;
                    showBookNowTab();
                }
                break;
            case R.id.tv_book:
                if (bookingMode == 0) {
                    bookingMode = 1;
                    showBookLaterTab();
                }
                break;
            case R.id.tv_starttime:
                // The picker is rebuilt before showing, so the hours and minutes already past are
                // filtered against the current time.
                initTimePicker();
                timePicker.show();
                break;
            case R.id.tv_passenger:
                intent = new Intent(getActivity(), ICCarChooseContactActivity.class);
                startActivityForResult(intent, 13);
                break;
            case R.id.tv_count:
                countPicker.show();
                break;
            case R.id.secure_btn:
                intent = new Intent(getActivity(), AlarmActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_schedules:
                intent = new Intent(getActivity(), ICCarChooseCityActivity.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, REQUEST_SCHEDULE_START);
                break;
        }
    }

    /**
     * Binds the views and click handlers, forwards onCreate to the MapView, and wires the camera
     * and geocode listeners. It seeds the start from the last fix and builds both pickers. When
     * the tab is already visible, it also resumes the map and starts polling.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_iccarmain, container, false);
        startText = view.findViewById(R.id.tv_start);
        endText = view.findViewById(R.id.tv_end);
        swapButton = view.findViewById(R.id.iv_swap);
        submitButton = view.findViewById(R.id.btn_submit);
        secureButton = view.findViewById(R.id.secure_btn);
        mapPin = view.findViewById(R.id.mapid);
        currentLocationButton = view.findViewById(R.id.iv_current);
        backButton = view.findViewById(R.id.iv_back);
        orderLayout = view.findViewById(R.id.ll_chfillorder);
        tabLayout = view.findViewById(R.id.ll_layout);
        nowText = view.findViewById(R.id.tv_now);
        bookText = view.findViewById(R.id.tv_book);
        passengerText = view.findViewById(R.id.tv_passenger);
        countText = view.findViewById(R.id.tv_count);
        indicatorView = view.findViewById(R.id.v_1);
        startTimeText = view.findViewById(R.id.tv_starttime);
        moneyText = view.findViewById(R.id.tv_money);
        hintText = view.findViewById(R.id.tv_hint);
        startText.setOnClickListener(this);
        endText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        swapButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        currentLocationButton.setOnClickListener(this);
        nowText.setOnClickListener(this);
        bookText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        passengerText.setOnClickListener(this);
        countText.setOnClickListener(this);
        secureButton.setOnClickListener(this);
        view.findViewById(R.id.btn_schedules).setOnClickListener(this);
        pinAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.map_current);

        mapView = (MapView) view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });

        // cameraListener is the listener that updates the start place from the map centre.
        aMap.setOnCameraChangeListener(cameraListener);

        geocodeSearch = new GeocodeSearch(getActivity());
        // Handles only reverse-geocode results; the forward-geocode callback is empty.
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // Any other result falls to the else branch.
                if (i == AMapException.CODE_AMAP_SUCCESS && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                        && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                    RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
                    currentAddress = address;
                    float distance = 0;
                    int index = -1;
                    LatLng latLng = new LatLng(regeocodeResult.getRegeocodeQuery().getPoint().getLatitude(),
                            regeocodeResult.getRegeocodeQuery().getPoint().getLongitude());
                    // Keeps the POI nearest to the queried point: with POIs at 80 m, 35 m and 120
                    // m, the index ends at 1. An empty list leaves the index at -1, and the
                    // formatted address is used instead.
                    for (int j = 0; j < address.getPois().size(); j++) {
                        LatLng tempLat = new LatLng(address.getPois().get(j).getLatLonPoint().getLatitude(), address.getPois().get(j).getLatLonPoint().getLongitude());
                        float tempD = AMapUtils.calculateLineDistance(latLng, tempLat);
                        if (j == 0) {
                            distance = tempD;
                            index = 0;
                        }
                        if (distance > tempD) {
                            index = j;
                            distance = tempD;
                        }
                    }
                    StationLocation stationLocation = new StationLocation();
                    if (index == -1) {
                        startText.setText(address.getFormatAddress());
                        stationLocation.setStation(address.getFormatAddress());
                        stationLocation.setAddress(address.getFormatAddress());
                    } else {
                        startText.setText(address.getPois().get(index).getTitle());
                        stationLocation.setStation(address.getPois().get(index).getTitle());
                        stationLocation.setAddress(address.getPois().get(index).getSnippet());
                    }
                    stationLocation.setCity(address.getCity());
                    // The stored coordinates are the map centre that was queried, not the chosen
                    // POI's own point.
                    stationLocation.setLatitude(regeocodeResult.getRegeocodeQuery().getPoint().getLatitude());
                    stationLocation.setLongitude(regeocodeResult.getRegeocodeQuery().getPoint().getLongitude());
                    startText.setTag(stationLocation);
                    startLatLng = new LatLng(stationLocation.getLatitude(), stationLocation.getLongitude());
                } else {
                    // On failure the previous start label and point are restored from the tag, if a
                    // start was ever set.
                    StationLocation stationLocation = (StationLocation) startText.getTag();
                    if (stationLocation != null) {
                        startText.setText(stationLocation.getStation());
                        startLatLng = new LatLng(stationLocation.getLatitude(), stationLocation.getLongitude());
                    }
                }
                // If the start still shows the placeholder (a failed geocode with no earlier
                // start), nothing is quoted. Otherwise a non-empty end triggers a new quote after
                // each pin move.
                if (startText.getText().toString().equals("正在获取上车地点")) {
                    return;
                }
                if (!endText.getText().toString().isEmpty())
                    queryRoutePrice();
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });

        // Seeds startLatLng from the last fix, giving the vehicle distance filter a reference
        // point before any geocode arrives.
        if (MyApp.getInstance().getManager().getLastLocation() != null) {
            startLatLng = new LatLng(MyApp.getInstance().getManager().getLastLocation().getLatitude(), MyApp.getInstance().getManager().getLastLocation().getLongitude());
        }
        initTimePicker();
        initCountPicker();
        refreshMapCamera();
        // A tab marked visible before its view existed starts its map and polling now.
        if (getUserVisibleHint()) {
            mapView.onResume();
            loadOnlineVehicles();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MapView needs its lifecycle forwarded to release the map. A poll still pending is
        // dropped with it.
        mapView.onDestroy();
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When visible, the map resumes and polling starts, and the map recenters unless a POI
        // choice is in progress. When hidden, the map pauses and the pending poll is cancelled.
        // This can run before onCreateView, while mapView is still null; onCreateView then starts
        // the map.
        if (mapView == null) {
            return;
        }
        if (isVisibleToUser) {
            mapView.onResume();
            loadOnlineVehicles();
            if (choosingPoi) {
                return;
            }
            refreshMapCamera();
        } else {
            mapView.onPause();
            handler.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * Carries refreshRunnable; each removeCallbacks on it cancels the pending vehicle poll.
     */
    private Handler handler = new Handler();

    /**
     * Each run calls loadOnlineVehicles, whose response or error posts this runnable again, which
     * forms the polling loop.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadOnlineVehicles();
        }
    };
}
