/*
 * Wraps either a StationListBean or a CommonListBean as one row of an indexable list. The name and
 * pinyin fields hold the index text that the list code reads and writes through the
 * IndexableEntity methods. That text is set only through those setters and is never derived from
 * the wrapped station.
 */
package com.valrivel.entity;

import com.valrivel.entity.busticket.GetEndStationsResult.CommonListBean;
import com.valrivel.entity.busticket.GetEndStationsResult.StationListBean;

import me.yokeyword.indexablerv.IndexableEntity;

public class CityEntity implements IndexableEntity{

    private String name;
    private String pinyin;
    private StationListBean station;
    private CommonListBean common_station;

    /**
     * Prefers station when it is set and otherwise falls back to common_station, so a row built
     * from a common entry returns that entry's area name. If both are null it throws
     * NullPointerException. The name field is not used.
     */
    public String getCityName() {
        if (station == null) {
            return common_station.getArea_name();
        } else {
            return station.getArea_name();
        }
    }


    public CommonListBean getCommon_station() {
        return common_station;
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyin() {
        return pinyin;
    }

    public StationListBean getStation() {
        return station;
    }

    public void setCommon_station(CommonListBean common_station) {
        this.common_station = common_station;
    }

    public void setStation(StationListBean station) {
        this.station = station;
    }
}
