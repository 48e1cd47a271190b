/*
 * Parameter bean that adds the paging fields page_index and page_size, plus an int net_type, to
 * BasePara.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BasePara;

public class GettourcticketlistPara extends BasePara {

    /**
     * None of these ints is bounded here, so 0 or negative values pass through as they were set.
     */
    private int page_index;
    private int page_size;
    private int net_type;

    public int getPage_index() {
        return page_index;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getNet_type() {
        return net_type;
    }

    public void setNet_type(int net_type) {
        this.net_type = net_type;
    }
}
