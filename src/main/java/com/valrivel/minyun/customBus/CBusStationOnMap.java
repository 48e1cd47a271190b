/*
 * Draws on an AMap map the driving route through a route's pass stations, which arrive as the
 * route_pass intent extra. Stations that have both coordinates become points in list order. The
 * first and last points are the trip's ends, and the rest become waypoints of a drive route query.
 * The query runs asynchronously and its first returned path is drawn as an overlay, while the
 * activity forwards its lifecycle calls to the map view.
 */
package com.valrivel.minyun.customBus;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.valrivel.entity.customBus.GetRoutesPassResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.amap.DriveRouteOverlay;
import com.valrivel.minyun.base.ToolbarActivity;

import java.util.ArrayList;
import java.util.List;

public class CBusStationOnMap extends ToolbarActivity {
    private MapView mapView;
    private AMap aMap;

    private DriveRouteOverlay overlay;
    private List<GetRoutesPassResult.DataBean> routePass;
    private RouteSearch routeSearch;
    private RouteSearch.OnRouteSearchListener routeSearchListener;

    /**
     * Points in station order; once the query is built, the list holds only the intermediate
     * waypoints.
     */
    private List<LatLonPoint> points = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cbus_stationonmap);
        initToolbar();

        setToolbarTitle(getString(R.string.bus_location_text));

        // Unchecked cast; the extra must be the list of pass-station beans sent by the route
        // screen.
        routePass = (List<GetRoutesPassResult.DataBean>) getIntent().getSerializableExtra("route_pass");

        for (int i = 0;i < routePass.size();i++){
            // Empty strings are skipped, but a non-numeric value makes Double.valueOf throw
            // NumberFormatException.
            if (!routePass.get(i).getLatitude().isEmpty()
                    && !routePass.get(i).getLongitude().isEmpty()){
                points.add(new LatLonPoint(Double.valueOf(routePass.get(i).getLatitude()),Double.valueOf(routePass.get(i).getLongitude())));
            }
        }

        mapView = (MapView) findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before its map is used.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        //设置不显示地图自带的缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);

        // With fewer than two usable points no route is searched, and only the plain map is shown.
        if (points.size() < 2)
            return;
        //设置起点终点
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                points.get(0),points.get(points.size() - 1));
        // Removing the two ends leaves the waypoints. Example: five points give from points[0], to
        // points[4] and three waypoints; with exactly two points the list ends up empty.
        points.remove(0);
        points.remove(points.size() - 1);
        //设置规划线路查询条件，包括起点、终点、规划方式及途经点的位置
        final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                fromAndTo, 2, points,null,"");
        routeSearch = new RouteSearch(this);
        //异步查询当前计算好的路线
        routeSearch.calculateDriveRouteAsyn(query);

        routeSearchListener = new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // Only the first returned path is used.
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getPaths() != null
                            && result.getPaths().size() > 0) {
                        DrivePath drivePath = result.getPaths().get(0);
                        overlay = new DriveRouteOverlay(
                                CBusStationOnMap.this, aMap, drivePath,
                                result.getStartPos(),
                                result.getTargetPos(), null);
                        // Markers are hidden and traffic colouring is turned on before addToMap
                        // draws the path.
                        overlay.setMarkersVisible(false);
                        overlay.setTrafficEnabled(true);
                        overlay.removeFromMap();
                        overlay.addToMap();
                    }
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }
        };
        //设置路线搜索结果的监听
        routeSearch.setRouteSearchListener(routeSearchListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时销毁地图
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause()，实现地图生命周期管理
        mapView.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState);
    }
}
