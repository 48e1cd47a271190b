/*
 * Plain data holder that adds to BaseResult a list of TikmodelListBean entries, each carrying two
 * text values, preorder_endtime and start_date, and an int ticket_count, all read and written
 * through getters and setters with no checks.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BaseResult;

import java.util.List;

public class GettikmodeldatesResult extends BaseResult {

    /**
     * Stays null until setTikmodel_list is called; the getter hands back this same list object,
     * not a copy.
     */
    private List<TikmodelListBean> tikmodel_list;

    public List<TikmodelListBean> getTikmodel_list() {
        return tikmodel_list;
    }

    public void setTikmodel_list(List<TikmodelListBean> tikmodel_list) {
        this.tikmodel_list = tikmodel_list;
    }

    /**
     * Dates are kept as raw strings with no parsing or validation, and ticket_count is 0 until
     * set.
     */
    public static class TikmodelListBean {

        private String preorder_endtime;
        private String start_date;
        private int ticket_count;

        public String getPreorder_endtime() {
            return preorder_endtime;
        }

        public void setPreorder_endtime(String preorder_endtime) {
            this.preorder_endtime = preorder_endtime;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public int getTicket_count() {
            return ticket_count;
        }

        public void setTicket_count(int ticket_count) {
            this.ticket_count = ticket_count;
        }
    }
}
