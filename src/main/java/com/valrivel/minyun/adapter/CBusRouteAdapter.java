/*
 * Shows one route per row: the departure and destination short names, each written to two views,
 * and a pathway string built from the stations passed between them.
 */
package com.valrivel.minyun.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valrivel.entity.customBus.GetRoutesResult;
import com.valrivel.minyun.R;

import java.util.List;

public class CBusRouteAdapter extends BaseQuickAdapter {

    public CBusRouteAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }
    protected void bindRoute(BaseViewHolder helper, GetRoutesResult.DataBean item){
        if (item==null)return;
        List<GetRoutesResult.DataBean.PassStationBean> stations=item.getPass_station();
        // Each passed station's short name is followed by a full-width semicolon, so stations A,
        // B, C give "A；B；C；" with a trailing separator. An empty list leaves pathway empty.
        String pathway="";
        for (int i=0;i<stations.size();i++){
            pathway+=stations.get(i).getStation_short()+"；";
        }
        helper.setText(R.id.cbus_ride_city,item.getDeparture_station_short());
        helper.setText(R.id.cbus_reach_city,item.getDestination_station_short());
        helper.setText(R.id.tv_start,item.getDeparture_station_short());
        helper.setText(R.id.tv_pathway,pathway);
        helper.setText(R.id.tv_end,item.getDestination_station_short());
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindRoute(helper,(GetRoutesResult.DataBean)item);
    }
}
