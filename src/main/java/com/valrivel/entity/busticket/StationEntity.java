/*
 * Builds an indexable-list row from GetStartStationsResult and GetStartCitiesResult types, pairing
 * one station with one city. The name and pinyin fields hold the index text written through the
 * IndexableEntity setters.
 */
package com.valrivel.entity.busticket;

import com.valrivel.entity.busticket.GetStartCitiesResult.CityListBean;
import com.valrivel.entity.busticket.GetStartStationsResult.StationListBean;

import me.yokeyword.indexablerv.IndexableEntity;

public class StationEntity implements IndexableEntity {
    private String name;
    private String pinyin;
    private StationListBean station;
    private CityListBean city;

    public CityListBean getCity() {
        return city;
    }

    /**
     * Requires city to be set; with a null city this throws NullPointerException.
     */
    public String getCityName() {
        return city.getCity_name();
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

    /**
     * Unlike the busticket CityEntity, which reads area_name, this reads the station's
     * station_name. Station must be non-null.
     */
    public String getStationName() {
        return station.getStation_name();
    }

    public void setCity(CityListBean city) {
        this.city = city;
    }

    public void setStation(StationListBean station) {
        this.station = station;
    }
}
