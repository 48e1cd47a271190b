/*
 * Each row keeps a station and a city, plus the name and pinyin used by the indexable list. The
 * name is set only through setFieldIndexBy and is never filled from station or city.
 */
package com.valrivel.entity.busticket;

import com.valrivel.entity.busticket.GetEndStationsResult.StationListBean;
import com.valrivel.entity.busticket.GetOuterEndCitiesResult.CityListBean;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * The end-side index row, built from GetEndStationsResult and GetOuterEndCitiesResult types. It is
 * distinct from com.valrivel.entity.CityEntity.
 */
public class CityEntity implements IndexableEntity{

    private String name;
    private String pinyin;
    private StationListBean station;
    private CityListBean city;

    public CityListBean getCity() {
        return city;
    }

    /**
     * Reads the name from city only, so city must be set first or this throws
     * NullPointerException.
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
     * Returns the station's area name. Station must be set first, otherwise this throws
     * NullPointerException.
     */
    public String getStationName() {
        return station.getArea_name();
    }

    public void setCity(CityListBean city) {
        this.city = city;
    }

    public void setStation(StationListBean station) {
        this.station = station;
    }
}
