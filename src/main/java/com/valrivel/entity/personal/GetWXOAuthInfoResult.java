/*
 * Answer giving the app id and scope strings for an OAuth sign-in; both stay null when absent.
 */
package com.valrivel.entity.personal;

import com.valrivel.entity.BaseResult;

public class GetWXOAuthInfoResult extends BaseResult {

    private String app_id;
    private String scope;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
