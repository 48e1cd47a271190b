/*
 * Binds station name strings into rows showing a one-based number, connecting lines and a
 * selection icon, where the icon marks the first and last true positions in a parallel boolean
 * list. The constructor and setNewData point stations at the adapter's data so indexOf matches row
 * order. setSelectedFlags must be called before rows bind, because bindStation walks
 * selectedFlags.
 */
package com.valrivel.minyun.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valrivel.minyun.R;

import java.util.List;

public class CBusChooseStationAdapter extends BaseQuickAdapter {
    private List<String> stations;
    private List<Boolean> selectedFlags;
    /**
     * Index of the earliest true flag, or -1 until one is found; setSelectedFlags resets it
     * together with lastSelected.
     */
    private int firstSelected=-1;
    private int lastSelected=-1;

    public List<Boolean> getSelectedFlags() {
        return selectedFlags;
    }

    public CBusChooseStationAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        this.stations = data;
    }

    /**
     * The loop keeps the first true index in firstSelected and moves lastSelected to each later
     * one: flags [false,true,false,true] give 1 and 3. With a single true flag, lastSelected stays
     * -1, so no row takes the last-stop branch. Positions come from stations.indexOf, so a
     * repeated name maps to its first occurrence.
     */
    protected void bindStation(BaseViewHolder helper,String item){
        if (item==null){
            return;
        }
        for (int i=0;i<selectedFlags.size();i++){
            if (selectedFlags.get(i)){
                if (firstSelected==-1){
                    firstSelected=i;
                }else{
                    lastSelected=i;
                }
            }
        }
        helper.setText(R.id.station_name,item);
        if (stations.indexOf(item)==firstSelected){
            helper.setImageResource(R.id.select_icon,R.mipmap.shang);
            // A first selection on the final row shows xia instead.
            if (firstSelected==stations.size()-1){
                helper.setImageResource(R.id.select_icon,R.mipmap.xia);
            }
        }else if(stations.indexOf(item)!=lastSelected){
            helper.setImageResource(R.id.select_icon,R.mipmap.shanxiachedianweixuanzhon);
        }else{
            helper.setImageResource(R.id.select_icon,R.mipmap.xia);
        }
        if (stations.indexOf(item)==0){
            helper.setVisible(R.id.up_line,false);
        }else{
            helper.setVisible(R.id.up_line,true);
        }
        if (stations.indexOf(item)==stations.size()-1){
            helper.setVisible(R.id.down_line,false);
        }else{
            helper.setVisible(R.id.down_line,true);
        }
        // Index 0 displays "1".
        helper.setText(R.id.station_icon,stations.indexOf(item)+1+"");
    }

    public void setSelectedFlags(List<Boolean> selectedFlags) {
        this.selectedFlags = selectedFlags;
        firstSelected=-1;
        lastSelected=-1;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindStation(helper, (String) item);
    }

    /**
     * Keeps the stations list in step with the adapter's data.
     */
    @Override
    public void setNewData(List data) {
        super.setNewData(data);
        this.stations=data;
    }
}
