/*
 * Request carrying feedback text for a customer named by int customer_id; neither field is
 * checked, so empty content passes through.
 */
package com.valrivel.entity.personal;

import com.valrivel.entity.BasePara;

public class AddFeedBackPara extends BasePara {

    private int customer_id;
    private String content;

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
