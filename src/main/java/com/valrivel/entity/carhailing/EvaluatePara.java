/*
 * Request that pairs an order id string with an int score and free text, all plain bean
 * properties.
 */
package com.valrivel.entity.carhailing;

import com.valrivel.entity.BasePara;

/**
 * The passenger's evaluation of a finished trip's order: stars 1-5 and a comment.
 */
public class EvaluatePara extends BasePara {

    private String order_id;
    private int score;
    private String content;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getScore() {
        return score;
    }

    /**
     * Stores any int, including 0 or 6, because nothing here checks the range; an unset score
     * reads as 0.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
