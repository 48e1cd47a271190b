/*
 * Holds a list of city beans beside BaseResult, each with a city_code and a city_name. The list is
 * null until setData runs.
 */
package com.valrivel.entity.customBus;

import com.valrivel.entity.BaseResult;

import java.util.List;
import java.io.Serializable;

public class GetStartStationsResult extends BaseResult {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * CBCityEntity shows and indexes city_name when it wraps one of these, and city_code fits
     * GetEndStationsPara's only field.
     */
    public static class DataBean implements Serializable {

        private String city_code;
        private String city_name;

        public String getCity_code() {
            return city_code;
        }

        public void setCity_code(String city_code) {
            this.city_code = city_code;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }
    }
}
