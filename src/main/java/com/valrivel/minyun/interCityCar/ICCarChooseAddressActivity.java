/*
 * Lets the user set a pickup and a drop-off point for an intercity schedule. A point comes either
 * from the list screen, under request codes 31 and 32, or from panning the map until the centre
 * pin rests inside the allowed region. `mode` chooses which text field and which polygon the map
 * work targets. Every finished camera move runs `searchPoiAtCenter`, which rejects centres outside
 * that polygon and otherwise starts an asynchronous POI search whose first hit fills the active
 * field. Each field's tag carries a `StationLocation`, and `goToFillOrder` forwards both tags with
 * the schedule. A broadcast with action "com.citycar.bro" closes the screen.
 */
package com.valrivel.minyun.interCityCar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.valrivel.entity.carhailing.StationLocation;
import com.valrivel.entity.interCityCar.CSSchedule;
import com.valrivel.entity.interCityCar.Cityregion;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;

import java.util.ArrayList;
import java.util.List;

public class ICCarChooseAddressActivity extends ToolbarActivity implements View.OnClickListener {
	private MapView mapView;
	private AMap aMap;
	private ImageView centerPin;
	private TextView startText,endText,chooseHint;
	private ImageView currentButton;
	private Button searchButton;
	private Animation locationAnimation;
	/**
	 * Target of the last finished camera move; null until the first move finishes.
	 */
	private LatLng center;
	private PoiSearch.OnPoiSearchListener poiSearchListener;
	/**
	 * Also picks which polygon `searchPoiAtCenter` tests and which field the POI listener writes;
	 * any other value matches neither branch.
	 */
	private int mode; //0:起点，1：终点
	/**
	 * Polygons from the latest `showRideRegion` or `showReachRegion` call. The one matching `mode`
	 * must exist before a camera move in that mode finishes, because the region check dereferences
	 * it.
	 */
	private Polygon rideRegion, reachRegion;
	/**
	 * Read from the "csSchedule" extra in `onCreate`; supplies both region outlines and both city
	 * names, and is passed on to the order screen.
	 */
	private CSSchedule schedule;
	/**
	 * City that bounds the map-centre POI search; `onCreate` and the result-code-1 path set it to
	 * the ride or reach city name.
	 */
	private String city;
	// Set when a station picked from the list moves the camera, so that move checks its region
	// but keeps the station rather than the nearest POI.
	private boolean keepPickedStation;

	private AMap.OnCameraChangeListener cameraListener = new AMap.OnCameraChangeListener() {
		@Override
		public void onCameraChange(CameraPosition cameraPosition) {
		}

		// Runs after every finished pan or zoom, including camera moves started by this class. So
		// any animateCamera call ends in a region check, and all but the one to a station picked
		// from the list in a POI lookup that rewrites or clears the current text.
		@Override
		public void onCameraChangeFinish(CameraPosition cameraPosition) {
			centerPin.startAnimation(locationAnimation);
			center = cameraPosition.target;
			searchPoiAtCenter();
			// Cleared only after the check, so just the one move started right after a list pick
			// skips the lookup; the next pan searches again.
			keepPickedStation = false;
		}
	};

