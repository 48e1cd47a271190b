/*
 * Writes each station name string into station_name and skips null items. The protected
 * constructor gives the base adapter layout id 0 and no data.
 */
package com.valrivel.minyun.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valrivel.minyun.R;

public class CustomSchduleStationAdapter extends BaseQuickAdapter{

    protected CustomSchduleStationAdapter(){
        super(0);
    }

    protected void bindStation(BaseViewHolder helper,String item){
        if (item==null)return;
        helper.setText(R.id.station_name,item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindStation(helper, (String) item);
    }
}
