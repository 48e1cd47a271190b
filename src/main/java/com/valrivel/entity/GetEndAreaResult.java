/*
 * Holds the reply of an end-area lookup as two lists whose element types come from
 * busticket.GetEndStationsResult. Code that renders end stations can therefore take either
 * result's lists without converting them.
 */
package com.valrivel.entity;

import java.util.List;

public class GetEndAreaResult extends BaseResult {

    /**
     * Both lists are null until set, not empty, so check them before iterating.
     */
    private List<com.valrivel.entity.busticket.GetEndStationsResult.StationListBean> station_list;
    private List<com.valrivel.entity.busticket.GetEndStationsResult.CommonListBean> common_list;

    public List<com.valrivel.entity.busticket.GetEndStationsResult.StationListBean> getStation_list() {
        return station_list;
    }

    public void setStation_list(List<com.valrivel.entity.busticket.GetEndStationsResult.StationListBean> station_list) {
        this.station_list = station_list;
    }

    public List<com.valrivel.entity.busticket.GetEndStationsResult.CommonListBean> getCommon_list() {
        return common_list;
    }

    public void setCommon_list(List<com.valrivel.entity.busticket.GetEndStationsResult.CommonListBean> common_list) {
        this.common_list = common_list;
    }
}
