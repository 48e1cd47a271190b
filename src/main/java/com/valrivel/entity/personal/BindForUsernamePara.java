/*
 * Request that binds an open_id and union_id pair to an account given by login name and password,
 * in place of a phone code.
 */
package com.valrivel.entity.personal;

import com.valrivel.entity.BasePara;

public class BindForUsernamePara extends BasePara {

    private String login_name;
    /**
     * Stored exactly as set; this class applies no transformation or check to it.
     */
    private String password;
    private String open_id;
    private String union_id;

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getUnion_id() {
        return union_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }
}
