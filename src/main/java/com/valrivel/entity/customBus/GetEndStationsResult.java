/*
 * Holds a list of station beans, each an id plus a short name, beside BaseResult. getData returns
 * the stored list itself, null until set.
 */
package com.valrivel.entity.customBus;

import com.valrivel.entity.BaseResult;

import java.util.List;
import java.io.Serializable;

public class GetEndStationsResult extends BaseResult {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * CBCityEntity shows and indexes station_name_short when it wraps one of these. Since the
     * class is Serializable with no declared serialVersionUID, renaming or adding fields changes
     * its serialized form.
     */
    public static class DataBean implements Serializable {

        private String station_id;
        private String station_name_short;

        public String getStation_id() {
            return station_id;
        }

        public void setStation_id(String station_id) {
            this.station_id = station_id;
        }

        public String getStation_name_short() {
            return station_name_short;
        }

        public void setStation_name_short(String station_name_short) {
            this.station_name_short = station_name_short;
        }
    }
}