	/**
	 * Draws the ride region with its vertices in list order, collecting the same points into
	 * bounds. With `move`, it animates the camera to fit those bounds with 100 px padding, and
	 * that move's finish runs the region check at the bounds' centre.
	 */
	private void showRideRegion(boolean move) {
		List<LatLng> ls = new ArrayList<>();
		LatLngBounds.Builder latlngBuilder = LatLngBounds.builder();
		for (int i = 0; i < schedule.getRidecityregion().size(); i++) {
			Cityregion pos = schedule.getRidecityregion().get(i);
			LatLng p = new LatLng(pos.getLat(), pos.getLng());
			ls.add(p);
			latlngBuilder.include(p);
		}
		LatLng[] lls = ls.toArray(new LatLng[0]);

		rideRegion = aMap.addPolygon(new PolygonOptions().add(lls)
				.fillColor(0x9900BD81).strokeColor(0xFF00BD81).strokeWidth(5));

		if(move) {
			CameraUpdate update = CameraUpdateFactory.newLatLngBounds(latlngBuilder.build(), 100);
			aMap.animateCamera(update);
		}
	}
	/**
	 * Counterpart of `showRideRegion` for the reach-city outline, feeding `reachRegion`.
	 */
	private void showReachRegion(boolean move) {
		List<LatLng> ls = new ArrayList<>();
		LatLngBounds.Builder latlngBuilder = LatLngBounds.builder();
		for (int i = 0; i < schedule.getReachcityregion().size(); i++) {
			Cityregion pos = schedule.getReachcityregion().get(i);
			LatLng p = new LatLng(pos.getLat(), pos.getLng());
			ls.add(p);
			latlngBuilder.include(p);
		}
		LatLng[] lls = ls.toArray(new LatLng[0]);

		reachRegion = aMap.addPolygon(new PolygonOptions().add(lls)
				.fillColor(0x9900BD81).strokeColor(0xFF00BD81).strokeWidth(5));

		if(move) {
			CameraUpdate update = CameraUpdateFactory.newLatLngBounds(latlngBuilder.build(), 100);
			aMap.animateCamera(update);
		}
	}
	/**
	 * Only the text is checked. The `StationLocation` tags written alongside the text are what the
	 * order screen receives as "ride" and "reach".
	 */
	private void goToFillOrder() {
		if(startText.getText().toString().isEmpty()) {
			Toast.makeText(this, "请选择上车点位置", Toast.LENGTH_SHORT).show();
			return;
		}
		if(endText.getText().toString().isEmpty()) {
			Toast.makeText(this, "请选择下车点位置", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, ICCarFillOrderActivity.class);
		intent.putExtra("csSchedule", schedule);
		intent.putExtra("ride", (StationLocation) startText.getTag());
		intent.putExtra("reach", (StationLocation) endText.getTag());
		startActivity(intent);
	}
	/**
	 * Outside the active polygon, it shows "area not yet open" and clears only that field's text.
	 * Inside, it hides the hint, then either stops for a picked station or looks up the nearest
	 * POI.
	 */
	private void searchPoiAtCenter() {
		if(mode == 0 && !rideRegion.contains(center))  {
			Toast.makeText(this, "该区域暂未开通", Toast.LENGTH_SHORT).show();
			startText.setText("");
			return;
		}
		if(mode == 1 && !reachRegion.contains(center)) {
			Toast.makeText(this, "该区域暂未开通", Toast.LENGTH_SHORT).show();
			endText.setText("");
			return;
		}
		chooseHint.setVisibility(View.INVISIBLE); //隐藏
		if (keepPickedStation) {
			return;
		}
		if (center == null) {
			Toast.makeText(ICCarChooseAddressActivity.this, "无效位置",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			// Empty keyword and type, limited to `city` and to a 1000 m circle around the centre.
			// The `true` flag asks AMap to sort by distance, so the listener's first item is the
			// closest.
			PoiSearch.Query query = new PoiSearch.Query("", "", city);
			PoiSearch poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(poiSearchListener);
			poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(center.latitude, center.longitude), 1000, true));
			poiSearch.searchPOIAsyn();
		}
	}

