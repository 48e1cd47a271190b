/*
 * Answer giving the int contact_id of the new contact, the same type that AddorderPara takes.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BaseResult;

public class AddcontactResult extends BaseResult {

    private int contact_id;

    public int getContact_id() {
        return contact_id;
    }

    public void setContact_id(int contact_id) {
        this.contact_id = contact_id;
    }
}
