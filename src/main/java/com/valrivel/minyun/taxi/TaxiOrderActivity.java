/*
 * Tracks one taxi order on an AMap map and redraws the screen for each order state letter.
 * updateViewByState picks the view for the current state. That state comes from the intent's
 * TaskInfo, from fetchTask, from push events in handleEvent, or from refreshTaskState on each
 * resume. Once a driver is loaded, refreshDriverLocation, the shared routeSearch listener built in
 * onCreate, and refreshRunnable form a loop: poll GPS, move the car, search a route, show its
 * distance, wait 15 seconds. Leaving goes through a "com.finish.carhailing" broadcast that
 * finishReceiver turns into finish().
 */
package com.valrivel.minyun.taxi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrivel.entity.carhailing.DriverInfo;
import com.valrivel.entity.carhailing.GetTaskDriverPara;
import com.valrivel.entity.carhailing.GetTaskDriverResult;
import com.valrivel.entity.carhailing.GetTaskStatePara;
import com.valrivel.entity.carhailing.GetTaskStateResult;
import com.valrivel.entity.carhailing.GetTexiTaskByIdPara;
import com.valrivel.entity.carhailing.GetTexiTaskByIdResult;
import com.valrivel.entity.carhailing.GetlastgpsResult;
import com.valrivel.entity.carhailing.TaskInfo;
import com.valrivel.minyun.AlarmActivity;
import com.valrivel.minyun.R;
import com.valrivel.minyun.amap.DriveRouteOverlay;
import com.valrivel.minyun.base.ActivityEvent;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaxiOrderActivity extends ToolbarActivity implements View.OnClickListener{
	/**
	 * Task id from the "task_id" extra, 0 when absent; handleEvent and the pay branch of
	 * updateViewByState use it when taskInfo cannot supply one.
	 */
	private int taskId;
	private int leaseType;
	private TaskInfo taskInfo;
	private DriverInfo driverInfo;
	/**
	 * Last position handed to moveCar; the iv_current click frames it, or the ride point while it
	 * is still null.
	 */
	private LatLng carPosition;
	private LatLng driverPosition;
	private RouteSearch.FromAndTo fromAndTo;
	/**
	 * Shared search created in onCreate; its listener schedules each next location poll, so every
	 * poll must end in a search or an explicit postDelayed.
	 */
	private RouteSearch routeSearch;
	private TextView tvInfoDistance;
	private RelativeLayout rlHead;
	private FrameLayout commingLayout;
	private ImageView ivHead;
	private ImageView ivCall;
	private ImageView ivCurrent;
	private TextView tvName;
	private TextView tvPhone;
	private TextView tvCarNum;
	private TextView tvDistance;
	private TextView tvWaitMinutes;
	private TextView tvCarType;
	private Button btnCustomerService;
	private Button btnCancel;
	private Button btnSecure;
	private ImageView ivCustomerService;
	private AVLoadingIndicatorView loadingIndicator;
	private AMap aMap;
	private MapView mapView;
	private DriveRouteOverlay routeOverlay;
	private Button btnCancelWaitAccept;
	private Chronometer chronometer;
	  private View infoWindowView;
	  /**
	   * Set by the first successful openPayOrder, so the pay screen starts and the finish
	   * broadcast goes out once even if a push event and a state poll both report the end of the
	   * trip.
	   */
	  private boolean resultSent = false;
	  /**
	   * Base time for the wait-accept chronometer, taken when the activity is built; onPause
	   * copies the running base back so a re-inflated info window keeps counting from the same
	   * start.
	   */
	  private long startTime = SystemClock.elapsedRealtime();
	  /**
	   * Null means no car marker exists; every aMap.clear() must reset it, because clear() removes
	   * the marker this object wraps.
	   */
	  private SmoothMoveMarker smoothMoveMarker = null;

	  /**
	   * Created while the activity is being built, so posted refreshes run on that thread's
	   * looper.
	   */
	  private Handler handler = new Handler();

	  private Runnable refreshRunnable = new Runnable() {
	    public void run() {
	      // A refresh posted by a late answer after onDestroy ends the polling here.
	      if (!TaxiOrderActivity.this.isDestroyed()) {
	        TaxiOrderActivity.this.refreshDriverLocation();
	      }
	    }
	  };
	  /**
	   * Registered in onCreate for the "com.finish.carhailing" action and unregistered in
	   * onDestroy; this activity sends that action itself, so each such broadcast closes it.
	   */
	  BroadcastReceiver finishReceiver = new BroadcastReceiver()
	  {
	    public void onReceive(Context context, Intent intent)
	    {
	      TaxiOrderActivity.this.finish();
	    }
	  };

	/**
	 * Loads the task by id with lease type 0. Error code 1 logs in again and retries the same id,
	 * 0 stores the task and redraws, and any other code is ignored.
	 */
	private void fetchTask(final long taskId) {

		GetTexiTaskByIdPara para = new GetTexiTaskByIdPara();
		para.setCustomer_id(MyApp.getInstance().getGlobalPara()
				.getCustomerid());
		para.setLease_type(0);
		para.setTask_id(taskId);

		MyApp.getInstance()
				.getChWebAPI()
				.gettexitaskbyid(para, new Response.Listener<GetTexiTaskByIdResult>() {

					@Override
					public void onResponse(GetTexiTaskByIdResult result) {

						if (result.getErrcode() == 1) {
							MyApp.getInstance().getPWebAPI()
									.automaticlogin(new Runnable() {

										@Override
										public void run() {
											fetchTask(taskId);
										}

									});
							return;
						}

						if (result.getErrcode() == 0) {
							taskInfo = result.getTask_info();
							updateViewByState();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(TaxiOrderActivity.this,
								"接口错误:" + error.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Redraws the pickup stage from scratch: clearing the map and nulling smoothMoveMarker makes
	 * moveCar build a new car marker. The camera then fits the user, the ride point and the car,
	 * padded by the heights of the head bar and bottom panel.
	 */
	private void showPickupView(LatLng carPosition,float direct) {
		aMap.clear();
		smoothMoveMarker = null;
		// 加入当前地点
		LatLng currentPoint = new LatLng(MyApp.getInstance().getManager()
				.getLastLocation().getLatitude(), MyApp.getInstance().getManager()
				.getLastLocation().getLongitude());
		aMap.addMarker(new MarkerOptions()
				.position(new LatLng(currentPoint.latitude, currentPoint.longitude))
				.icon(BitmapDescriptorFactory
						.fromResource(R.mipmap.dinweitouxiang))
				.title(getString(R.string.currentlocation))
				.snippet(getString(R.string.currentlocation)));

		// 加入出发地点
		LatLng startPoint = new LatLng(taskInfo.getRide_latitude(), taskInfo.getRide_longitude());
		aMap.addMarker(new MarkerOptions()
		.position(new LatLng(startPoint.latitude, startPoint.longitude))
		.icon(BitmapDescriptorFactory
				.fromResource(R.mipmap.map_start))
				.title(getString(R.string.passanger))
				.snippet(getString(R.string.passangerboardingpoint)));
		moveCar(carPosition,direct);

		List<LatLng> points = new ArrayList<LatLng>();
		points.add(currentPoint);
		points.add(startPoint);
		points.add(carPosition);
		fitCamera(points,rlHead.getHeight(),commingLayout.getHeight());
	}

	  /**
	   * Draws the trip route with a local RouteSearch, so this result never reaches the shared
	   * listener that drives location polling.
	   */
	  private void searchRoute(final LatLng from, final LatLng to)
	  {RouteSearch routeSearch = new RouteSearch(this);
	   RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(
	        from.latitude, from.longitude), new LatLonPoint(to.latitude, to.longitude));
	    RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
	        fromAndTo, 2, null, null, null);
	    routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
	      public void onBusRouteSearched(BusRouteResult result, int rCode) {
	      }

		public void onDriveRouteSearched(DriveRouteResult result, int rCode)
	      {
	        // A failed search, or one with no paths, leaves the map unchanged.
	        if ((rCode != AMapException.CODE_AMAP_SUCCESS) || (result == null) || (result.getPaths() == null) || (result.getPaths().size() <= 0))
	        {
	          return;
	        }

	        // Prefers the path whose strategy text matches the fastest label and falls back to the
	        // first path, which the check above guarantees exists.
	        DrivePath fastestPath = null;

	        for (int i = 0; i < result.getPaths().size(); i++) {
	          if ("速度最快".equals(result.getPaths().get(i).getStrategy())) {
	            fastestPath = result.getPaths().get(i);
	            break;
	          }
	        }

	        if (fastestPath == null) {
	          fastestPath = result.getPaths().get(0);
	        }

	        DriveRouteOverlay dro = new DriveRouteOverlay(TaxiOrderActivity.this,
	            TaxiOrderActivity.this.aMap, fastestPath, result.getStartPos(), result.getTargetPos(), null);
	        dro.setMarkersVisible(false);
	        dro.setTrafficEnabled(true);
	        TaxiOrderActivity.this.routeOverlay = dro;
	        // Removing first keeps addToMap from stacking a second copy of this overlay's lines.
	        dro.removeFromMap();
	        dro.addToMap();
		    // Frames only the two trip ends with 300 px on every side. This replaces the fitCamera
		    // call showTripRoute made before the search answered.
		    LatLngBounds bounds;
		        LatLngBounds.Builder b = LatLngBounds.builder();
		        b.include(from);
		        b.include(to);
		        bounds = b.build();
		        CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(bounds, 300, 300, 300,300);
		        aMap.animateCamera(update);
	      }

	      public void onRideRouteSearched(RideRouteResult result, int rCode)
	      {
	      }

	      public void onWalkRouteSearched(WalkRouteResult result, int rCode)
	      {
	      }
	    });
	    routeSearch.calculateDriveRouteAsyn(query);
	  }

	/**
	 * Besides filling the header, this stores the driver for the pay screen and writes the plate
	 * text that refreshDriverLocation later sends as its query key, so it must run before that
	 * refresh.
	 */
	private void showDriverInfo(DriverInfo driver) {
		driverInfo = driver;
		tvName.setText(driver.getDriver_name().substring(0, 1) + "师傅");
		tvPhone.setText(driver.getDriver_mobile());
		tvCarNum.setText(driver.getCar_no());
		tvCarType.setText(driver.getVehicle_type_name());
	}

	/**
	 * Only states Y and U move the camera; any other state, or an empty list, leaves it alone. In
	 * Y the top and bottom padding add 100 to the overlay heights: a 200 px header and a 400 px
	 * panel give 300 and 500, so the points land in the visible gap.
	 */
	private  void fitCamera(List<LatLng> points,int top,int bottom) {
		if (points.size() > 0) {
			LatLngBounds bounds;
			LatLngBounds.Builder b = LatLngBounds.builder();
			for (int i = 0; i < points.size(); i++) {
				b.include(points.get(i));
			}
			bounds = b.build();
			CameraUpdate update = null;
			if (taskInfo.getTask_state().equals("Y")) {
				update = CameraUpdateFactory.newLatLngBoundsRect(bounds, 100, 100,top+100,bottom+ 100);
			} else if (taskInfo.getTask_state().equals("U")) {
				update = CameraUpdateFactory.newLatLngBoundsRect(bounds, 300, 300, 300,300);
            }
			else
			    return;

			aMap.animateCamera(update);
		}
	}

	  /**
	   * Fetches the task again so the pay screen receives fresh TaskInfo. It retries through
	   * ensureLogin on code 1 and does nothing on a network error.
	   */
	  private void openPayOrder(final long taskId)
	  {
	    GetTexiTaskByIdPara para = new GetTexiTaskByIdPara();
	    para.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
	    para.setLease_type(0);
	    para.setTask_id(taskId);

	    MyApp.getInstance().getChWebAPI().gettexitaskbyid(para, new Response.Listener<GetTexiTaskByIdResult>()
	    {
	      public void onResponse(GetTexiTaskByIdResult result)
	      {
	        if (result.getErrcode() == 1)
	        {
	          TaxiOrderActivity.this.ensureLogin(new Runnable()
	          {
	            public void run() {
	              TaxiOrderActivity.this.openPayOrder(taskId);
	            }

	          }
	          , 0);
	          return;
	        }

	        if (result.getErrcode() == 0)
	        {
	          Intent intent = new Intent(TaxiOrderActivity.this, TaxiPayOrderActivity.class);

	          intent.putExtra("task_id", result.getTask_info().getTask_id());
	          intent.putExtra("lease_type", TaxiOrderActivity.this.leaseType);
	          intent.putExtra("taskinfo", result.getTask_info());
	          intent.putExtra("driverInfo", TaxiOrderActivity.this.driverInfo);
	          if (!TaxiOrderActivity.this.resultSent)
	          {
	            TaxiOrderActivity.this.resultSent = true;
	            // RESULT_OK and the broadcast close this screen through finishReceiver once the
	            // pay screen is started.
	            TaxiOrderActivity.this.setResult(RESULT_OK);
	            TaxiOrderActivity.this.startActivity(intent);
	            Intent mIntent = new Intent();
	            mIntent.setAction("com.finish.carhailing");
	            TaxiOrderActivity.this.sendBroadcast(mIntent);
	          }
	        }
	      }
	    }
	    , new Response.ErrorListener()
	    {
	      public void onErrorResponse(VolleyError error)
	      {
	      }
	    });
	  }

	/**
	 * Moves the car marker smoothly from where it is now to the new point over the duration set
	 * below. On first use the marker is created at the target, so start and end match and nothing
	 * visibly moves.
	 */
	private void moveCar(LatLng carPosition,float direct) {
		this.carPosition = carPosition;
		if (smoothMoveMarker == null) {
			smoothMoveMarker = new SmoothMoveMarker(aMap);
			smoothMoveMarker.setPosition(carPosition);
			smoothMoveMarker.setDescriptor(BitmapDescriptorFactory
					.fromResource(R.mipmap.car));
			// The map holds one info window adapter, so this one replaces the wait-accept adapter.
			// It inflates the distance window once and keeps tvInfoDistance for the route listener
			// to fill.
			aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

				public View getInfoContents(Marker arg0) {
					return null;
				}

				public View getInfoWindow(Marker marker) {
					if (marker.equals(smoothMoveMarker.getMarker())) {
						if (infoWindowView == null) {
							infoWindowView = getLayoutInflater().inflate(
									R.layout.layout_taxirunningmapinfo, null);
							tvInfoDistance = (TextView) infoWindowView
									.findViewById(R.id.tv_distance);
						}
						return infoWindowView;
					}
					return null;
				}
			});
		}

		List<LatLng> points = new ArrayList<LatLng>();
		points.add(smoothMoveMarker.getPosition());
		points.add(carPosition);

		smoothMoveMarker.setPoints(points);
		smoothMoveMarker.setTotalDuration(5);
		smoothMoveMarker.startSmoothMove();

		// The distance window is shown only while on the road, where the route runs from the car
		// to the destination.
		if (taskInfo.getTask_state().equals("U")) {
			smoothMoveMarker.getMarker().showInfoWindow();
		}
	}

	/**
	 * Asks the server for the state, skipping the call until taskInfo exists. P or S opens
	 * payment; N, Y and U are stored and redrawn even when unchanged; other letters are ignored.
	 */
	private void refreshTaskState() {

		if (taskInfo == null)
			return;

		GetTaskStatePara para = new GetTaskStatePara();
		// Customer id is sent as 0 here, unlike the other requests.
		para.setCustomer_id(0);
		para.setLease_type(0);
		para.setTask_id(taskInfo.getTask_id());

		MyApp.getInstance()
				.getChWebAPI()
				.gettaskstate(para, new Response.Listener<GetTaskStateResult>() {

					@Override
					public void onResponse(GetTaskStateResult result) {

						if (result.getErrcode() == 1) {
							MyApp.getInstance().getPWebAPI()
									.automaticlogin(new Runnable() {

										@Override
										public void run() {
											refreshTaskState();
										}

									});
							return;
						}

						if (result.getErrcode() == 0) {
							if (result.getTask_state().equals("P")
									|| result.getTask_state().equals("S")) {
								openPayOrder(taskInfo.getTask_id());
							}

							else if (result.getTask_state().equals("N")) {
								taskInfo.setTask_state("N");
								updateViewByState();
							} else if (result.getTask_state().equals("Y")) {
								taskInfo.setTask_state("Y");
								updateViewByState();
							} else if (result.getTask_state().equals("U")) {
								taskInfo.setTask_state("U");
								updateViewByState();
							}
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(TaxiOrderActivity.this,
								"接口错误:" + error.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Dispatches on the state letter: N shows the waiting view, Y the driver-coming view with
	 * driver details, U the trip view with route and driver, X closes, P opens payment. Any other
	 * letter draws nothing.
	 */
	private void updateViewByState() {
		if (taskInfo.getTask_state().equals("N")) {
			showWaitAcceptView(); 
			showWaitAcceptMarker();
		} else if (taskInfo.getTask_state().equals("Y")) {
			showWaitDriverView();
			loadDriverInfo();
		} else if (taskInfo.getTask_state().equals("U")) {
			showOnTheRoadView();
			showTripRoute();
			loadDriverInfo();
		} else if (taskInfo.getTask_state().equals("X")) {
			finish();
			return;
		}

		else if (taskInfo.getTask_state().equals("P")) {
			openPayOrder(taskId);
			return;
		}
	}

	/**
	 * On success, this fills the driver header and then starts the location refresh, which needs
	 * the plate text set by showDriverInfo. Network errors are dropped silently.
	 */
	private void loadDriverInfo() {
		GetTaskDriverPara para = new GetTaskDriverPara();
		para.setCustomer_id(MyApp.getInstance().getGlobalPara()
				.getCustomerid());
		para.setLease_type(0);
		para.setTask_id(taskInfo.getTask_id());

		MyApp.getInstance()
				.getChWebAPI()
				.gettaskdriver(para,
new Response.Listener<GetTaskDriverResult>() {

					@Override
					public void onResponse(GetTaskDriverResult result) {

						if (result.getErrcode() == 1) {
							ensureLogin(new Runnable() {

								@Override
								public void run() {
									loadDriverInfo();
								}

							}, 0);
							return;
						}

						if (result.getErrcode() == 0) {
							showDriverInfo(result.getDriver_info());
							refreshDriverLocation();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	/**
	 * One poll step. It reads the driver's last GPS fix by plate number and either redraws the
	 * pickup view, when no car marker exists in state Y, or animates the car. It then searches a
	 * route from the car to the ride point in Y, or to the destination otherwise.
	 */
	private void refreshDriverLocation() {
		
		MyApp.getInstance().getChWebAPI().getlastgps(tvCarNum.getText().toString(), new Response.Listener<GetlastgpsResult>() {
				           @Override
				           public void onResponse(GetlastgpsResult result) {
				                 if (result.getErrcode() == 1) {
				                	  ensureLogin(new Runnable() {

											@Override
											public void run() {
												refreshDriverLocation();
											}

										}, 0);
										return;
				                 }
				                 if (result.getErrcode() == 0) {
				                      driverPosition = new LatLng(result.getLast_gpsinfo().getLatitude(),result.getLast_gpsinfo().getLongitude());
				                      if (taskInfo.getTask_state().equals("Y") && smoothMoveMarker == null) {
				                  		showPickupView(driverPosition,(float) result.getLast_gpsinfo().getDirect());
				          					} else {
				          						moveCar(driverPosition,(float) result.getLast_gpsinfo().getDirect());
				          					}
				          					if (taskInfo.getTask_state().equals("Y")) {
				          						fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint((float)driverPosition.latitude, (float)driverPosition.longitude), new LatLonPoint((float)taskInfo.getRide_latitude(), (float)taskInfo.getRide_longitude()));
				          					} else {
				          						fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint((float)driverPosition.latitude, (float)driverPosition.longitude), new LatLonPoint((float)taskInfo.getReach_latitude(), (float)taskInfo.getReach_longitude()));
				          					}
				                      RouteSearch.DriveRouteQuery mQuery = new RouteSearch.DriveRouteQuery(fromAndTo,
				          							2, null, null, null);
				                      // The shared listener posts the next refresh when this
				                      // search answers, closing the 15 second loop.
				                      routeSearch.calculateDriveRouteAsyn(mQuery);
				                 } else {
				                      // No route search runs, so the next refresh is posted here.
				                      handler.postDelayed(refreshRunnable, 15000);
				                 }
				           }
		    }, new Response.ErrorListener() {
		          @Override
		          public void onErrorResponse(VolleyError error) {
		        	  error.printStackTrace();
		        	  // A failed request still schedules the next poll, so one network error does
		        	  // not stop tracking.
		        	  handler.postDelayed(refreshRunnable, 15000);
		          }
		    });
	}

	/**
	 * Gestures are locked while waiting so the camera stays on the ride point and its timer
	 * window; showWaitDriverView unlocks them.
	 */
	private void showWaitAcceptView() {
		setToolbarTitle(getString(R.string.waitforaccept));

		UiSettings settings = aMap.getUiSettings();
		settings.setScrollGesturesEnabled(false);
		settings.setZoomGesturesEnabled(false);
		settings.setRotateGesturesEnabled(false);

		btnCancelWaitAccept.setVisibility(View.VISIBLE);
		loadingIndicator.setVisibility(View.VISIBLE);
		ivCurrent.setVisibility(View.INVISIBLE);
	}

	/**
	 * Clears the map, marks the user and the ride point, zooms to level 15 on the ride point and
	 * opens a timer window on it.
	 */
	private void showWaitAcceptMarker() {
		LatLng currentPoint = new LatLng(MyApp.getInstance().getManager()
				.getLastLocation().getLatitude(), MyApp.getInstance().getManager()
				.getLastLocation().getLongitude());
		aMap.clear();

		// 加入当前地点
		aMap.addMarker(new MarkerOptions()
				.position(new LatLng(currentPoint.latitude, currentPoint.longitude))
				.icon(BitmapDescriptorFactory
						.fromResource(R.mipmap.dinweitouxiang))
				.title(getString(R.string.currentlocation))
				.snippet(getString(R.string.currentlocation)));

		// 加入上车地点
		LatLng arrivalPoint = new LatLng(taskInfo.getRide_latitude(),taskInfo.getRide_longitude());
		final Marker waitMarker = aMap.addMarker(new MarkerOptions()
				.position(new LatLng(arrivalPoint.latitude, arrivalPoint.longitude))
				.icon(BitmapDescriptorFactory.fromResource(R.mipmap.current)));

		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(arrivalPoint, 15f);
		aMap.animateCamera(update);

		aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

			public View getInfoContents(Marker arg0) {
				return null;
			}

			// A new layout is inflated on each call; setting its chronometer base to startTime
			// keeps the shown elapsed time continuous across re-inflations.
			public View getInfoWindow(Marker marker) {
				if (marker.equals(waitMarker)) {
					RelativeLayout rlMap = (RelativeLayout) getLayoutInflater()
							.inflate(R.layout.layout_chwaitaccept, null);
					chronometer = (Chronometer) rlMap
							.findViewById(R.id.chronometer);
					chronometer.setBase(startTime);
					chronometer.start();
					return rlMap;
				}
				return null;
			}
		});

		waitMarker.showInfoWindow();
	}

	/**
	 * Slides in the driver header and bottom panel. The customer service and cancel buttons get
	 * their click listener only here, so they stay inert until this state is reached.
	 */
	private void showWaitDriverView() {
		btnCancelWaitAccept.setVisibility(View.GONE);
		loadingIndicator.hide();
		setToolbarTitle(getString(R.string.waitfordriver));

		UiSettings settings = aMap.getUiSettings();
		settings.setScrollGesturesEnabled(true);
		settings.setZoomGesturesEnabled(true);
		settings.setRotateGesturesEnabled(true);

		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.top_slide_in);
		rlHead.startAnimation(animation);
		rlHead.setVisibility(View.VISIBLE);

		Animation animation2 = AnimationUtils.loadAnimation(this,
				R.anim.down_slide_in);
		commingLayout.startAnimation(animation2);
		commingLayout.setVisibility(View.VISIBLE);

		btnCustomerService.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * Hides the bottom panel and shows the header, each with an animation only if it is not
	 * already in the target visibility, so repeated calls do not replay the slide.
	 */
	private void showOnTheRoadView() {
		setToolbarTitle(getString(R.string.ontheroad));

		if (commingLayout.getVisibility() == View.VISIBLE) {
			Animation downAnimation = AnimationUtils.loadAnimation(this,
					R.anim.down_slide_out);
			commingLayout.startAnimation(downAnimation);
			commingLayout.setVisibility(View.GONE);
		}

		loadingIndicator.setVisibility(View.GONE);
		ivCurrent.setVisibility(View.VISIBLE);
		btnCancelWaitAccept.setVisibility(View.GONE);

		if (rlHead.getVisibility() == View.GONE) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.top_slide_in);
			rlHead.startAnimation(animation);
			rlHead.setVisibility(View.VISIBLE);
		}

		ivCustomerService.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears the map, marks the ride and reach points, and starts the route search. fitCamera gets
	 * 0 padding because state U uses its fixed 300 px frame.
	 */
	private void showTripRoute() {
		aMap.clear();
		smoothMoveMarker = null;
		// 加入出发地点
		LatLng startPoint = new LatLng(taskInfo.getRide_latitude(),
				taskInfo.getRide_longitude());
		aMap.addMarker(new MarkerOptions()
				.position(
						new LatLng(startPoint.latitude, startPoint.longitude))
				.icon(BitmapDescriptorFactory
						.fromResource(R.mipmap.map_start)));

		LatLng arrivalPoint = new LatLng(taskInfo.getReach_latitude(),
				taskInfo.getReach_longitude());
		aMap.addMarker(new MarkerOptions()
				.position(
						new LatLng(arrivalPoint.latitude,
								arrivalPoint.longitude))
				.icon(BitmapDescriptorFactory
						.fromResource(R.mipmap.map_end)));

		List<LatLng> points = new ArrayList<LatLng>();
		points.add(startPoint);
		points.add(arrivalPoint);
		searchRoute(startPoint, arrivalPoint);
		fitCamera(points,0,0);
	}

	@Override
	protected void handleEvent(ActivityEvent event) {
		// A push refetches the task, using the intent id when there is no task yet or its order id
		// is 0.
		if (event.getType() == ActivityEvent.KIND_PUSH) {
			long id;
			if (taskInfo == null || taskInfo.getOrder_id() == 0) {
				id = taskId;
			} else {
				id = taskInfo.getTask_id();
			}
			fetchTask(id);
		}
		else if (event.getType() == ActivityEvent.KIND_TASK_ACCEPTED) {
			// Sticky events are removed so they are not redelivered. Each later event advances
			// only from the state right before it (N to Y, Y to U, U to payment), so a repeated or
			// out-of-order event changes nothing.
			EventBus.getDefault().removeStickyEvent(event);

			if (taskInfo.getTask_state().equals("N")) {
				taskInfo.setTask_state("Y");
				updateViewByState();
			}
		} else if (event.getType() == ActivityEvent.KIND_TASK_STARTED) {
			EventBus.getDefault().removeStickyEvent(event);

			if (taskInfo.getTask_state().equals("Y")) {
				taskInfo.setTask_state("U");
				updateViewByState();
			}
		} else if (event.getType() == ActivityEvent.KIND_TASK_FINISHED) {
			EventBus.getDefault().removeStickyEvent(event);

			if (taskInfo.getTask_state().equals("U")) {
				// The event's second argument is used as the task id for the pay lookup.
				openPayOrder(event.getSecondArg());
			}
		}

		super.handleEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the cancel screen; when it reports success this screen closes through
		// the finish broadcast.
		if (resultCode == RESULT_OK && requestCode == 1) {
			Intent mIntent = new Intent();
			mIntent.setAction("com.finish.carhailing");
			sendBroadcast(mIntent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_cancelwaitaccept:
			intent = new Intent(this, TaxiCancelActivity.class);
			break;
		case R.id.btn_cancel:
			intent = new Intent(this, TaxiCancelActivity.class);
			break;
		case R.id.btn_customerservice:
			MyApp.getInstance().callPhone(this, "012345678");
			break;
		// Frames the car, or the ride point before any car position arrives, together with the
		// destination, with 300 px padding and a 500 ms animation.
		case R.id.iv_current:
			LatLngBounds bounds;
            LatLng endPoint = new LatLng(taskInfo.getReach_latitude(),taskInfo.getReach_longitude());
            LatLng startPoint = new LatLng(taskInfo.getRide_latitude(),taskInfo.getRide_longitude());


            LatLngBounds.Builder b = carPosition == null ? LatLngBounds.builder().include(startPoint):LatLngBounds.builder().include(carPosition);
            b.include(endPoint);
            bounds = b.build();

            final CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(bounds, 300, 300, 300,300);
            aMap.animateCamera(update, 500, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                	
                }

                @Override
                public void onCancel() {
                }
            });
			break;
		case R.id.iv_call:
			MyApp.getInstance().callPhone(this, tvPhone.getText().toString());
			break;
		case R.id.secure_btn:
			startActivity(new Intent(this, AlarmActivity.class));
			break;
		}

		// Both cancel buttons share this tail, which passes the task id and uses request code 1 so
		// onActivityResult can react.
		if (intent != null) {
			intent.putExtra("taskid", taskInfo.getTask_id());
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chorder);
		initToolbar();

		taskId = getIntent().getIntExtra("task_id", 0);
		taskInfo = (TaskInfo) getIntent().getSerializableExtra("taskinfo");
		leaseType = getIntent().getIntExtra("lease_type", 0);

		mapView = (MapView) findViewById(R.id.map);
		// The MapView must get onCreate before getMap returns a usable map.
		mapView.onCreate(savedInstanceState);

		aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);

		btnCancelWaitAccept = (Button) findViewById(R.id.btn_cancelwaitaccept);
		btnCancelWaitAccept.setOnClickListener(this);

		loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
		rlHead = (RelativeLayout) findViewById(R.id.rl_head);
		commingLayout = (FrameLayout) findViewById(R.id.fl_comming);
		ivHead = (ImageView) findViewById(R.id.iv_head);
		ivCall = (ImageView) findViewById(R.id.iv_call);
		ivCurrent = (ImageView) findViewById(R.id.iv_current);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvCarNum = (TextView) findViewById(R.id.tv_carnum);
		tvCarType = (TextView) findViewById(R.id.tv_cartype);
		tvDistance = (TextView) findViewById(R.id.tv_distance);
		tvWaitMinutes = (TextView) findViewById(R.id.tv_waitmin);
		btnCustomerService = (Button) findViewById(R.id.btn_customerservice);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnSecure = (Button) findViewById(R.id.secure_btn);
		ivCustomerService = (ImageView) findViewById(R.id.iv_customerservice);
		ivCustomerService.setOnClickListener(this);
		ivCall.setOnClickListener(this);
		ivCurrent.setOnClickListener(this);
		btnSecure.setOnClickListener(this);


		// When the intent already carries the task, nothing is drawn here; onResume's
		// refreshTaskState redraws it after checking the server.
		if (taskInfo == null) {
			fetchTask(taskId);
      }


	    IntentFilter filter = new IntentFilter();
	    filter.addAction("com.finish.carhailing");
	    registerReceiver(this.finishReceiver, filter);

		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

			@Override
			public void onRideRouteSearched(RideRouteResult arg0, int arg1) {
			        }

			@Override
			public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
				// Shows the first path's length in kilometres with two decimals: 1500 m gives
				// "1.50". The text view exists only after moveCar inflated its window.
				if (rCode == AMapException.CODE_AMAP_SUCCESS) {
					DrivePath path = result.getPaths().get(0);
					float distance = path.getDistance() / 1000f;

					if (tvInfoDistance != null) {
						tvInfoDistance.setText(new DecimalFormat("0.00").format(distance));
					}
				}
				// Posted on every answer, success or not, so the poll continues after a failed
				// search.
				handler.postDelayed(refreshRunnable, 15000);
			}

			@Override
			public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
			}

			@Override
			public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Drops a queued refresh; a late answer that posts again is stopped by the isDestroyed
		// check in refreshRunnable.
		handler.removeCallbacks(refreshRunnable);
	    unregisterReceiver(this.finishReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed. While the order is in N or Y it opens the cancel screen; in other
		// states it sends the finish broadcast, which closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (taskInfo.getTask_state().equals("Y")
					|| taskInfo.getTask_state().equals("N")) {
				Intent intent = new Intent(this, TaxiCancelActivity.class);
				intent.putExtra("taskid", taskInfo.getTask_id());
				startActivityForResult(intent, 1);
			}
			else {
			Intent intent = new Intent();
			intent.setAction("com.finish.carhailing");
			sendBroadcast(intent);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home button follows the same rules as the back key.
		if (item.getItemId() == android.R.id.home) {
			if (taskInfo.getTask_state().equals("Y")
					|| taskInfo.getTask_state().equals("N")) {
				Intent intent = new Intent(this, TaxiCancelActivity.class);
				intent.putExtra("taskid", taskInfo.getTask_id());
				startActivityForResult(intent, 1);
			}
			else {
			Intent intent = new Intent();
			intent.setAction("com.finish.carhailing");
			sendBroadcast(intent);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		if (chronometer != null) {
			// Saves the chronometer base so the next inflated timer window resumes from the same
			// start.
			startTime = chronometer.getBase();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Each return to the foreground re-checks the server state and redraws the screen for it.
		refreshTaskState();//检测订单状态
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