	/**
	 * Called in `onCreate` before `showRideRegion(true)`, so the first fitted move already reaches
	 * the listener.
	 */
	private void registerCameraListener() {
		aMap.setOnCameraChangeListener(cameraListener);
	}
	/**
	 * If there is no cached location, or its description is empty, this starts the app's continuous
	 * location and calls itself again after 5000 ms. It keeps retrying every 5 s with no limit. Once a
	 * location exists, it always fills the start field, whatever the mode.
	 */
	private void locateCurrent() {
		if(MyApp.getInstance().getManager().getLastLocation() == null || MyApp.getInstance().getManager().getLastLocation().getDescription().length() == 0) {
			MyApp.getInstance().getManager().startLocationContinuous();
			android.os.Handler handler = new android.os.Handler();
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							locateCurrent();
						}
					});
				}
			}, 5000);
			return;
		}

		LatLng latLng = new LatLng(MyApp.getInstance().getManager().getLastLocation().getLatitude(), MyApp.getInstance().getManager().getLastLocation().getLongitude());
		// `clear` removes every overlay, the drawn region polygon included, before the location
		// marker is added.
		aMap.clear();
		aMap.addMarker(
				new MarkerOptions()
						.position(new LatLng(latLng.latitude,latLng.longitude))
						.icon(BitmapDescriptorFactory.fromResource(R.mipmap.dinweitouxiang))
						.title(getString(R.string.currentlocation))
						.snippet(getString(R.string.currentlocation)));
		startText.setText(MyApp.getInstance().getManager().getLastLocation().getPoiName());
		StationLocation st = new StationLocation();
		st.setCity(MyApp.getInstance().getManager().getLastLocation().getCity());
		st.setStation(MyApp.getInstance().getManager().getLastLocation().getPoiName());
		st.setAddress(MyApp.getInstance().getManager().getLastLocation().getAddress());
		st.setLatitude(MyApp.getInstance().getManager().getLastLocation().getLatitude());
		st.setLongitude(MyApp.getInstance().getManager().getLastLocation().getLongitude());
		startText.setTag(st);

		// A single-point bounds with 100 px padding centres the camera on the location. In mode 1,
		// the check and lookup that follow this move act on the end field and reach region, so the
		// start field keeps the location set here.
		LatLngBounds.Builder builder = LatLngBounds.builder();
		builder.include(latLng);
		CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
		aMap.animateCamera(update);
	}

	/**
	 * `RESULT_OK` carries a station chosen from the list: city, station, address, latitude and
	 * longitude. Result code 1 asks to pick on the map instead. Request 31 targets the start field
	 * and 32 the end field. A missing coordinate extra reads as 0.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			if(requestCode == 31)
			{
				StationLocation station = new StationLocation();
				station.setCity(data.getStringExtra("city"));
				station.setStation(data.getStringExtra("station"));
				station.setAddress(data.getStringExtra("address"));
				station.setLatitude(data.getDoubleExtra("latitude", 0));
				station.setLongitude(data.getDoubleExtra("longitude", 0));
				startText.setText(data.getStringExtra("station"));
				startText.setTag(station);
				mode = 0;
				// Drawn without fitting, because the station zoom below sets the camera instead.
				showRideRegion(false);
				// Zoom 12 on the station. When this move finishes, cameraListener checks the region
				// and keeps the picked station rather than searching the nearest POI.
				keepPickedStation = true;
				CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(station.getLatitude(),station.getLongitude()), 12);
				aMap.animateCamera(update);
			}
			if(requestCode == 32)
			{
				StationLocation station = new StationLocation();
				station.setCity(data.getStringExtra("city"));
				station.setStation(data.getStringExtra("station"));
				station.setAddress(data.getStringExtra("address"));
				station.setLatitude(data.getDoubleExtra("latitude", 0));
				station.setLongitude(data.getDoubleExtra("longitude", 0));
				endText.setText(data.getStringExtra("station"));
				endText.setTag(station);
				mode = 1;
				// Drawn without fitting; the zoom that follows centres on the station and, with
				// the flag set, keeps it after the region check.
				showReachRegion(false);
				keepPickedStation = true;
				CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(station.getLatitude(),station.getLongitude()), 12);
				aMap.animateCamera(update);
			}
		}
		// Map-pick mode: show the hint, switch `mode` and `city`, clear the map and fit the
		// region. The fitted move's finish then checks the region centre and looks up its nearest
		// POI.
		if(resultCode == 1)
		{
			chooseHint.setVisibility(View.VISIBLE);
				if (requestCode == 31) {
					mode = 0;
					chooseHint.setText(R.string.confirm_address);
					//只能在RideCity内的区域选择乘车点
					city = schedule.getRidecityname();
					aMap.clear();
					showRideRegion(true);
				}
				if (requestCode == 32) {
					mode = 1;
					chooseHint.setText(R.string.confirm_reach);
					//只能在ReachCity内的区域选择下车点
					city = schedule.getReachcityname();
					aMap.clear();
					showReachRegion(true);
				}
		}
	}

	/**
	 * The start and end fields open the list screen with `cityType` 0 or 1 and the matching city
	 * name, under request codes 31 or 32. `chooseHint` clicks fall to the default branch and do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		int requestCode;
		switch (v.getId()) {
			case R.id.tv_start:
				requestCode = 31;
				intent = new Intent(this, ICCarChooseCarAddressActivity.class);
				intent.putExtra("cityType", 0);
				intent.putExtra("city", schedule.getRidecityname());
				break;
			case R.id.tv_end:
				requestCode = 32;
				intent = new Intent(this, ICCarChooseCarAddressActivity.class);
				intent.putExtra("cityType", 1);
				intent.putExtra("city", schedule.getReachcityname());
				break;
			case R.id.iv_current:
				locateCurrent();
				return;
			case R.id.btn_search:
				goToFillOrder();
				return;

			default:
				return;
		}
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Order matters here. The camera listener and `poiSearchListener` are set before
	 * `showRideRegion(true)` starts the first camera move. `schedule` must be read before `city`
	 * and the region use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carchooseaddress);
		initToolbar();
		setToolbarTitle("地址选择");

		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);

		currentButton = (ImageView) findViewById(R.id.iv_current);
		startText = (TextView) findViewById(R.id.tv_start);
		endText = (TextView) findViewById(R.id.tv_end);
		chooseHint = (TextView) findViewById(R.id.tv_choose);
		searchButton = (Button) findViewById(R.id.btn_search);
		centerPin = (ImageView) findViewById(R.id.mapid);
		startText.setOnClickListener(this);
		endText.setOnClickListener(this);
		currentButton.setOnClickListener(this);
		chooseHint.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		locationAnimation = AnimationUtils.loadAnimation(this, R.anim.map_current);
		registerCameraListener();
		poiSearchListener = new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult poiResult, int rcode)  {
				// A failed search or an empty result leaves the field and its tag unchanged.
				if(rcode != AMapException.CODE_AMAP_SUCCESS || poiResult.getPois().size() == 0)
					return;
				PoiItem poi = poiResult.getPois().get(0);
				StationLocation st = new StationLocation();
				st.setCity(poi.getCityName());
				st.setStation(poi.getTitle());
				st.setAddress(poi.getSnippet());
				st.setLatitude(poi.getLatLonPoint().getLatitude());
				st.setLongitude(poi.getLatLonPoint().getLongitude());

				// `mode` is read when the reply arrives, so a mode switch during the search sends
				// the result to the new mode's field.
				if(mode == 0) {
					startText.setText(poi.getTitle());
					startText.setTag(st);
				} else if(mode == 1) {
					endText.setText(poi.getTitle());
					endText.setTag(st);
				}
			}

			@Override
			public void onPoiItemSearched(PoiItem poiItem, int i) {

			}
		};

		//乘车点为默认模式
		mode = 0;
		chooseHint.setText(R.string.confirm_address);
		aMap.clear();
		schedule = (CSSchedule)getIntent().getSerializableExtra("csSchedule");
		city = schedule.getRidecityname();
		showRideRegion(true);
		// Registered here and unregistered in `onDestroy`; any broadcast with this action finishes
		// the screen.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.citycar.bro");
		registerReceiver(finishReceiver, intentFilter);
	}

	BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * The `MapView` needs its lifecycle calls forwarded, as `onCreate`, `onPause` and `onResume`
	 * do.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
		mapView.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}
}
